// Stand-in for MPAndroidChart's LineDataSet (library not served by Maven Central): a line's
// points, with the circles drawn on each point.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> {
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private int mCircleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleRadius(float radiusDp) { mCircleRadius = radiusDp; }
    public float getCircleRadius() { return mCircleRadius; }

    public void setCircleHoleRadius(float radiusDp) { mCircleHoleRadius = radiusDp; }
    public float getCircleHoleRadius() { return mCircleHoleRadius; }

    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
}
