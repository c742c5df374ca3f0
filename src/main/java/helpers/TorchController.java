/*
 * Finds a camera id with a flash through prepare() and switches its torch through CameraManager.
 * turnOn, turnOff and release do nothing until prepare() has found one. hasTorch checks only the
 * system feature and does not depend on prepare().
 */
package helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * The phone's torch: the flash of the first camera that has one.
 */
public class TorchController {

    private static final String TAG = "TorchController";

    private final Context context;
    private final CameraManager cameraManager;
    private String cameraId;

    public TorchController(Context context) {
        this.context = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public boolean hasTorch() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Finds the camera with a flash, once. */
    public void prepare() {
        if (cameraId != null) {
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // A missing flash characteristic counts as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // If no camera has a flash or the list fails, cameraId stays null and the next
            // prepare() searches again.
            Log.e(TAG, "no camera", e);
        }
    }

    public void turnOn() {
        setTorchMode(true);
    }

    public void turnOff() {
        setTorchMode(false);
    }

    /** Turns the torch off and lets go of the camera. */
    public void release() {
        turnOff();
        // Cleared only after turning off, since turnOff needs the id; the next prepare() looks the
        // camera up again.
        cameraId = null;
    }

    private void setTorchMode(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException e) {
            Log.e(TAG, "torch failed", e);
        }
    }
}
