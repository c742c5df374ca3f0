/*
 * Keeps no state, and its constructor ignores the context it is given.
 */
package helpers;

import android.content.Context;

/**
 * Created beside the connection; the screen calls nothing on it.
 */
public class BluetoothHelper {

    public BluetoothHelper(Context context) {
    }
}
