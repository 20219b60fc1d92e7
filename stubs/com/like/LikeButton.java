// Stand-in for LikeButton (library not served by Maven Central): a view that toggles liked on each
// click, shows the like/unlike drawable (a plain heart if none is set) and tells its OnLikeListener;
// setLiked sets the state without telling it.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean mLiked = false;
    private OnLikeListener mListener;
    private Drawable mLikeDrawable;
    private Drawable mUnlikeDrawable;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click flips the state and redraws straight away, while the library's
                // LikeButton also plays its burst animation around the icon, which this stub
                // leaves out.
                mLiked = !mLiked;
                invalidate();
                if (mListener != null) {
                    if (mLiked) mListener.liked(LikeButton.this);
                    else mListener.unLiked(LikeButton.this);
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    public void setLiked(Boolean status) {
        mLiked = status;
        invalidate();
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLikeDrawableRes(int resId) {
        mLikeDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setUnlikeDrawableRes(int resId) {
        mUnlikeDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) return;
        float x = left + (w - size) / 2f;
        float y = top + (h - size) / 2f;

        Drawable drawable = mLiked ? mLikeDrawable : mUnlikeDrawable;
        if (drawable != null) {
            drawable.setBounds(Math.round(x), Math.round(y), Math.round(x + size), Math.round(y + size));
            drawable.draw(canvas);
            return;
        }
        // A heart: filled red when liked, grey outline when not.
        mHeart.reset();
        mHeart.moveTo(x + size / 2f, y + size * 0.9f);
        mHeart.cubicTo(x - size * 0.1f, y + size * 0.45f, x + size * 0.15f, y - size * 0.05f,
                x + size / 2f, y + size * 0.28f);
        mHeart.cubicTo(x + size * 0.85f, y - size * 0.05f, x + size * 1.1f, y + size * 0.45f,
                x + size / 2f, y + size * 0.9f);
        mHeart.close();
        if (mLiked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(229, 57, 53));
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(size / 14f);
            mPaint.setColor(Color.GRAY);
        }
        canvas.drawPath(mHeart, mPaint);
    }
}
