/*
 * Shows a toast whose view is white text on a background colour chosen by type, and returns the
 * toast already shown so the caller can cancel it.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {

    /** Backgrounds of the types 1 success, 2 warning, 3 error, 4 info and 5 plain. */
    private static final int[] COLORS = {0xFF27AE60, 0xFFE67E22, 0xFFC0392B, 0xFF2980B9, 0xFF34495E};

    private Toaster() {
    }

    /** Shows the text in a toast coloured by its type and returns it. */
    public static Toast make(Context context, CharSequence text, int duration, int type) {
        Toast toast = Toast.makeText(context, text, duration);

        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 16, 32, 16);
        // type must be 1 to 5; any other value throws ArrayIndexOutOfBoundsException before the
        // toast shows.
        view.setBackgroundColor(COLORS[type - 1]);
        toast.setView(view);

        toast.show();
        return toast;
    }
}
