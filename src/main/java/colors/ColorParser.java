package colors;

import android.graphics.Color;

public final class ColorParser {

    private ColorParser() {
    }

    /**
     * Gives the colour int of "#RRGGBB" or "#AARRGGBB".
     */
    public static int parse(String color) {
        return Color.parseColor(color);
    }
}
