/*
 * Holds at most one socket and its output stream, guarded by the object's lock. Every new link,
 * whether accepted or made, closes the previous one before taking over. Each link gets its own
 * reader thread. When a reader ends, it reports onDisconnected only if its link is still the
 * current one, so links replaced by a newer one or closed by stop() end silently. Both listeners
 * must be set before start or connectToDevice, because the callbacks call them without null
 * checks.
 */
package helpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The serial (SPP) link to the detector over RFCOMM, one link at a time. start() accepts a
 * detector that connects in, connectToDevice connects out. Reading runs on its own thread and
 * cuts the bytes into frames at each 'E'; frames and state changes reach the listeners on the
 * main thread.
 */
public class BluetoothConnection {

    /**
     * The service UUID used both for listening and for connecting out, and by the tests for the
     * detector's end.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** The extra of the device picker's result that holds the address to connect to. */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private static final String TAG = "BluetoothConnection";

    public interface BluetoothDataListener {
        void onDataReceived(byte[] buffer, String message);
    }

    public interface BluetoothStateListener {
        void onConnected(String deviceName, String deviceAddress);

        void onConnectionFailed();

        void onDisconnected();
    }

    private final BluetoothAdapter adapter;
    /**
     * Every listener call is posted here, so listeners always run on the main thread, never on the
     * socket threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BluetoothDataListener dataListener;
    private BluetoothStateListener stateListener;

    /**
     * Read only when a socket is created, so changing it affects the next listen or connect, not
     * the current link.
     */
    private boolean secure = true;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private OutputStream output;

    public BluetoothConnection(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /** Secure or insecure RFCOMM sockets for what follows. */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** Starts listening for a detector that connects in; a second call does nothing. */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = secure
                    ? adapter.listenUsingRfcommWithServiceRecord(TAG, SPP_UUID)
                    : adapter.listenUsingInsecureRfcommWithServiceRecord(TAG, SPP_UUID);
        } catch (IOException e) {
            Log.e(TAG, "listen failed", e);
            return;
        }
        // The thread keeps this local copy, so it accepts on the socket it started with even after
        // stop() clears the field. When stop() closes that socket, accept() throws and the loop
        // ends.
        BluetoothServerSocket server = serverSocket;
        new Thread(() -> {
            try {
                while (true) {
                    BluetoothSocket incoming = server.accept();
                    connected(incoming, incoming.getRemoteDevice());
                }
            } catch (IOException e) {
                Log.i(TAG, "accept ended", e);
            }
        }).start();
    }

    /** Stops listening and closes the link, so that start() can listen again. */
    public synchronized void stop() {
        close(serverSocket);
        serverSocket = null;
        close();
    }

    /** Connects out, on a background thread, to the address in the device picker's result. */
    public void connectToDevice(Intent data) {
        String address = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
        // Copied now, so a later setSecure call does not change this attempt.
        boolean secureSocket = secure;
        new Thread(() -> {
            try {
                BluetoothDevice device = adapter.getRemoteDevice(address);
                BluetoothSocket outgoing = secureSocket
                        ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                outgoing.connect();
                connected(outgoing, device);
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                // An IOException from creating or connecting the socket reaches the listener as
                // onConnectionFailed.
                mainHandler.post(() -> stateListener.onConnectionFailed());
            }
        }).start();
    }

    private void connected(BluetoothSocket link, BluetoothDevice device) throws IOException {
        synchronized (this) {
            // Closing the old socket makes its reader's read() fail. That reader then finds that
            // socket no longer equals its link and exits without reporting a disconnect.
            close();
            socket = link;
            output = link.getOutputStream();
        }
        mainHandler.post(() -> stateListener.onConnected(device.getName(), device.getAddress()));
        // onConnected is posted before the reader starts, and both go to the same main looper, so
        // the listener sees onConnected before any data from this link.
        new Thread(() -> read(link)).start();
    }

    private void read(BluetoothSocket link) {
        // frame survives across read() calls, so a frame split over several reads is joined, and
        // bytes after the last 'E' wait for the next read.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            InputStream input = link.getInputStream();
            int count;
            while ((count = input.read(buffer)) != -1) {
                for (int i = 0; i < count; i++) {
                    frame.write(buffer[i]);
                    // The 'E' is kept as the frame's last byte; for example, reads "AD+04" and
                    // "5123080E" yield the single frame "AD+045123080E".
                    if (buffer[i] == 'E') {
                        // The bytes are copied and the buffer is reset before posting, because the
                        // posted call runs later while reading goes on.
                        byte[] bytes = frame.toByteArray();
                        frame.reset();
                        mainHandler.post(() -> dataListener.onDataReceived(bytes, new String(bytes, StandardCharsets.US_ASCII)));
                    }
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "read ended", e);
        }
        synchronized (this) {
            // A newer link or stop() has already replaced or cleared this one, so nothing is
            // closed or reported.
            if (socket != link) {
                return;
            }
            close();
        }
        mainHandler.post(() -> stateListener.onDisconnected());
    }

    /**
     * Callers hold the lock; this closes only the current link, not the server socket.
     */
    private void close() {
        close(socket);
        socket = null;
        output = null;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    /** Writes the text to the detector, with "\r\n" after it when newLine is true. */
    public void sendMessage(String message, boolean newLine) {
        OutputStream out;
        // Only the stream reference is taken under the lock. The write runs outside it, so a slow
        // write does not block isConnected or a link change. With no link, the message is dropped
        // silently.
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            return;
        }
        try {
            out.write((newLine ? message + "\r\n" : message).getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "send failed", e);
        }
    }

    public void setDataListener(BluetoothDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setStateListener(BluetoothStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
