// Stand-in for MPAndroidChart's RadarEntry (library not served by Maven Central): one spoke's
// value; its spoke is its position in the data set.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}
