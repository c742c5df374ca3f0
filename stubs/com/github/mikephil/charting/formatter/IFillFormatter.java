// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.LineDataSet;

/** Says down to which y a filled series is filled. */
public interface IFillFormatter {

    /**
     * Takes only the series here; the library's method also takes the chart's data provider.
     */
    float getFillLinePosition(LineDataSet dataSet);
}
