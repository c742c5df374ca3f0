// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
