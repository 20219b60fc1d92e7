// Stand-in for MPAndroidChart's Entry (library not served by Maven Central): one x/y point with
// an optional attached object.
package com.github.mikephil.charting.data;

public class Entry {
    private float mX;
    private float mY;
    private Object mData;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        mData = data;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public Object getData() { return mData; }
}
