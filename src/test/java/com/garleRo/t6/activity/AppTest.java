/*
 * Base for the app's Robolectric tests. Each test starts with Bluetooth on, the connect permission
 * granted and a remote device named "T6" at ADDRESS. The helpers launch MainActivity, connect it
 * through the menu and the device picker, push frames in, read what the app wrote, and poll until
 * background work shows up.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garleRo.t6.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import helpers.BluetoothConnection;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String ADDRESS = "00:11:22:33:44:55";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    protected BluetoothDevice device;

    @Before
    public void setUpHost() {
        // The connection is a static field, so it is cleared to keep one test's link from reaching
        // the next.
        MainActivity.bluetoothConnection = null;
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("T6");
    }

    protected ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // menu clicks.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The socket is the detector's end. */
    protected BluetoothSocket connect(MainActivity activity) throws IOException {
        // Set to match the secure socket made on the next line.
        MainActivity.bluetoothConnection.setSecure(true);
        // Made before pick, so the detector's end exists when the app's background connect runs.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
        pick(activity);
        // Connecting runs on a background thread, so the test polls instead of checking at once.
        waitFor(() -> MainActivity.bluetoothConnection.isConnected());
        return socket;
    }

    /** Menu Bluetooth, and the device picker returns the detector's address. */
    protected void pick(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_bluetooth);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the same result BluetoothDeviceActivity gives after a tap, so the app connects
        // to ADDRESS.
        shadowOf(activity).receiveResult(picker, MainActivity.RESULT_OK,
                new Intent().putExtra(BluetoothConnection.EXTRA_DEVICE_ADDRESS, ADDRESS));
    }

    protected static void send(BluetoothSocket socket, String frames) throws IOException {
        // Frames written here reach the app's reader thread. Their effect appears only after the
        // reader posts to the main looper, so callers must wait for it.
        shadowOf(socket).getInputStreamFeeder().write(frames.getBytes());
    }

    protected static String sent(BluetoothSocket socket) throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reads only what is already available, without waiting, so call it after the app's write
        // has happened.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to five seconds, then fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs the posted listener callbacks; yielding lets the socket
            // threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
