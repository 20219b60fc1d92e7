// Stand-in for MPAndroidChart's IRadarDataSet (library not served by Maven Central): what a
// radar chart reads from a data set to draw its polygon.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet extends IDataSet {
    int getFillColor();
    int getFillAlpha();
    boolean isDrawFilledEnabled();
    float getLineWidth();
}
