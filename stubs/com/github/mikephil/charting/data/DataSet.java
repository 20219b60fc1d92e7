// Stand-in for MPAndroidChart's DataSet (library not served by Maven Central): a labelled list
// of entries with its colours and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    protected List<T> mEntries;
    private String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }

    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public T getEntryForIndex(int index) { return mEntries.get(index); }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
        // An empty call leaves black as the only colour here, whereas the library's setColors
        // stores the empty list as given.
        if (mColors.isEmpty()) mColors.add(Color.BLACK);
    }

    @Override public int getColor() { return mColors.get(0); }
    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override public int getValueTextColor() { return mValueTextColor; }
    @Override public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public void setValueTextSize(float sizeDp) { mValueTextSize = sizeDp; }
}
