// Stand-in for MPAndroidChart's Legend (library not served by Maven Central): where and how the
// chart lists its data set colours and labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside = false;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public void setVerticalAlignment(LegendVerticalAlignment value) { mVertical = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVertical; }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontal = value; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontal; }

    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public LegendOrientation getOrientation() { return mOrientation; }

    public void setDrawInside(boolean value) { mDrawInside = value; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }

    public void setXEntrySpace(float dp) { mXEntrySpace = dp; }
    public float getXEntrySpace() { return mXEntrySpace; }

    public void setYEntrySpace(float dp) { mYEntrySpace = dp; }
    public float getYEntrySpace() { return mYEntrySpace; }
}
