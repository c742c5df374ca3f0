/*
 * Builds a dialog with no title from its layout, sets the given title and message, and exposes
 * both buttons for the caller to wire.
 */
package helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleRo.t6.R;

/**
 * A question with an icon and two buttons; the yes button stays hidden until the caller shows it.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Public so the caller can set the click listeners, including dismissing the dialog; the
     * dialog adds none of its own.
     */
    public final Button yesButton;
    public final Button noButton;

    private final ImageView iconView;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        iconView = findViewById(R.id.imgIcon);
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        ((TextView) findViewById(R.id.txtMessage)).setText(message);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
    }

    /**
     * Replaces the shown icon with the given drawable resource.
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }
}
