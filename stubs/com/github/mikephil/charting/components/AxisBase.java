// Stand-in for MPAndroidChart's AxisBase (library not served by Maven Central): an axis range
// (fixed or from the data), its label count, formatter and the tick values it yields.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mFormatter;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mDrawLabels = true;
    protected boolean mDrawGridLines = true;
    protected boolean mCustomMin = false;
    protected boolean mCustomMax = false;
    protected float mMin = 0f;
    protected float mMax = 0f;
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#,##0.#");

    public void setValueFormatter(IAxisValueFormatter formatter) { mFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return mFormatter; }

    public void setLabelCount(int count) { setLabelCount(count, false); }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() { return mLabelCount; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setAxisMinimum(float min) { mCustomMin = true; mMin = min; }
    public void setAxisMaximum(float max) { mCustomMax = true; mMax = max; }

    public void resetAxisMinimum() { mCustomMin = false; }

    public float getAxisMinimum() { return mMin; }
    public float getAxisMaximum() { return mMax; }

    /** Sets the range from the chart's own choice, except where a fixed minimum/maximum is set. */
    public void calculate(float autoMin, float autoMax) {
        float min = mCustomMin ? mMin : autoMin;
        float max = mCustomMax ? mMax : autoMax;
        if (max <= min) {
            if (mCustomMax && !mCustomMin) min = max - 1f;
            else max = min + 1f;
        }
        mMin = min;
        mMax = max;
    }

    /**
     * Tick values in the current range: on a round step, or spread evenly when forced or when a
     * round step fits fewer than two.
     */
    public float[] getTicks() {
        float range = mMax - mMin;
        int count = mLabelCount;
        if (range <= 0f) return new float[]{mMin};
        if (!mForceLabels) {
            float[] ticks = roundTicks(range, count);
            if (ticks.length >= 2) return ticks;
        }
        float[] ticks = new float[count];
        for (int i = 0; i < count; i++) ticks[i] = mMin + i * range / (count - 1);
        return ticks;
    }

    /** Multiples of a round step (1, 2 or 5 times a power of ten) inside the range. */
    private float[] roundTicks(float range, int count) {
        double raw = range / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        List<Float> list = new ArrayList<>();
        for (double v = Math.ceil(mMin / step) * step; v <= mMax + step * 1e-6; v += step) {
            list.add((float) v + 0f); // + 0f turns -0 into 0
        }
        float[] ticks = new float[list.size()];
        for (int i = 0; i < ticks.length; i++) ticks[i] = list.get(i);
        return ticks;
    }

    /** The label text for a value: the formatter's, or the plain number. */
    public String getFormattedLabel(float value) {
        if (mFormatter != null) return mFormatter.getFormattedValue(value, this);
        return mDefaultFormat.format(value);
    }
}
