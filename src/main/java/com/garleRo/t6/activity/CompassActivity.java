/*
 * Keeps the latest accelerometer and magnetic readings. Once both have arrived, every new event
 * turns them into a rotation matrix and an azimuth, shown as text and as the image's rotation. The
 * sensors are registered only between onResume and onPause, and only when both exist. Without
 * either sensor the screen shows no_compass and never updates.
 */
package com.garleRo.t6.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleRo.t6.R;

/**
 * The phone's heading from its accelerometer and magnetic field sensor, in whole degrees, with
 * the compass image turned to it.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Each sensor's last three values are copied out of the events, so one sensor's reading is
     * kept while waiting for the other.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean haveGravity;
    private boolean haveGeomagnetic;

    private TextView headingText;
    private ImageView compassImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        headingText = findViewById(R.id.txtHeading);
        compassImage = findViewById(R.id.imgCompass);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer == null || magnetometer == null) {
            headingText.setText(R.string.no_compass);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            haveGravity = true;
        } else {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            haveGeomagnetic = true;
        }

        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable orientation, such as in
        // free fall. The text and image then keep their last heading.
        if (haveGravity && haveGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians from -π to π. Adding 360 before the modulo
            // maps it to 0..359; for example, -90.4° rounds to -90 and becomes 270.
            int heading = (Math.round((float) Math.toDegrees(orientation[0])) + 360) % 360;
            headingText.setText(heading + "°");
            // The image is turned by minus the heading, so it counter-rotates as the phone turns.
            compassImage.setRotation(-heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
