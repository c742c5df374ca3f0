/*
 * Drives MainActivity through its menu to test the torch, the battery dialog, the exit dialog, the
 * compass and the about screen. It uses Robolectric's shadow camera, sensors, battery broadcast
 * and Bluetooth socket. Tests that need detector data connect through AppTest, then wait until the
 * power text shows the frame was handled before asserting.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;

import com.garleRo.t6.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class DevicesTest extends AppTest {

    /**
     * Adds camera "0" with a flash and sets the flash system feature, so both the feature check
     * and the per-camera flash check succeed.
     */
    private CameraManager addFlash() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return cameras;
    }

    @Test
    public void torchTogglesAndKeepsItsStateAcrossRecreation() throws Exception {
        CameraManager cameras = addFlash();
        ActivityController<MainActivity> controller = launch();
        shadowOf(controller.get()).clickMenuItem(R.id.action_light);
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // The second click turns the torch off after recreate, which shows the on state survives
        // recreation instead of starting over as off.
        controller.recreate();
        shadowOf(controller.get()).clickMenuItem(R.id.action_light);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void noTorchIsToasted() {
        // No camera or flash feature is added here, so the torch click only shows a toast.
        shadowOf(launch().get()).clickMenuItem(R.id.action_light);
        assertEquals("You dont have torch.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryShowsTheDetectorsAndThePhonesLevels() throws IOException {
        // Sent as sticky, so a receiver registered at launch still gets level 64.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_battery);
        assertEquals("Detector: 0% Phone: 64%", battery());

        send(connect(activity), "AD+045123080E");
        // Power "45" means the frame "AD+045123080E" was handled, so its battery "080" is now in
        // place and shows as 80%.
        waitFor(() -> text(activity, R.id.txtPower).equals("45"));
        shadowOf(activity).clickMenuItem(R.id.action_battery);
        assertEquals("Detector: 80% Phone: 64%", battery());
    }

    private static String battery() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return text(dialog, R.id.txtDetectorBattery) + " " + text(dialog, R.id.txtPhoneBattery);
    }

    @Test
    public void exitAsksThenReleasesTheTorchAndCloses() throws Exception {
        CameraManager cameras = addFlash();
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_light);
        send(connect(activity), "AD+045123080E");
        waitFor(() -> text(activity, R.id.txtPower).equals("45"));

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Attention! Do you want to exit?", text(dialog, R.id.txtTitle) + " " + text(dialog, R.id.txtMessage));
        dialog.findViewById(R.id.btnNo).performClick();
        // No must both close the dialog and leave the activity running.
        assertFalse(dialog.isShowing() || activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Yes turns the torch off, clears the chart's data and finishes the activity.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertNull(((LineChart) activity.findViewById(R.id.mainChart)).getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compassShowsTheHeading() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        // The compass is built from the intent the menu started, so the test checks that intent as
        // well as the screen.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // With gravity (0, 0, 9.81), the field (-22, 0, -40) gives H = (0, 1, 0) and M = (-1, 0,
        // 0), so the azimuth is atan2(1, 0) = 90°. The field (0, 22, -40) gives the identity
        // matrix and atan2(0, 1) = 0°. The field's z part drops out of the cross product with
        // gravity.
        sense(sensors, accelerometer, 0, 0, 9.81f);
        sense(sensors, magnetometer, -22, 0, -40);
        assertEquals("90°", text(compass, R.id.txtHeading));
        sense(sensors, magnetometer, 0, 22, -40);
        assertEquals("0°", text(compass, R.id.txtHeading));
    }

    private static void sense(SensorManager sensors, Sensor sensor, float... values) {
        // Delivers the event straight to the registered listeners, so the text updates within the
        // call without idling the looper.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    @Test
    public void compassWithoutSensorsSaysSo() {
        // No sensors are added, so getDefaultSensor finds none and the heading text shows
        // no_compass.
        CompassActivity compass = Robolectric.setupActivity(CompassActivity.class);
        assertEquals(compass.getString(R.string.no_compass), text(compass, R.id.txtHeading));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Only the start of the text is checked, since the about text follows it.
        assertTrue(text(about, R.id.txtAbout).startsWith("T-6 Detector\nVersion 1.0\n"));
    }
}
