package helpers;

import chartdata.IFillFormatter;
import chartdata.LineDataSet;

/**
 * Fills a series down to the zero line.
 */
public class FillFormatter implements IFillFormatter {

    @Override
    public float getFillLinePosition(LineDataSet dataSet) {
        return 0f;
    }
}
