// Stand-in for MPAndroidChart's RadarDataSet (library not served by Maven Central): one polygon
// of a radar chart, one entry per spoke.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    private boolean mDrawHighlightCircle = false;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    // Kept as a setting: this stand-in has no touch highlighting to use it.
    public void setDrawHighlightCircleEnabled(boolean enabled) { mDrawHighlightCircle = enabled; }
    public boolean isDrawHighlightCircleEnabled() { return mDrawHighlightCircle; }
}
