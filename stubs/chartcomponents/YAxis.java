// Stand-in for a charting library that no registry here serves.
package chartcomponents;

public class YAxis extends AxisBase {
}
