// Stand-in for FancyShowCaseView (library not served by Maven Central): a dimmed overlay on the
// decor view with a hole around the focused view and a title or custom layout; a tap dismisses it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private final Activity mActivity;
    private final View mFocusView;
    private final FocusShape mShape;
    private final int mRoundRectRadius;
    private final int mBorderSize;
    private TextView mTitleView;
    private Runnable mOnDismissed;

    private final RectF mHole = new RectF();
    private boolean mHasHole = false;
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int[] mLocation = new int[2];

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateHole();
                }
            };

    private FancyShowCaseView(Builder builder) {
        super(builder.mActivity);
        mActivity = builder.mActivity;
        mFocusView = builder.mFocusView;
        mShape = builder.mShape;
        mRoundRectRadius = builder.mRoundRectRadius;
        mBorderSize = builder.mBorderSize;
        setWillNotDraw(false);
        setClickable(true);
        mDimPaint.setColor(Color.argb(187, 0, 0, 0));
        mDimPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderSize);

        if (builder.mCustomViewRes != 0) {
            View custom = LayoutInflater.from(mActivity).inflate(builder.mCustomViewRes, this, false);
            addView(custom);
            if (builder.mInflateListener != null) builder.mInflateListener.onViewInflated(custom);
        } else if (builder.mTitle != null && !builder.mTitle.isEmpty()) {
            mTitleView = new TextView(mActivity);
            mTitleView.setText(builder.mTitle);
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setTextSize(20);
            mTitleView.setGravity(Gravity.CENTER);
            int pad = dp(24);
            mTitleView.setPadding(pad, pad, pad, pad);
            addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /** Adds the overlay on top of the activity's content. */
    public void show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        if (getParent() == null) {
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Removes the overlay; a queue then shows its next showcase. */
    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (mOnDismissed != null) {
            Runnable r = mOnDismissed;
            mOnDismissed = null;
            r.run();
        }
    }

    void setOnDismissedRunnable(Runnable runnable) {
        mOnDismissed = runnable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    /** Finds the focused view's place in this overlay (it may be laid out only after show). */
    private void updateHole() {
        boolean hasHole = false;
        RectF hole = new RectF();
        if (mFocusView != null && mFocusView.isAttachedToWindow() && mFocusView.getWidth() > 0) {
            mFocusView.getLocationInWindow(mLocation);
            float left = mLocation[0];
            float top = mLocation[1];
            getLocationInWindow(mLocation);
            left -= mLocation[0];
            top -= mLocation[1];
            float pad = dp(4);
            hole.set(left - pad, top - pad, left + mFocusView.getWidth() + pad,
                    top + mFocusView.getHeight() + pad);
            if (mShape == FocusShape.CIRCLE) {
                float r = (float) Math.hypot(hole.width(), hole.height()) / 2f;
                float cx = hole.centerX();
                float cy = hole.centerY();
                hole.set(cx - r, cy - r, cx + r, cy + r);
            }
            hasHole = true;
        }
        if (hasHole != mHasHole || !hole.equals(mHole)) {
            mHasHole = hasHole;
            mHole.set(hole);
            placeTitle();
            invalidate();
        }
    }

    /** Puts the title below the hole when the hole is in the upper half, else above it. */
    private void placeTitle() {
        if (mTitleView == null) return;
        LayoutParams params = (LayoutParams) mTitleView.getLayoutParams();
        if (!mHasHole) {
            params.gravity = Gravity.CENTER;
            params.topMargin = 0;
            params.bottomMargin = 0;
        } else if (mHole.centerY() < getHeight() / 2f) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = (int) mHole.bottom;
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.topMargin = 0;
            params.bottomMargin = (int) (getHeight() - mHole.top);
        }
        mTitleView.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mHasHole) {
            if (mShape == FocusShape.CIRCLE) {
                mPath.addOval(mHole, Path.Direction.CW);
            } else {
                mPath.addRoundRect(mHole, mRoundRectRadius, mRoundRectRadius, Path.Direction.CW);
            }
        }
        canvas.drawPath(mPath, mDimPaint);
        if (mHasHole && mBorderSize > 0) {
            if (mShape == FocusShape.CIRCLE) {
                canvas.drawOval(mHole, mBorderPaint);
            } else {
                canvas.drawRoundRect(mHole, mRoundRectRadius, mRoundRectRadius, mBorderPaint);
            }
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Activity mActivity;
        private View mFocusView;
        private String mTitle;
        private int mCustomViewRes;
        private OnViewInflateListener mInflateListener;
        private FocusShape mShape = FocusShape.CIRCLE;
        private int mRoundRectRadius = 15;
        private int mBorderSize = 0;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder focusOn(View view) {
            mFocusView = view;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        /** A layout shown instead of the title; the listener gets the inflated view. */
        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            mCustomViewRes = layoutResource;
            mInflateListener = listener;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            mShape = shape;
            return this;
        }

        /** Corner radius in pixels of a rounded-rectangle hole. */
        public Builder roundRectRadius(int radius) {
            mRoundRectRadius = radius;
            return this;
        }

        /** Width in pixels of the white border drawn around the hole. */
        public Builder focusBorderSize(int size) {
            mBorderSize = size;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
