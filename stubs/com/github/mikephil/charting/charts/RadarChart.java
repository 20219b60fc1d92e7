// Stand-in for MPAndroidChart's RadarChart (library not served by Maven Central): keeps its data
// and draws plainly a web (spokes and rings) with one polygon per data set and spoke labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getYAxis() { return mYAxis; }

    /** Width in dp of the spokes. */
    public void setWebLineWidth(float widthDp) { mWebLineWidth = widthDp; }

    /** Width in dp of the rings. */
    public void setWebLineWidthInner(float widthDp) { mInnerWebLineWidth = widthDp; }

    public void setWebColor(int color) { mWebColor = color; }

    public void setWebColorInner(int color) { mWebColorInner = color; }

    /** Alpha (0..255) of spokes and rings. */
    public void setWebAlpha(int alpha) { mWebAlpha = alpha; }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        int slices = mData.getMaxEntryCount();
        if (slices == 0) return;
        float dataMin = mData.getYMin();
        mYAxis.calculate(Math.min(0f, dataMin), mData.getYMax());
        float min = mYAxis.getAxisMinimum();
        float max = mYAxis.getAxisMaximum();

        float labelSpace = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            labelSpace = mTextPaint.getFontSpacing() * 1.5f;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = Math.min(content.width(), content.height()) / 2f - labelSpace - dp(4f);
        if (radius <= 0) return;
        // Spokes start at a fixed angle, straight up; the library's radar chart can also be turned
        // by dragging, which this stub does not support.
        float slice = 360f / slices;

        // Spokes.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < slices; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i * slice), pointY(cy, radius, i * slice), mPaint);
        }

        // Rings, one per y tick above the minimum.
        float[] ticks = mYAxis.getTicks();
        mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        for (float tick : ticks) {
            if (tick <= min) continue;
            float r = (tick - min) / (max - min) * radius;
            Path ring = new Path();
            for (int i = 0; i < slices; i++) {
                float x = pointX(cx, r, i * slice);
                float y = pointY(cy, r, i * slice);
                if (i == 0) ring.moveTo(x, y);
                else ring.lineTo(x, y);
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }

        // Data polygons: the y animation grows them from the centre, the x animation opens them
        // around it.
        for (IRadarDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path polygon = new Path();
            for (int i = 0; i < count; i++) {
                float value = set.getEntryForIndex(i).getY();
                float r = (value - min) / (max - min) * radius * mPhaseY;
                float angle = i * slice * mPhaseX;
                xs[i] = pointX(cx, r, angle);
                ys[i] = pointY(cy, r, angle);
                if (i == 0) polygon.moveTo(xs[i], ys[i]);
                else polygon.lineTo(xs[i], ys[i]);
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(polygon, mPaint);
            }
            if (set.getLineWidth() > 0f) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                mPaint.setColor(set.getColor());
                canvas.drawPath(polygon, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    canvas.drawText(formatValue(set.getEntryForIndex(i).getY()), xs[i], ys[i] - dp(4f), mTextPaint);
                }
            }
        }

        // Y labels up the first spoke.
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mYAxis.getTextSize()));
            mTextPaint.setColor(mYAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (float tick : ticks) {
                float r = (tick - min) / (max - min) * radius;
                canvas.drawText(mYAxis.getFormattedLabel(tick), cx + dp(mYAxis.getXOffset()),
                        cy - r, mTextPaint);
            }
        }

        // Spoke labels just outside the web; the formatter gets the spoke index.
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float r = radius + labelSpace / 2f;
            for (int i = 0; i < slices; i++) {
                float x = pointX(cx, r, i * slice) + dp(mXAxis.getXOffset());
                float y = pointY(cy, r, i * slice) + dp(mXAxis.getYOffset())
                        - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                canvas.drawText(mXAxis.getFormattedLabel(i), x, y, mTextPaint);
            }
        }
    }

    /** A point at the given distance from the centre; angle 0 is straight up, clockwise. */
    private static float pointX(float cx, float r, float angleDeg) {
        return cx + r * (float) Math.sin(Math.toRadians(angleDeg));
    }

    private static float pointY(float cy, float r, float angleDeg) {
        return cy - r * (float) Math.cos(Math.toRadians(angleDeg));
    }
}
