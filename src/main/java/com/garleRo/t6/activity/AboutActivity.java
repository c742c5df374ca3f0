/*
 * Shows one text built from the app name, the installed version name and the about text, read from
 * resources and the package manager.
 */
package com.garleRo.t6.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleRo.t6.R;

/**
 * The app's name, its version and what it is for.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, the screen still shows, with "?" as
            // the version.
            version = "?";
        }
        ((TextView) findViewById(R.id.txtAbout)).setText(getString(R.string.app_name) + "\nVersion " + version
                + "\n\n" + getString(R.string.about_text));
    }
}
