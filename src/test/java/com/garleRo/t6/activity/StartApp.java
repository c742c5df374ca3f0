/*
 * Launches the app with the connect permission first denied, grants it if the screen asked, and
 * prints the toolbar title, banner, power, ID and menu titles to standard output instead of
 * asserting anything.
 */
package com.garleRo.t6.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.garleRo.t6.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as the phone does and prints its main screen: mvn -B test -Dtest=StartApp */
public class StartApp extends AppTest {

    @Test
    public void start() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = launch().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Null when the launch requested no permission, and then no result is fed in.
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array holds only zeros, which equals PERMISSION_GRANTED, so every
            // requested permission is reported as granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        String titles = "";
        for (int i = 0; i < menu.size(); i++) {
            titles += menu.getItem(i).getTitle() + "  ";
        }
        System.out.println("Title:  " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()
                + "\nBanner: " + text(activity, R.id.txt_announce)
                + "\nPower:  " + text(activity, R.id.txtPower) + "   ID: " + text(activity, R.id.txtID)
                + "\nMenu:   " + titles);
    }
}
