// Stand-in for TriangleLabelView (library not served by Maven Central): a view that fills its
// top-left corner triangle with a colour and writes its primary text along the diagonal.
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleLabelView extends View {
    private String mPrimaryText = "";
    private final Paint mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTriangle = new Path();

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads none of the label's XML attributes, unlike the library's view, which takes its
     * colours, texts and corner from them; here the fill colour is fixed, the text is white and
     * the triangle always sits in the top-left corner.
     */
    public TriangleLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrianglePaint.setColor(Color.rgb(0, 150, 136));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setPrimaryText(String text) {
        mPrimaryText = text != null ? text : "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mTriangle.reset();
        mTriangle.moveTo(0, 0);
        mTriangle.lineTo(w, 0);
        mTriangle.lineTo(0, h);
        mTriangle.close();
        canvas.drawPath(mTriangle, mTrianglePaint);

        if (mPrimaryText.isEmpty()) return;
        // Text centred on the triangle's middle band, turned to run along the diagonal.
        mTextPaint.setTextSize(Math.min(w, h) / 4f);
        float cx = w * 0.3f;
        float cy = h * 0.3f;
        canvas.save();
        canvas.rotate((float) -Math.toDegrees(Math.atan2(h, w)), cx, cy);
        canvas.drawText(mPrimaryText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        canvas.restore();
    }
}
