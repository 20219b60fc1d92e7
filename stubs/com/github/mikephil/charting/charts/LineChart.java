// Stand-in for MPAndroidChart's LineChart (library not served by Maven Central): keeps its data
// and draws each set plainly as a line (optionally filled) with a circle and value on each point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getXPadding() { return 0f; }

    @Override
    protected boolean isYRangeFromZero() { return false; }

    @Override
    protected void drawData(Canvas canvas) {
        // The x animation reveals the points from left to right.
        float shownUpTo = mXMin + (mXMax - mXMin) * mPhaseX;
        for (LineDataSet set : mData.getDataSets()) {
            int count = 0;
            float[] xs = new float[set.getEntryCount()];
            float[] ys = new float[set.getEntryCount()];
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > shownUpTo) continue;
                xs[count] = toPixelX(e.getX());
                ys[count] = toPixelY(e.getY() * mPhaseY);
                count++;
            }
            if (count == 0) continue;

            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 1; i < count; i++) line.lineTo(xs[i], ys[i]);

            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path(line);
                // The fill always reaches the plot's bottom edge; the library's default fill stops
                // at zero when the data set holds both positive and negative values.
                fill.lineTo(xs[count - 1], mPlot.bottom);
                fill.lineTo(xs[0], mPlot.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), mPaint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleHoleRadius()), mPaint);
                }
            }

            if (set.isDrawValuesEnabled() && shouldDrawValues()) {
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0, shown = 0; i < set.getEntryCount() && shown < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e.getX() > shownUpTo) continue;
                    canvas.drawText(formatValue(e.getY()), xs[shown],
                            ys[shown] - dp(set.getCircleRadius()) - dp(2f), mTextPaint);
                    shown++;
                }
            }
        }
    }
}
