// Stand-in for a charting library that no registry here serves.
package chartdata;

/** Says down to which y a filled series is filled. */
public interface IFillFormatter {

    float getFillLinePosition(LineDataSet dataSet);
}
