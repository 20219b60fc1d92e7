// Stand-in for MPAndroidChart's ComponentBase (library not served by Maven Central): settings
// shared by axes, legend and description (enabled, text size/colour in dp, offsets in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    public void setTextSize(float sizeDp) { mTextSize = sizeDp; }
    public float getTextSize() { return mTextSize; }

    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }

    public void setXOffset(float dp) { mXOffset = dp; }
    public float getXOffset() { return mXOffset; }

    public void setYOffset(float dp) { mYOffset = dp; }
    public float getYOffset() { return mYOffset; }
}
