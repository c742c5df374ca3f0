/*
 * Robolectric tests that drive the main screen over a shadowed Bluetooth adapter: picking a paired
 * device, a failed connect, data frames becoming text and chart entries, the zero button, a
 * dropped link, Bluetooth off, and the connect permission granted or denied. Each test launches
 * the app and, where a link is needed, connects a socket, writes frames into it and reads back
 * what the app sent. Results between activities are passed by hand: the started intent comes from
 * the shadow, and its result goes back through receiveResult.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.garleRo.t6.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LinkTest extends AppTest {

    /**
     * Used both to deny or grant the permission and as the permission list given to
     * onRequestPermissionsResult, so the result names the same permission the screen asked for.
     */
    private static final String[] CONNECT = {Manifest.permission.BLUETOOTH_CONNECT};

    @Test
    public void pickingAPairedDeviceConnects() {
        // Exactly one bonded device, so list position 0 clicked below is that device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        MainActivity activity = launch().get();

        shadowOf(activity).clickMenuItem(R.id.action_bluetooth);
        // Robolectric does not start the picker itself, so the test builds it from the very intent
        // the menu item started.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        BluetoothDeviceActivity picker = Robolectric.buildActivity(BluetoothDeviceActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.device_list);
        assertTrue(shadowOf(list).performItemClick(0));
        // The picker's result code and intent are handed back to the main screen, as Android would
        // on return.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitForToast("Connected to T6.");
    }

    @Test
    public void pickerSaysWhenNoDeviceIsPaired() {
        BluetoothDeviceActivity picker = Robolectric.setupActivity(BluetoothDeviceActivity.class);
        ListView list = picker.findViewById(R.id.device_list);
        assertEquals(0, list.getCount());
        assertEquals(list.getEmptyView(), picker.findViewById(R.id.empty_text));
    }

    @Test
    public void failingConnectIsToasted() throws IOException {
        MainActivity activity = launch().get();
        // A secure connection is chosen and the device's SPP socket is created and closed before
        // the pick; the test then expects the connect to be reported as failed.
        MainActivity.bluetoothConnection.setSecure(true);
        device.createRfcommSocketToServiceRecord(helpers.BluetoothConnection.SPP_UUID).close();
        pick(activity);
        waitForToast("Unable to connect.");
    }

    @Test
    public void framesUpdateTheScreenAndTheZeroButtonSendsWhileConnected() throws IOException {
        MainActivity activity = launch().get();
        // Clicked before any link exists; the empty output asserted after connecting shows that
        // this click sent nothing.
        activity.findViewById(R.id.btnZero).performClick();
        BluetoothSocket socket = connect(activity);
        assertEquals("", sent(socket));

        // Two frames in one write. The last one sets ID 7 and power 30. Line series 0 gets 45 then
        // 0, series 1 gets 0 then -30, and series 2 gets 0 twice, so a positive reading goes to
        // series 0, a negative one to series 1, and the other series gets 0 for that step.
        send(socket, "AD+045123080EAD-030007079E");
        // Waits until the second frame's ID shows before the other views are read.
        waitFor(() -> text(activity, R.id.txtID).equals("7"));
        assertEquals("30", text(activity, R.id.txtPower));
        BarChart barChart = activity.findViewById(R.id.barChart);
        assertEquals(30f, barChart.getData().getDataSetByIndex(0).getEntries().get(0).getY(), 0f);
        LineData line = ((LineChart) activity.findViewById(R.id.mainChart)).getData();
        assertEquals("45.0 0.0 / 0.0 -30.0 / 0.0 0.0 / ", ys(line, 0) + ys(line, 1) + ys(line, 2));
        activity.findViewById(R.id.btnZero).performClick();
        // The expected zero command is all the output so far, because the earlier click sent
        // nothing.
        assertEquals("AB0000000000000000E", sent(socket));

        // Ending the fed input stream must be reported to the user as a disconnect.
        shadowOf(socket).getInputStreamFeeder().close();
        waitForToast("Connection disconnected.");
    }

    @Test
    public void theLineChartScrollsThroughTheLast1000Readings() throws IOException {
        MainActivity activity = launch().get();
        // 1002 frames in all. Series 1 gets 0, then -30 a thousand times, then -31. It keeps 1000
        // entries, first -30 and last -31, so the two oldest entries were dropped.
        send(connect(activity), "AD+045123080E" + "AD-030007079E".repeat(1000) + "AD-031007079E");
        waitFor(() -> text(activity, R.id.txtPower).equals("31"));
        List<Entry> tunnel = ((LineChart) activity.findViewById(R.id.mainChart)).getData().getDataSetByIndex(1).getEntries();
        assertEquals("1000 -30.0 -31.0", tunnel.size() + " " + tunnel.get(0).getY() + " " + tunnel.get(999).getY());
    }

    /**
     * Builds one series' y values followed by a slash, e.g. "45.0 0.0 / " for series 0 above.
     */
    private static String ys(LineData data, int index) {
        String ys = "";
        for (Entry entry : data.getDataSetByIndex(index).getEntries()) {
            ys += entry.getY() + " ";
        }
        return ys + "/ ";
    }

    @Test
    public void bluetoothOffClosesTheScreen() {
        shadowOf(adapter).setEnabled(false);
        MainActivity activity = launch().get();
        assertEquals("You need to turn on Bluetooth first", ShadowToast.getTextOfLatestToast());
        // Idling 3 s runs the delayed close that follows the toast.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedEnableBluetoothIsToasted() {
        // A cancelled result with request code 385 is fed straight in, without any started
        // activity.
        launch().get().onActivityResult(385, MainActivity.RESULT_CANCELED, null);
        assertEquals("Bluetooth was not enabled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionStartsTheLink() {
        shadowOf(app).denyPermissions(CONNECT);
        MainActivity activity = launch().get();
        // With the permission denied, launching asks for it with code 3232, which the results
        // below reuse.
        assertEquals(3232, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(CONNECT);
        activity.onRequestPermissionsResult(3232, CONNECT, new int[]{PackageManager.PERMISSION_GRANTED});
        // The listening server socket is read by reflection. A device connecting to it after the
        // grant must give the connect toast, so the grant is what starts the link.
        BluetoothServerSocket server = ReflectionHelpers.getField(MainActivity.bluetoothConnection, "serverSocket");
        shadowOf(server).deviceConnected(device);
        waitForToast("Connected to T6.");
    }

    @Test
    public void deniedPermissionClosesTheScreen() {
        shadowOf(app).denyPermissions(CONNECT);
        MainActivity activity = launch().get();
        // The denial is fed in with the same code 3232 that the launch requested.
        activity.onRequestPermissionsResult(3232, CONNECT, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You should allow to Bluetooth permission", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
