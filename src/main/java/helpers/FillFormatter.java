/*
 * Returns 0 for every data set, so the chart fills between each line and y = 0.
 */
package helpers;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Fills a series down to the zero line.
 */
public class FillFormatter implements IFillFormatter {

    @Override
    public float getFillLinePosition(LineDataSet dataSet) {
        return 0f;
    }
}
