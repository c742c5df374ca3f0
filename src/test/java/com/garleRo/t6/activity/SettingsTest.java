/*
 * Robolectric tests of the settings screen, opened from the main screen's menu. Saving while
 * connected sends the values, stores them and updates the banner. Saving while not connected
 * stores nothing. An emptied field is named in an error and nothing is sent. The save helper keeps
 * the started intent in a field, so each test can read its extras and hand the settings result
 * back to the main screen.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garleRo.t6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import helpers.PreferenceHelper;

public class SettingsTest extends AppTest {

    /**
     * Intent from the last save call, read afterwards for its extras and for receiveResult.
     */
    private Intent request;

    /** Menu settings, then the settings screen with the field at index emptied when index >= 0, saved. */
    private SettingsActivity save(MainActivity activity, int index) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        if (index >= 0) {
            ((EditText) ((LinearLayout) settings.findViewById(R.id.settingsFields)).getChildAt(2 * index + 1)).setText("");
        }
        settings.findViewById(R.id.btnSave).performClick();
        return settings;
    }

    @Test
    public void savingWhileConnectedSendsAndStoresTheValues() throws IOException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        BluetoothSocket socket = connect(activity);
        // A settings frame followed by a data frame; power 45 comes from the later frame.
        send(socket, "AS1203040506070809EAD+045123080E");
        waitFor(() -> text(activity, R.id.txtPower).equals("45"));

        SettingsActivity settings = save(activity, -1);
        // The intent carries the first and the last pair of the settings frame, 12 and 09.
        assertEquals("12 09", request.getStringExtra("frequency") + " " + request.getStringExtra("sense"));
        // The first command is what connecting alone sends, as the empty-field test shows; saving
        // appends the second, which carries the pairs 12 to 09.
        assertEquals("AS0000000000000000EAW1203040506070809E", sent(socket));
        // "agb" holds 05, the fourth pair of the settings frame.
        assertEquals("05", PreferenceHelper.getStoredValue(activity, "agb", null));

        shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        controller.pause().resume();
        assertEquals("Settings successfully saved.", ShadowToast.getTextOfLatestToast());
        // After the result returns, the banner shows the first five pairs: 12, 03, 04, 05, 06.
        assertEquals("Frq: 12   Pwr: 03   Dly: 04   Gb: 05   Flt: 06   ", text(activity, R.id.txt_announce));
    }

    @Test
    public void savingWhileNotConnectedStoresNothing() {
        MainActivity activity = launch().get();
        SettingsActivity settings = save(activity, -1);
        // Nothing is stored, and the returned result gives the cannot-send toast.
        assertEquals(null, PreferenceHelper.getStoredValue(activity, "frq", null));
        shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Unable to send data, settings will not be save.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldIsNamedAndNothingIsSent() throws IOException {
        MainActivity activity = launch().get();
        BluetoothSocket socket = connect(activity);
        SettingsActivity settings = save(activity, 3);
        // Index 3 is the ground balance field. The error keeps the screen open, and nothing beyond
        // the connect command is sent.
        assertEquals("Ground balance must be a number from 0 to 99.", text(settings, R.id.txtSettingsError));
        assertFalse(settings.isFinishing());
        assertEquals("AS0000000000000000E", sent(socket));
    }
}
