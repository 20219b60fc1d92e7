// Stand-in for MPAndroidChart's YAxis (library not served by Maven Central): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** true fixes the minimum at 0; false lets the chart pick it from the data again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f);
        else resetAxisMinimum();
    }
}
