/*
 * Builds a label and a number field per setting at runtime, filled from the launching intent's
 * extras. On Save it checks every field, pads each value to two digits, and either sends and
 * stores the values or only reports back. LABELS, EXTRAS and KEYS are parallel by index, and their
 * order is the order of the values in the sent message.
 */
package com.garleRo.t6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleRo.t6.R;

import java.util.Locale;

import helpers.PreferenceHelper;

/**
 * The detector's eight settings, two digits each. Saving while connected sends them to the
 * detector as "AW" + the values + "E", stores them and returns "saved"; while not connected it
 * returns "not save" and stores nothing.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String[] LABELS = {"Frequency", "Power", "Delay", "Ground balance", "Filter", "Audio", "Volume", "Sense"};
    private static final String[] EXTRAS = {"frequency", "power", "delay", "groundBalance", "filter", "audio", "volume", "sense"};
    private static final String[] KEYS = {"frq", "power", "delay", "agb", "filter", "audio", "volume", "sense"};

    private final EditText[] fields = new EditText[KEYS.length];

    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        errorText = findViewById(R.id.txtSettingsError);

        LinearLayout fieldsLayout = findViewById(R.id.settingsFields);
        for (int i = 0; i < KEYS.length; i++) {
            TextView label = new TextView(this);
            label.setText(LABELS[i]);
            fieldsLayout.addView(label);

            fields[i] = new EditText(this);
            fields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            // A missing extra gives null, which leaves the field empty, and an empty field fails
            // the check on save.
            fields[i].setText(getIntent().getStringExtra(EXTRAS[i]));
            fieldsLayout.addView(fields[i]);
        }

        findViewById(R.id.btnSave).setOnClickListener(v -> save());
    }

    private void save() {
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            String text = fields[i].getText().toString();
            // The whole text must be optional leading zeros followed by one or two digits: "7",
            // "07" and "0099" pass, while "100" and "" fail. The first bad field stops the save,
            // with nothing sent or stored.
            if (!text.matches("0*\\d{1,2}")) {
                errorText.setText(LABELS[i] + " must be a number from 0 to 99.");
                return;
            }
            // Zero-padded so that every value is exactly two characters: "0099" gives "99" and "7"
            // gives "07".
            values[i] = String.format(Locale.US, "%02d", Integer.parseInt(text));
        }

        String result = "not save";
        if (MainActivity.bluetoothConnection.isConnected()) {
            // Eight two-digit values make a 19-character message ("AW", 16 digits, then "E") with
            // no line ending.
            MainActivity.bluetoothConnection.sendMessage("AW" + String.join("", values) + "E", false);
            for (int i = 0; i < KEYS.length; i++) {
                PreferenceHelper.setStoredValue(this, KEYS[i], values[i]);
            }
            result = "saved";
        }
        setResult(RESULT_OK, new Intent().putExtra("save_result", result));
        finish();
    }
}
