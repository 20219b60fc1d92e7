// Stand-in for MPAndroidChart's BarEntry (library not served by Maven Central): one bar's x
// position, height and attached object.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
