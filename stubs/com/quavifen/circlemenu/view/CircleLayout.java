// Stand-in for the circle menu's CircleLayout (library not served by Maven Central): lays its
// children on a circle; a tapped child turns the circle to the first-child position and is selected.
package com.quavifen.circlemenu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

// Attributes come through the app's generated R: the fixed numbers of com.quavifen.circlemenu.R
// (kept from the first commit) are not the ones aapt gives these attributes.
import com.pelsaren.varzesh11v2.R;

/**
 * Attributes (styleable CircleLayout): firstChildPosition, the angle in
 * degrees clockwise from east where the selected child sits (East 0, South 90, West 180,
 * North 270; default South); radius, a dimension (default: fits the view); speed, degrees turned
 * per 16 ms frame (default 10); isRotating, whether taps turn the circle (default true).
 */
public class CircleLayout extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnRotationFinishedListener {
        void onRotationFinished(View view);
    }

    public interface OnCenterClickListener {
        void onCenterClick();
    }

    private static final float FRAME_MILLIS = 16f;

    private float mFirstChildAngle = 90f;
    private float mRadius = -1f;
    private float mSpeed = 10f;
    private boolean mRotating = true;

    /** Angle of child 0; child i sits at mAngle + i * 360 / childCount. */
    private float mAngle;
    private View mSelectedItem;
    private ValueAnimator mRotation;
    private float mLayoutRadius;

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemClickListener mOnItemClickListener;
    private OnRotationFinishedListener mOnRotationFinishedListener;
    private OnCenterClickListener mOnCenterClickListener;
    private final GestureDetector mGestureDetector;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLayout, defStyleAttr, 0);
            mFirstChildAngle = a.getInt(R.styleable.CircleLayout_firstChildPosition, (int) mFirstChildAngle);
            mRadius = a.getDimension(R.styleable.CircleLayout_radius, mRadius);
            mSpeed = Math.max(1, a.getInt(R.styleable.CircleLayout_speed, (int) mSpeed));
            mRotating = a.getBoolean(R.styleable.CircleLayout_isRotating, mRotating);
            a.recycle();
        }
        mAngle = mFirstChildAngle;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
        mOnRotationFinishedListener = listener;
    }

    public void setOnCenterClickListener(OnCenterClickListener listener) {
        mOnCenterClickListener = listener;
    }

    /** The child at the first-child position (the first child until a rotation). */
    public View getSelectedItem() {
        if (mSelectedItem == null && getChildCount() > 0) mSelectedItem = getChildAt(0);
        return mSelectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childSpecW = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childSpecH = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, childSpecW, childSpecH);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int wanted = mRadius > 0 ? Math.round(2 * mRadius) + maxChild
                : Math.round(300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        mLayoutRadius = mRadius > 0 ? mRadius : Math.min(cx, cy) - maxChild / 2f;
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            double angle = Math.toRadians(mAngle + i * step);
            int x = Math.round(cx + mLayoutRadius * (float) Math.cos(angle));
            int y = Math.round(cy + mLayoutRadius * (float) Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                onChildTapped(i, child);
                return;
            }
        }
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) < mLayoutRadius && mOnCenterClickListener != null) {
            mOnCenterClickListener.onCenterClick();
        }
    }

    private void onChildTapped(int index, final View child) {
        if (mRotation != null && mRotation.isRunning()) return;
        if (child == getSelectedItem() || !mRotating) {
            if (child != getSelectedItem()) select(child);
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(child);
            return;
        }
        float childAngle = mAngle + index * 360f / getChildCount();
        float delta = ((mFirstChildAngle - childAngle) % 360f + 540f) % 360f - 180f;
        mRotation = ValueAnimator.ofFloat(mAngle, mAngle + delta);
        mRotation.setDuration((long) (Math.abs(delta) / mSpeed * FRAME_MILLIS));
        mRotation.setInterpolator(new DecelerateInterpolator());
        mRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mRotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAngle = (mAngle % 360f + 360f) % 360f;
                requestLayout();
                select(child);
                if (mOnRotationFinishedListener != null) mOnRotationFinishedListener.onRotationFinished(child);
            }
        });
        mRotation.start();
    }

    private void select(View child) {
        mSelectedItem = child;
        if (mOnItemSelectedListener != null) mOnItemSelectedListener.onItemSelected(child);
    }
}
