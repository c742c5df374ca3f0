/*
 * Builds one row per bonded device, name above address. A tap returns that row's address as
 * RESULT_OK under BluetoothConnection.EXTRA_DEVICE_ADDRESS, which connectToDevice reads. Leaving
 * without a tap gives the default cancelled result.
 */
package com.garleRo.t6.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleRo.t6.R;

import java.util.ArrayList;
import java.util.List;

import helpers.BluetoothConnection;

/**
 * Lists the paired devices; the one picked is returned with its address.
 */
public class BluetoothDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_device);

        // Both lists are filled in the same order, so a list position indexes both the shown row
        // and its address.
        List<String> addresses = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (BluetoothDevice device : getSystemService(BluetoothManager.class).getAdapter().getBondedDevices()) {
            addresses.add(device.getAddress());
            rows.add(device.getName() + "\n" + device.getAddress());
        }

        ListView list = findViewById(R.id.device_list);
        // With no bonded devices the empty text is shown instead of the list.
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(BluetoothConnection.EXTRA_DEVICE_ADDRESS, addresses.get(position)));
            finish();
        });
    }
}
