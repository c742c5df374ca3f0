// Stand-in for a charting library that no registry here serves.
package chartdata;

public class LineData extends ChartData<LineDataSet> {
}
