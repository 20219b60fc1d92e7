// Stand-in for MPAndroidChart's BarChart (library not served by Maven Central): keeps its data
// and draws each entry plainly as a bar from zero, with its value above or inside the bar top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws every entry as a single bar from zero (held within the axis range), shown progressively by
 * the animation phases. MPAndroidChart takes bar width from BarData (0.85 by default) and splits
 * stacked entries into segments; here width is fixed at 0.85 and only getY is drawn.
 */
public class BarChart extends BarLineChartBase<BarData> {
    /** Bar width in x units. */
    private static final float BAR_WIDTH = 0.85f;

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws a grey full-height column behind each bar. */
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }

    @Override
    protected float getXPadding() { return 0.5f; }

    @Override
    protected boolean isYRangeFromZero() { return true; }

    @Override
    protected void drawData(Canvas canvas) {
        float shownUpTo = mXMin + (mXMax - mXMin) * mPhaseX;
        float min = mAxisLeft.getAxisMinimum();
        float max = mAxisLeft.getAxisMaximum();
        float base = toPixelY(Math.max(min, Math.min(max, 0f)));
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() - BAR_WIDTH / 2f > shownUpTo) continue;
                float left = toPixelX(e.getX() - BAR_WIDTH / 2f);
                float right = toPixelX(e.getX() + BAR_WIDTH / 2f);
                float top = toPixelY(e.getY() * mPhaseY);

                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, mPlot.top, right, mPlot.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);

                if (set.isDrawValuesEnabled() && shouldDrawValues()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float gap = dp(3f);
                    boolean up = e.getY() >= 0;
                    // Above the bar means beyond its end; inside means just within it.
                    float y = (up == mDrawValueAboveBar) ? top - gap : top + gap - mTextPaint.ascent();
                    canvas.drawText(formatValue(e.getY()), (left + right) / 2f, y, mTextPaint);
                }
            }
        }
    }
}
