/*
 * Passes the context and XML attributes to the library's FButton, giving layouts a class in the
 * app's own package.
 */
package com.garleRo.t6.utile.flatButton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's flat button, as its layouts name it.
 */
public class FButton extends info.hoang8f.widget.FButton {

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
