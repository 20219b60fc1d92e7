// Stand-in for MPAndroidChart's LineRadarDataSet (library not served by Maven Central): line
// width, area fill and highlight settings shared by line and radar data sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private boolean mDrawFilled = false;
    private float mLineWidth = 2.5f;
    private int mHighlightColor = Color.rgb(255, 187, 115);
    private boolean mDrawHighlightIndicators = true;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) { mFillColor = color; }
    public int getFillColor() { return mFillColor; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }
    public int getFillAlpha() { return mFillAlpha; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setLineWidth(float widthDp) { mLineWidth = widthDp; }
    public float getLineWidth() { return mLineWidth; }

    // Kept as settings: this stand-in has no touch highlighting to use them.
    public void setHighLightColor(int color) { mHighlightColor = color; }
    public int getHighLightColor() { return mHighlightColor; }

    public void setDrawHighlightIndicators(boolean enabled) { mDrawHighlightIndicators = enabled; }
    public boolean isDrawHighlightIndicatorsEnabled() { return mDrawHighlightIndicators; }
}
