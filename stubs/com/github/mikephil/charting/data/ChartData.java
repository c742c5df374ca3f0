// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart, by the order they were added, and the least and greatest y of all. */
public class ChartData<T extends DataSet<?>> {

    private final List<T> dataSets = new ArrayList<>();
    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
        notifyDataChanged();
    }

    /** Null when no series stands at that index. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /**
     * Recounts only the overall y range, while the library's ChartData also tracks x and per-axis
     * ranges.
     */
    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T dataSet : dataSets) {
            yMin = Math.min(yMin, dataSet.getYMin());
            yMax = Math.max(yMax, dataSet.getYMax());
        }
    }

    public void clearValues() {
        dataSets.clear();
        notifyDataChanged();
    }
}
