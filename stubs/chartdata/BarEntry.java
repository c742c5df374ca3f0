// Stand-in for a charting library that no registry here serves.
package chartdata;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
