/*
 * Robolectric tests of the main screen with no Bluetooth traffic: its title, its all-zero settings
 * banner, its menu order, its back key, and a seven-step tutorial that is shown until it has been
 * finished once. The tutorial is advanced by calling each target's listener directly, with the
 * main looper idled between steps so the next target can appear.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.garleRo.t6.R;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import helpers.PreferenceHelper;

public class MainScreenTest extends AppTest {

    @Test
    public void launcherOpensTheMainScreen() {
        MainActivity activity = launch().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("T-6 Detector", toolbar.getTitle().toString());
        // Before any settings arrive, every field in the banner shows 00.
        assertEquals("Frq: 00   Pwr: 00   Dly: 00   Gb: 00   Flt: 00   ", text(activity, R.id.txt_announce));
        Menu menu = toolbar.getMenu();
        String titles = "";
        for (int i = 0; i < menu.size(); i++) {
            titles += menu.getItem(i).getTitle() + " ";
        }
        assertEquals("Torch Compass Battery Settings Bluetooth About Exit ", titles);

        // Pressing back must not close the main screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tutorialIsShownUntilFinished() {
        MainActivity activity = launch().get();
        // Seven targets, each dismissed through its private listener. The 2 s idle gives the next
        // target time to appear before it is looked up.
        for (int step = 0; step < 7; step++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TapTargetView view = tapTarget(activity);
            ReflectionHelpers.<TapTargetView.Listener>getField(view, "listener").onTargetClick(view);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Congratulations, you finished the tutorials!", ShadowToast.getTextOfLatestToast());
        // Finishing the tutorial stores the flag "tutorial" as true, and a second launch then
        // shows no target.
        assertTrue(PreferenceHelper.getStoredFlag(activity, "tutorial", false));

        MainActivity again = launch().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, tapTarget(again));
    }

    /**
     * Searches only the direct children of the window's decor view and returns the first
     * TapTargetView, or null when none is shown.
     */
    private static TapTargetView tapTarget(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
