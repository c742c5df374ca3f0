/*
 * A dialog with no title, holding a text and a bar each for the detector and the phone; each
 * setter writes one pair.
 */
package helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleRo.t6.R;

/**
 * The detector's and the phone's battery, each as a number and a bar.
 */
public class BatteryDialog extends Dialog {

    private final TextView detectorText;
    private final TextView phoneText;
    private final ProgressBar detectorBar;
    private final ProgressBar phoneBar;

    /** Nothing says what the int does: it is taken and not used. */
    public BatteryDialog(Context context, int unused) {
        super(context);
        // Window features must be requested before the content is set, and the views exist only
        // after setContentView, so these steps keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_battery);
        detectorText = findViewById(R.id.txtDetectorBattery);
        phoneText = findViewById(R.id.txtPhoneBattery);
        detectorBar = findViewById(R.id.barDetectorBattery);
        phoneBar = findViewById(R.id.barPhoneBattery);
    }

    /** The detector's battery, 0 to 100. */
    public void setSignalLevel(int level) {
        // The text and the bar are set from the same level, so they always match; the level is
        // shown as given, without clamping.
        detectorText.setText("Detector: " + level + "%");
        detectorBar.setProgress(level);
    }

    /** The phone's battery, 0 to 100. */
    public void setBatteryLevel(int level) {
        phoneText.setText("Phone: " + level + "%");
        phoneBar.setProgress(level);
    }
}
