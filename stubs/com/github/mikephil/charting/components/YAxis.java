// Stand-in for a charting library that no registry here serves.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
