// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** One series: its entries, in order, and the least and greatest y among them. */
public class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private float yMin;
    private float yMax;
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        calcMinMax();
    }

    public int getEntryCount() {
        return entries.size();
    }

    public List<T> getEntries() {
        return entries;
    }

    /**
     * Widens only the y range, where the library's DataSet also widens the x range for each added
     * entry.
     */
    public void addEntry(T entry) {
        entries.add(entry);
        yMin = Math.min(yMin, entry.getY());
        yMax = Math.max(yMax, entry.getY());
    }

    public void removeFirst() {
        if (!entries.isEmpty()) {
            entries.remove(0);
            calcMinMax();
        }
    }

    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T entry : entries) {
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }
}
