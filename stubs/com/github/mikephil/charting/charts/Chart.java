// Stand-in for MPAndroidChart's Chart base view (library not served by Maven Central): keeps the
// data, x axis, legend and animation phases; subclasses draw the data plainly.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the legend, which may shrink the content area, then hands the rest to the subclass's
 * drawChart. The description is kept but never drawn here, whereas the library draws its text in a
 * corner of the chart by default.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected boolean mTouchEnabled = true;
    /** Fractions (0..1) of the data shown along x and of the values' height; 1 when not animating. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.#");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    public XAxis getXAxis() { return mXAxis; }

    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    public void setDescription(Description description) { mDescription = description; }

    // Kept as a setting: this stand-in has no touch gestures.
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis, Easing.EasingOption.Linear);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    public void animateXY(int durationMillisX, int durationMillisY,
                          Easing.EasingOption easingX, Easing.EasingOption easingY) {
        animatePhase(true, durationMillisX, easingX);
        animatePhase(false, durationMillisY, easingY);
    }

    private void animatePhase(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) mPhaseX = phase;
                else mPhaseY = phase;
                invalidate();
            }
        });
        if (x) mPhaseX = 0f;
        else mPhaseY = 0f;
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(float value) {
        return mValueFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the library draws its no-data text; this stub leaves the view blank.
        if (mData == null || mData.getEntryCount() == 0) return;
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawLegend(canvas, content);
        if (content.width() <= 0 || content.height() <= 0) return;
        drawChart(canvas, content);
    }

    /** Draws the data inside the given area (already without the legend's space). */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Draws a colour square and label per labelled data set; outside mode takes its space from content. */
    private void drawLegend(Canvas canvas, RectF content) {
        if (!mLegend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        if (labels.isEmpty()) return;

        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float square = dp(mLegend.getTextSize());
        float gap = dp(4f);
        float lineHeight = Math.max(square, mTextPaint.getFontSpacing());
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;

        float[] widths = new float[labels.size()];
        float totalWidth = 0f;
        float maxWidth = 0f;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = square + gap + mTextPaint.measureText(labels.get(i));
            totalWidth += widths[i] + (i > 0 ? dp(mLegend.getXEntrySpace()) : 0f);
            maxWidth = Math.max(maxWidth, widths[i]);
        }
        float blockWidth = horizontal ? totalWidth : maxWidth;
        float blockHeight = horizontal ? lineHeight
                : labels.size() * lineHeight + (labels.size() - 1) * dp(mLegend.getYEntrySpace());
        float margin = dp(mLegend.getYOffset());

        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER: left = content.centerX() - blockWidth / 2f; break;
            case RIGHT: left = content.right - dp(mLegend.getXOffset()) - blockWidth; break;
            default: left = content.left + dp(mLegend.getXOffset()); break;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP: top = content.top + margin; break;
            case CENTER: top = content.centerY() - blockHeight / 2f; break;
            default: top = content.bottom - margin - blockHeight; break;
        }
        if (!mLegend.isDrawInsideEnabled()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                content.top += blockHeight + 2 * margin;
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                content.bottom -= blockHeight + 2 * margin;
            }
        }

        float x = left;
        float y = top;
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            float squareTop = y + (lineHeight - square) / 2f;
            canvas.drawRect(x, squareTop, x + square, squareTop + square, mPaint);
            canvas.drawText(labels.get(i), x + square + gap,
                    y + lineHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            if (horizontal) x += widths[i] + dp(mLegend.getXEntrySpace());
            else y += lineHeight + dp(mLegend.getYEntrySpace());
        }
    }
}
