package com.pelsaren.varzesh11v2.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A small red count badge drawn over another view. Its text is the count; with no text it is
 * hidden.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding(dp(5), 0, dp(5), 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Places the badge over target. A target whose parent is a FrameLayout gets the badge as a
     * sibling; otherwise the target is wrapped, at the same index and with the same layout
     * params, in a new FrameLayout that holds the target and the badge.
     */
    public void setTargetView(View target) {
        removeBadge();
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            int index = parentGroup.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentGroup.removeView(target);

            FrameLayout container = new FrameLayout(getContext());
            parentGroup.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    /** A Gravity value, for example Gravity.CENTER or Gravity.END | Gravity.TOP. */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp(leftDp), dp(topDp), dp(rightDp), dp(bottomDp));
        setLayoutParams(params);
    }

    /** Takes the badge off the view it was placed over. */
    public void removeBadge() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
