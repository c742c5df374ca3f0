// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.components;

public class Legend {

    private int textColor;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
