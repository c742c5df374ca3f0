/*
 * Main detector screen: it receives text messages from a Bluetooth device, parses each one into a
 * SurfaceData object, and shows the result as power and ID text, a single-bar chart and a
 * scrolling line chart that holds up to 1000 points. onCreate runs initialize(), which sets things
 * up in a fixed order. Views and charts are created before the Bluetooth data listener that writes
 * to them is installed. The connection object is static, so later instances of this activity reuse
 * it and only replace its listeners. Toolbar menu items open the torch toggle, compass, a battery
 * dialog, the settings screen, the device picker, the about screen and an exit dialog. The
 * settings screen receives the last parsed device values, and the results of the device picker and
 * settings screen come back through onActivityResult.
 */
package com.garleRo.t6.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.garleRo.t6.R;
import com.garleRo.t6.utile.flatButton.FButton;

import helpers.BatteryDialog;
import helpers.BluetoothConnection;
import helpers.BluetoothHelper;
import helpers.ConfirmDialog;
import helpers.FillFormatter;
import helpers.PreferenceHelper;
import helpers.SurfaceData;
import helpers.TorchController;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import toast.Toaster;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own listener for clicks on the zero button, for accelerometer events and for
 * EasyPermissions results, so all three kinds of callback arrive on this instance.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Static, so it outlives a single activity instance. initBluetoothObjects creates it only
     * while it is still null, and every later setupBluetooth call installs new data and state
     * listeners on the same object.
     */
    public static BluetoothConnection bluetoothConnection;

    /**
     * Created together with the connection, and only on that first creation.
     */
    private static BluetoothHelper bluetoothHelper;

    private LineChart mainChart;
    private BarChart barChart;
    /**
     * Cached from mainChart.getData() on each line-chart update. releaseResources uses its null
     * check to decide whether the chart has any data to clear.
     */
    private LineData chartData;

    /**
     * The Target, Tunnel and Zero series sit at indices 0, 1 and 2 of the line data. They are
     * created together on the first update, and every later update adds exactly one entry to each,
     * so their entry counts stay equal.
     */
    private LineDataSet targetDataSet, tunnelDataSet, zeroDataSet;

    TorchController torchController;
    /**
     * Set from torchController.hasTorch() in setupTorch and overwritten by onRestoreInstanceState
     * when the activity is recreated.
     */
    public boolean haveTorch;

    private SharedPreferences preferences;
    private SharedPreferences permissionPreferences;

    private SurfaceData bluetoothData;

    /**
     * Phone battery level from the last battery broadcast, or 0 when the "level" extra is missing.
     * The battery dialog shows it next to the device's own level.
     */
    private int batteryLevel;

    public int pendingCount = 0;

    private String mediaFilePath;

    private Menu optionsMenu;

    private TextView idTextView, powerTextView, announceTextView;

    private LinearLayout powerLayout, idLayout;

    private FButton zeroButton;

    private boolean enabled = true;

    private Toolbar toolbar;

    private Description chartDescription = new Description();

    String greenColor = "#0c7e46", orangeColor = "#f39c12";

    private SensorManager sensorManager = null;

    private Sensor accelerometer = null;

    /**
     * Flipped each time request 385 returns RESULT_OK.
     */
    private boolean bluetoothToggled = false;

    /**
     * Lets the torch menu item toggle between on and off. It is saved and restored across
     * recreation together with haveTorch.
     */
    public boolean torchOn = false;

    private String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, because window features cannot
        // be changed once content is set. The two flags make the window fullscreen and keep the
        // screen awake while this activity is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // Builds views, charts, the Bluetooth link, the sensor, the torch and the tutorial before
        // the battery receiver is registered.
        initialize();

        permissionPreferences = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires right away with the
        // current level instead of waiting for the next change. onDestroy unregisters it.
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );

        Log.i("MainActivity", "onCreate: Im here!");
    }

    /**
     * Broadcasts a media-scanner request for the file at mediaFilePath so the system media index
     * picks it up. It runs only when request code 1 returns RESULT_OK.
     */
    private void scanMediaFile() {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File mediaFile = new File(mediaFilePath);

        Uri contentUri = Uri.fromFile(mediaFile);

        mediaScanIntent.setData(contentUri);

        sendBroadcast(mediaScanIntent);
    }

    /**
     * Last device settings copied from SurfaceData on each received message. They stay "0" until
     * the first message and are passed as extras to SettingsActivity.
     */
    private String frequency = "0";
    private String power = "0";
    private String delay = "0";
    private String groundBalance = "0";
    private String filter = "0";
    private String audio = "0";
    private String volume = "0";
    private String sense = "0";


    /**
     * Makes sure SurfaceData exists, then starts the connection if the adapter is on. Below
     * Android 12 no runtime permission is checked; otherwise a missing BLUETOOTH_CONNECT
     * permission is requested with code 3232, and onPermissionsGranted starts the link once it is
     * granted. If Bluetooth is off, the activity finishes after 3 s. The listeners are installed
     * in every case, because showErrorAndExit returns immediately.
     */
    private void setupBluetooth() {

        if (bluetoothData == null) {
            bluetoothData = new SurfaceData();
        }

        if (bluetoothConnection.isEnabled()) {

            // Android 12+ needs the BLUETOOTH_CONNECT permission before the connection is started.

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT)) {

                bluetoothConnection.start();
                bluetoothConnection.setSecure(false);

            } else {

                EasyPermissions.requestPermissions(this, "Bluetooth permission request!", 3232, Manifest.permission.BLUETOOTH_CONNECT);
            }

        } else {
            showErrorAndExit("You need to turn on Bluetooth first");
        }

        // Runs once per received message. It writes to views directly, so its calls must come on
        // the main thread.
        bluetoothConnection.setDataListener(new BluetoothConnection.BluetoothDataListener() {
            @Override
            public void onDataReceived(byte[] buffer, String message) {
                Log.i("Bluetooth", "onDataReceived: " + message);

                // Must come first, because every getter below reads the state that update() parses
                // from this message.
                bluetoothData.update(message);

                powerTextView.setText(bluetoothData.getPowerText());

                idTextView.setText(bluetoothData.getIdText());

                // The bar always takes the fixed opaque orange, whatever the value.
                setBarChartData(bluetoothData.getBarValue(), Color.parseColor("#FFF39C12"));

                // The line chart routes a value by the sign of its first argument. A positive
                // value goes to Target, a negative one to Tunnel, and zero puts 0 in all three
                // series.
                updateLineChartData(
                        bluetoothData.getLineValue(),
                        bluetoothData.getLineValue(),
                        bluetoothData.getLineValue());

                // Any received message marks the link as live. The battery menu item reads this
                // flag to decide whether to parse the device's battery level.
                bluetoothData.connected = true;

                // Snapshots the parsed settings so the settings screen opens with the values the
                // device last reported.
                frequency = bluetoothData.getFrequency();
                power = bluetoothData.getPower();
                delay = bluetoothData.getDelay();
                groundBalance = bluetoothData.getGroundBalance();
                filter = bluetoothData.getFilter();
                audio = bluetoothData.getAudio();
                volume = bluetoothData.getVolume();
                sense = bluetoothData.getSense();

            }
        });

        bluetoothConnection.setStateListener(new BluetoothConnection.BluetoothStateListener() {
            @Override
            public void onConnected(String deviceName, String deviceAddress) {

                Toaster.make(getApplicationContext(), "Connected to " + deviceName + ".", Toast.LENGTH_LONG, 5);

            }

            @Override
            public void onConnectionFailed() {
                Toaster.make(getApplicationContext(), "Unable to connect.", Toast.LENGTH_LONG, 3);

                // After a failure or a disconnect, the battery dialog falls back to 0 for the
                // device level.
                bluetoothData.connected = false;
            }

            @Override
            public void onDisconnected() {
                Toaster.make(getApplication(), "Connection disconnected.", Toast.LENGTH_LONG, 2);

                bluetoothData.connected = false;
            }
        });
    }

    /**
     * Only the first activity instance in the process creates these objects, because the fields
     * are static. Later instances keep the existing ones and hand them new listeners in
     * setupBluetooth.
     */
    private void initBluetoothObjects() {

        if (bluetoothConnection == null) {
            bluetoothConnection = new BluetoothConnection(this);
            bluetoothHelper = new BluetoothHelper(this);
        }
    }

    /**
     * Any exception from unregistering is swallowed and shown only as a short "Error1" toast.
     */
    private void unregisterSensor() {
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e1) {

            Toast.makeText(MainActivity.this, "Error1", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the message, then posts finish() 3000 ms later on this thread's looper. The caller
     * keeps running in the meantime.
     */
    private void showErrorAndExit(String text) {

        Toaster.make(this, text, Toast.LENGTH_LONG, 5);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);

    }

    /**
     * Builds a styled, empty series: a 3 px filled cubic line with no circles or value labels, and
     * full fill opacity. The helpers' FillFormatter decides where the fill area ends. The circle
     * colour has no visible effect while circles are off.
     */
    private LineDataSet createDataSet(int color, int circleColor, String label) {

        LineDataSet set = new LineDataSet(null, label);
        set.setColor(color);
        set.setDrawCircles(false);
        set.setLineWidth(3f);
        set.setDrawFilled(true);
        set.setCircleColor(circleColor);
        set.setFillAlpha(255);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setFillFormatter(new FillFormatter());
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        return set;
    }

    /**
     * Called from the exit dialog before finish(). It releases the torch when one exists, stops
     * the shared connection, and clears the line chart only if it has been given data.
     */
    private void releaseResources() {
        if (haveTorch) {
            torchOn = true;
            torchController.release();
        }

        bluetoothConnection.stop();

        if (chartData != null) {
            chartData.clearValues();
            mainChart.clear();
        }

    }

    /**
     * Fills the scrolling summary line from stored values under the keys "frq", "power", "delay",
     * "agb" and "filter", with "00" for any missing key. setSelected(true) lets a marquee TextView
     * scroll. The method runs on creation and on every onResume, so stored changes show when the
     * user comes back.
     */
    private void updateInfoText() {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/ubuntu_bold.ttf");

        announceTextView.setTypeface(typeface);
        announceTextView.setSelected(true);
        String value = "Frq: " + PreferenceHelper.getStoredValue(this, "frq", "00")
                + "   Pwr: " + PreferenceHelper.getStoredValue(this, "power", "00")
                + "   Dly: " + PreferenceHelper.getStoredValue(this, "delay", "00")
                + "   Gb: " + PreferenceHelper.getStoredValue(this, "agb", "00")
                + "   Flt: " + PreferenceHelper.getStoredValue(this, "filter", "00")
                + "   ";

        announceTextView.setText(value);

    }

    /**
     * Hides grid and axis lines, fixes the left axis at 0–100 so bar heights stay on one scale,
     * and turns off touch and drag. An empty "Signal" data set fills the chart until the first
     * message replaces it.
     */
    private void setupBarChart() {

        barChart = findViewById(R.id.barChart);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        chartDescription.setText("");
        barChart.setDescription(chartDescription);

        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getXAxis().setDrawAxisLine(false);

        AxisBase leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);


        barChart.getLegend().setTextColor(ContextCompat.getColor(this, R.color.fbutton_color_orange));

        barChart.setDrawBorders(true);
        barChart.setTouchEnabled(false);

        barChart.setDragEnabled(false);

        barChart.setBorderColor(ContextCompat.getColor(this, R.color.fbutton_color_orange));

        BarData data = new BarData(new BarDataSet(new ArrayList<BarEntry>(), "Signal"));
        barChart.setData(data);

    }

    /**
     * The X axis is fixed at 0–1000, the same size as the entry window that updateLineChartData
     * keeps. The Y axis spans -110 to 110, so negative Tunnel values fit below the zero line.
     * Touch and drag are off.
     */
    private void setupLineChart() {

        mainChart = findViewById(R.id.mainChart);
        mainChart.getAxisRight().setDrawGridLines(false);
        mainChart.getAxisRight().setDrawAxisLine(false);
        mainChart.getXAxis().setDrawGridLines(true);
        mainChart.getXAxis().setDrawAxisLine(true);
        mainChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        XAxis xAxis = mainChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(1000);

        YAxis leftAxis = mainChart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));
        leftAxis.setAxisMaximum(110f);
        leftAxis.setAxisMinimum(-110f);

        // An empty LineData is set here so mainChart.getData() is never null later. The series are
        // added on the first update.
        LineData data = new LineData();
        mainChart.setData(data);

        mainChart.getLegend().setTextColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));

        mainChart.setBorderColor(ContextCompat.getColor(this, R.color.fbutton_color_carrot));
        mainChart.setTouchEnabled(false);
        mainChart.setDrawBorders(true);
        mainChart.setDragEnabled(false);
        new Description().setText("");
    }

    /**
     * Creates the torch controller only once per instance and records whether the device has a
     * torch. It also loads this activity's private preferences.
     */
    private void setupTorch() {

        if (torchController == null) {
            torchController = new TorchController(this);
        }

        haveTorch = torchController.hasTorch();

        preferences = getPreferences(MODE_PRIVATE);
    }

    /**
     * Must run before the charts, the Bluetooth listener and the tutorial, all of which use the
     * toolbar or the text views found here. The power and ID readouts use the digital font asset.
     */
    private void setupViews() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("T-6 Detector");

        toolbar.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/digi_b.ttf");

        idTextView = findViewById(R.id.txtID);
        idTextView.setTypeface(typeface);

        announceTextView = findViewById(R.id.txt_announce);

        powerTextView = findViewById(R.id.txtPower);
        powerTextView.setTypeface(typeface);

        powerLayout = findViewById(R.id.lPow);

        idLayout = findViewById(R.id.lId);

        zeroButton = findViewById(R.id.btnZero);

        // The zero button is handled by this activity's onClick.
        zeroButton.setOnClickListener(this);
    }

    /**
     * Gets the default accelerometer and registers for it at the fastest rate. A registration
     * failure is caught and shown only as an "Error2" toast.
     */
    private void setupSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // When no accelerometer exists, any earlier registration is removed before the attempt
        // below.
        if (accelerometer == null) {
            unregisterSensor();
        }

        try {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Error2", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new one-entry data set at x = 1 on every call and replaces the chart's data. The
     * bar therefore shows only the latest value, drawn 1 unit wide, and invalidate() redraws it
     * right away.
     */
    private void setBarChartData(int value, int color) {

        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1, value));

        BarDataSet dataSet = new BarDataSet(entries, "Signal");
        dataSet.setColors(color);
        dataSet.setDrawValues(false);
        BarData data = new BarData(dataSet);
        data.setBarWidth(1f);

        if (dataSet.getEntryCount() > 2) {
            dataSet.removeFirst();
            dataSet.calcMinMax();
        }

        barChart.setData(data);
        barChart.invalidate();
    }

    /**
     * Appends one point to each of the three series per call and keeps a sliding window of 1000
     * points. Only x1's sign picks the series: for example, x1 = 35 adds 35 to Target and 0 to the
     * others; x1 = -20 with x2 = -20 adds -20 to Tunnel; and x1 = 0 adds 0 to all three.
     */
    private void updateLineChartData(int x1, int x2, int x3) {

        chartData = mainChart.getData();

        if (chartData != null) {

            // getDataSetByIndex returns null while the data has no set at that index, which is how
            // the first call is detected.
            targetDataSet = (LineDataSet) chartData.getDataSetByIndex(0);

            tunnelDataSet = (LineDataSet) chartData.getDataSetByIndex(1);

            // Only Target is checked, because the three series are always created and added
            // together.
            if (targetDataSet == null) {

                targetDataSet = createDataSet(Color.RED, Color.RED, "Target");

                tunnelDataSet = createDataSet(Color.BLUE, Color.BLUE, "Tunnel");

                zeroDataSet = createDataSet(Color.WHITE, Color.WHITE, "Zero");

                chartData.addDataSet(targetDataSet);
                chartData.addDataSet(tunnelDataSet);
                chartData.addDataSet(zeroDataSet);

            }

            // When the window is full, the oldest entry is dropped from each series and every
            // remaining X is shifted down by 1. For example, with 1000 entries at x 0–999,
            // removing one leaves x 1–999, which shift to 0–998. The new entry then goes at x =
            // 999 (the count), so X stays inside the axis range of 0–1000.
            if (targetDataSet.getEntryCount() == 1000) {

                targetDataSet.removeFirst();
                tunnelDataSet.removeFirst();
                zeroDataSet.removeFirst();

                for (Entry entry : targetDataSet.getEntries()) {
                    entry.setX(entry.getX() - 1);
                }

                for (Entry entry : tunnelDataSet.getEntries()) {
                    entry.setX(entry.getX() - 1);
                }

                for (Entry entry : zeroDataSet.getEntries()) {
                    entry.setX(entry.getX() - 1);
                }

            }

            // New X values use getEntryCount(), which relies on the window keeping X equal to each
            // entry's position.
            if (x1 > 0) {
                targetDataSet.addEntry(new Entry(targetDataSet.getEntryCount(), x1));
                tunnelDataSet.addEntry(new Entry(tunnelDataSet.getEntryCount(), 0));
                zeroDataSet.addEntry(new Entry(zeroDataSet.getEntryCount(), 0));
            }
            if (x1 < 0) {
                targetDataSet.addEntry(new Entry(targetDataSet.getEntryCount(), 0));
                tunnelDataSet.addEntry(new Entry(tunnelDataSet.getEntryCount(), x2));
                zeroDataSet.addEntry(new Entry(zeroDataSet.getEntryCount(), 0));
            }
            if (x1 == 0) {
                targetDataSet.addEntry(new Entry(targetDataSet.getEntryCount(), 0));
                tunnelDataSet.addEntry(new Entry(tunnelDataSet.getEntryCount(), 0));
                zeroDataSet.addEntry(new Entry(zeroDataSet.getEntryCount(), x1));
            }

            // The data is told about the change first and the chart second, so the chart
            // recomputes its bounds from the updated data before invalidate() redraws it.
            chartData.notifyDataChanged();
            mainChart.notifyDataSetChanged();
            mainChart.invalidate();

            mainChart.setVisibleXRangeMaximum(1000);
        }
    }

    /**
     * A 500 ms slide exit transition on Lollipop and later. It plays when the settings screen is
     * started with the scene-transition bundle.
     */
    private void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setDuration(500);
            getWindow().setExitTransition(slide);
        }
    }

    /**
     * Runs only while the stored "tutorial" flag is false. The sequence is posted 500 ms later,
     * after onCreate has returned, so that the toolbar menu items from onCreateOptionsMenu can
     * exist when the sequence looks them up.
     */
    private void showTutorial() {

        Handler handler = new Handler();

        if (!PreferenceHelper.getStoredFlag(this, "tutorial", false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new TapTargetSequence(MainActivity.this)

                            .targets(
                                    TapTarget.forView(
                                            findViewById(R.id.txtPower),
                                            "Signal Power",
                                            getBaseContext().getString(R.string.power_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forView(
                                            findViewById(R.id.txtID),
                                            "Target Id",
                                            getBaseContext().getString(R.string.target_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forView(
                                            findViewById(R.id.btnZero),
                                            "Balance Key",
                                            getBaseContext().getString(R.string.balance_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forView(
                                            findViewById(R.id.txt_announce),
                                            "Summary Settings",
                                            getBaseContext().getString(R.string.setting_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forToolbarMenuItem(
                                            toolbar,
                                            R.id.action_light,
                                            "Torch",
                                            getBaseContext().getString(R.string.torch_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forToolbarMenuItem(
                                            toolbar,
                                            R.id.action_compass,
                                            "Compass",
                                            getBaseContext().getString(R.string.compass_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white),

                                    TapTarget.forToolbarMenuItem(
                                            toolbar,
                                            R.id.action_battery,
                                            "Device Battery",
                                            getBaseContext().getString(R.string.battery_tut)
                                    )
                                            .outerCircleColor(R.color.cardview_dark_background)
                                            .targetCircleColor(android.R.color.white)
                                            .textColor(R.color.white)
                            )

                            .listener(new TapTargetSequence.Listener() {
                                @Override
                                public void onSequenceStep(TapTarget view, boolean targetClicked) {
                                }

                                @Override
                                public void onSequenceFinish() {
                                    // Setting the flag only on finish means the tutorial will not
                                    // appear again. A cancelled sequence leaves the flag false, so
                                    // it runs again on the next creation.
                                    PreferenceHelper.setStoredFlag(MainActivity.this, "tutorial", true);
                                    Toaster.make(MainActivity.this, "Congratulations, you finished the tutorials!", Toast.LENGTH_LONG, 1).show();
                                }

                                @Override
                                public void onSequenceCanceled(TapTarget view) {
                                    Toaster.make(MainActivity.this, "You should finish the tutorials!", Toast.LENGTH_LONG, 2).show();
                                }
                            })

                            .start();
                }
            }, 500);
        }

    }

    /**
     * The order matters. Views come first, then the charts, because the Bluetooth data listener
     * writes to both. Bluetooth objects must exist before setupBluetooth uses the static
     * connection. The tutorial comes last because it points at views and menu items.
     */
    private void initialize() {

        setupViews();

        setupLineChart();

        setupBarChart();

        initBluetoothObjects();

        setupBluetooth();

        updateInfoText();

        setupSensor();

        setupTransition();

        setupTorch();

        showTutorial();

    }

    /**
     * Back does nothing, so the only way out through this screen is the Exit menu item.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends a fixed command for the zero button, but only while connected; otherwise nothing is
     * sent. The ID and power animations play on every click that reaches this handler.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnZero) {
            if (bluetoothConnection.isConnected()) {
                bluetoothConnection.sendMessage("AB0000000000000000E", false);
            }
        }

        YoYo.with(Techniques.FlipInX).duration(900).repeat(0).playOn(findViewById(R.id.txtID));
        YoYo.with(Techniques.FadeInLeft).duration(900).repeat(0).playOn(findViewById(R.id.txtPower));

    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Request 384 comes from the device picker started in onOptionsItemSelected, and its result
     * intent goes to connectToDevice. On RESULT_OK, request 385 starts the link, refreshes the
     * menu and flips bluetoothToggled. Request 2020 comes from the settings screen and reports its
     * "save_result" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 384) {
            if (resultCode == RESULT_OK) {
                bluetoothConnection.connectToDevice(data);
            }
        } else if (requestCode == 385) {
            if (resultCode == RESULT_OK) {

                bluetoothConnection.start();
                bluetoothConnection.setSecure(false);

                invalidateOptionsMenu();

                bluetoothToggled = !bluetoothToggled;
            } else {

                Toaster.make(getApplicationContext(), "Bluetooth was not enabled.", Toast.LENGTH_LONG, 3);

            }
        } else if (requestCode == 2020 && resultCode == RESULT_OK) {

            String result = data.getStringExtra("save_result");

            // Only the two exact strings "not save" and "saved" produce a toast; any other result
            // is silently ignored.
            if (result.equals("not save")) {

                Toaster.make(getApplicationContext(), "Unable to send data, settings will not be save.", Toast.LENGTH_LONG, 5).show();

            }

            if (result.equals("saved")) {

                Toaster.make(getApplicationContext(), "Settings successfully saved.", Toast.LENGTH_LONG, 5).show();

            }

        }

        // This check is a separate if, not part of the chain above, so it is tested for every
        // request code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.i("camera", "onActivityResult: " + resultCode);
            scanMediaFile();
        }

    }

    /**
     * Returning true marks every touch that reaches the activity as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept in a field for later use outside the menu callbacks.
        optionsMenu = menu;
        return true;
    }

    /**
     * The torch item calls prepare() before every toggle and flips torchOn to match the call it
     * makes. The battery item shows both the phone level and the device level. The settings item
     * sends a command to the device before opening the settings screen with request 2020. The
     * Bluetooth item opens the device picker only once permission is in place.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_light:
                if (!haveTorch) {
                    Toaster.make(this, "You dont have torch.", Toast.LENGTH_SHORT, 3);
                } else {
                    torchController.prepare();
                    if (!torchOn) {
                        torchController.turnOn();
                        torchOn = true;
                    } else {
                        torchController.turnOff();
                        torchOn = false;
                    }
                }
                return true;
            case R.id.action_compass:
                startActivity(new Intent(MainActivity.this, CompassActivity.class));
                return true;
            case R.id.action_battery:
                BatteryDialog batteryDialog = new BatteryDialog(MainActivity.this, 3);

                // The device level is parsed only while the link is marked connected; otherwise
                // the dialog shows 0.
                if (bluetoothData.connected) {
                    batteryDialog.setSignalLevel(Integer.parseInt(bluetoothData.getBatteryLevel()));
                } else {
                    batteryDialog.setSignalLevel(0);
                }

                batteryDialog.setBatteryLevel(batteryLevel);
                batteryDialog.setCancelable(true);
                batteryDialog.show();

                return true;
            case R.id.action_settings:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("frequency", frequency);
                intent.putExtra("power", power);
                intent.putExtra("delay", delay);
                intent.putExtra("groundBalance", groundBalance);
                intent.putExtra("filter", filter);
                intent.putExtra("audio", audio);
                intent.putExtra("volume", volume);
                intent.putExtra("sense", sense);

                // On Lollipop and later, the scene-transition bundle makes the settings screen
                // open with the Slide exit set in setupTransition. The older branch sends the
                // shorter "AS" command.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle transitionBundle = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle();

                    if (bluetoothConnection.isConnected()) {
                        bluetoothConnection.sendMessage("AS0000000000000000E", false);
                    }

                    startActivityForResult(intent, 2020, transitionBundle);

                } else {
                    if (bluetoothConnection.isConnected()) {
                        bluetoothConnection.sendMessage("AS", false);
                    }
                    startActivityForResult(intent, 2020);
                }

                return true;
            case R.id.action_bluetooth:
                // Uses the same permission rule as setupBluetooth. Without the permission it
                // requests code 3232, and the picker is not opened by this tap.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT)) {

                    startActivityForResult(new Intent(MainActivity.this, BluetoothDeviceActivity.class), 384);

                } else {

                    EasyPermissions.requestPermissions(this, "Bluetooth permission request!", 3232, Manifest.permission.BLUETOOTH_CONNECT);
                }

                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_exit:
                // Only the Yes button releases the torch, the connection and the chart before
                // finishing. No just closes the dialog.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, "Attention!", "Do you want to exit?");
                confirmDialog.setIcon(R.drawable.ic_question);
                confirmDialog.yesButton.setVisibility(View.VISIBLE);

                confirmDialog.yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseResources();
                        finish();
                    }
                });
                confirmDialog.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the menu is shown as inflated every time.
        return true;
    }

    /**
     * Reapplied on every focus change, including after dialogs or other windows give focus back.
     * The layout flags let content sit under the hidden bars, and sticky immersive mode lets a
     * swipe show them only for a moment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // haveTorch is saved too, because onRestoreInstanceState runs after onCreate and
        // overwrites the value that setupTorch computed.
        outState.putBoolean("torchState", torchOn);
        outState.putBoolean("haveTorch", haveTorch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        torchOn = savedInstanceState.getBoolean("torchState");
        haveTorch = savedInstanceState.getBoolean("haveTorch");
    }

    /**
     * Pairs with onCreate by removing the sensor listener and the battery receiver. The torch is
     * released only when the activity is finishing, not on recreation. The static Bluetooth
     * connection is left running here; only releaseResources stops it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        sensorManager.unregisterListener(this);

        unregisterReceiver(batteryReceiver);

        if (haveTorch && isFinishing()) {
            torchController.release();
        }

        Log.i("MainActivity", "onDestroy: Im here!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions route the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        if (requestCode == 100 && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

            if (haveTorch) {
                torchController.release();
            }

            throw new NullPointerException();
        }
    }

    /**
     * Stores only the level extra, which the battery dialog reads when it is opened.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            batteryLevel = intent.getIntExtra("level", 0);


        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the summary line so stored values written while another screen was in front
        // appear on return.
        updateInfoText();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial reported by EasyPermissions closes the activity after 3 s, whatever the
        // request code.
        showErrorAndExit("You should allow to Bluetooth permission");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the link only on Android 12 and later, where the permission was actually
        // requested. The request code is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothConnection.start();
            bluetoothConnection.setSecure(false);
        }
    }
}
