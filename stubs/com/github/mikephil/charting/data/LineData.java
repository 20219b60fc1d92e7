// Stand-in for MPAndroidChart's LineData (library not served by Maven Central): the line data
// sets of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
