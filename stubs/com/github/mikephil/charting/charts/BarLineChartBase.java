// Stand-in for MPAndroidChart's BarLineChartBase (library not served by Maven Central): a chart
// on x/y axes (left and right y axis, x labels below) that maps values into its plot area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Recomputes both axis ranges and the plot area on every draw, then draws the grid, the axes and
 * finally the subclass's data clipped to the plot. In this stub the plot always fills the content
 * area at scale one, whereas the library keeps a viewport that zoom and drag gestures move.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mDrawGridBackground = false;
    protected int mMaxVisibleValueCount = 100;
    protected float mVisibleXRangeMinimum = 0f;
    protected boolean mPinchZoom = false;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;

    /** The plot area of the last draw and the x range mapped onto it. */
    protected final RectF mPlot = new RectF();
    protected float mXMin;
    protected float mXMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleValueCount = count; }

    /** The x range shown is widened to at least this many x units. */
    public void setVisibleXRangeMinimum(float minXRange) { mVisibleXRangeMinimum = minXRange; }

    // Kept as settings: this stand-in has no zoom or drag gestures.
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    /** Extra x units shown on each side of the data (bars need half a bar). */
    protected abstract float getXPadding();

    /** Whether the automatic y range always takes in zero (bars grow from zero). */
    protected abstract boolean isYRangeFromZero();

    /** Draws the data sets inside mPlot. */
    protected abstract void drawData(Canvas canvas);

    protected float toPixelX(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    protected float toPixelY(float y) {
        float min = mAxisLeft.getAxisMinimum();
        float max = mAxisLeft.getAxisMaximum();
        return mPlot.bottom - (y - min) / (max - min) * mPlot.height();
    }

    protected boolean shouldDrawValues() {
        // The library multiplies this limit by the current x zoom scale; this stub has no zoom, so
        // the entry count is compared with the limit as set.
        return mData.getEntryCount() < mMaxVisibleValueCount;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        mXMin = mData.getXMin() - getXPadding();
        mXMax = mData.getXMax() + getXPadding();
        // In the library this minimum only limits how far the user can zoom in; here it widens the
        // range drawn from the start.
        if (mXMax - mXMin < mVisibleXRangeMinimum) {
            float center = (mXMin + mXMax) / 2f;
            mXMin = center - mVisibleXRangeMinimum / 2f;
            mXMax = center + mVisibleXRangeMinimum / 2f;
        }
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        mXAxis.calculate(mXMin, mXMax);
        mXMin = mXAxis.getAxisMinimum();
        mXMax = mXAxis.getAxisMaximum();

        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        float space = (yMax - yMin) * 0.1f;
        if (space == 0f) space = Math.max(1f, Math.abs(yMax) * 0.1f);
        float autoMin = isYRangeFromZero() ? Math.min(0f, yMin) : yMin - space;
        float autoMax = isYRangeFromZero() ? Math.max(0f, yMax) + (yMax > 0 ? space : 0f) : yMax + space;
        mAxisLeft.calculate(autoMin, autoMax);
        // Both y axes get the same range and toPixelY maps only with the left one, unlike the
        // library, which ranges each axis over the data sets that depend on it.
        mAxisRight.calculate(autoMin, autoMax);

        mPlot.set(content);
        mPlot.left += axisLabelWidth(mAxisLeft);
        mPlot.right -= axisLabelWidth(mAxisRight);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPlot.bottom -= mTextPaint.getFontSpacing() + dp(mXAxis.getYOffset());
        }
        if (mPlot.width() <= 0 || mPlot.height() <= 0) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mPlot, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(mPlot.left, content.top, mPlot.right, mPlot.bottom);
        drawData(canvas);
        canvas.restore();
    }

    private float axisLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float tick : axis.getTicks()) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(tick)));
        }
        return width + dp(axis.getXOffset());
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        float axisX = left ? mPlot.left : mPlot.right;
        canvas.drawLine(axisX, mPlot.top, axisX, mPlot.bottom, mPaint);
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float tick : axis.getTicks()) {
            float y = mPlot.bottom - (tick - min) / (max - min) * mPlot.height();
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float textX = left ? mPlot.left - dp(axis.getXOffset()) : mPlot.right + dp(axis.getXOffset());
                canvas.drawText(axis.getFormattedLabel(tick), textX,
                        y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float tick : mXAxis.getTicks()) {
            float x = toPixelX(tick);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                canvas.drawText(mXAxis.getFormattedLabel(tick), x,
                        mPlot.bottom + dp(mXAxis.getYOffset()) - mTextPaint.ascent(), mTextPaint);
            }
        }
    }
}
