// Stand-in for ShimmerRecyclerView (library not served by Maven Central): a RecyclerView that can
// show pulsing grey placeholder rows while loading, then switch back to the adapter set on it.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ShimmerRecyclerView extends RecyclerView {
    private final PlaceholderAdapter mShimmerAdapter = new PlaceholderAdapter();
    private RecyclerView.Adapter mActualAdapter;
    private RecyclerView.LayoutManager mActualLayoutManager;
    private RecyclerView.LayoutManager mShimmerLayoutManager;
    private boolean mShimmerShown = false;
    private int mDemoChildCount = 10;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Number of placeholder rows shown by showShimmerAdapter. */
    public void setDemoChildCount(int count) {
        mDemoChildCount = Math.max(0, count);
        mShimmerAdapter.notifyDataSetChanged();
    }

    /** Shows placeholder rows in place of the adapter until hideShimmerAdapter. */
    public void showShimmerAdapter() {
        if (!mShimmerShown) {
            mShimmerShown = true;
            // Placeholders need a layout manager even if the caller sets its own only later.
            mActualLayoutManager = getLayoutManager();
            if (mActualLayoutManager == null) {
                mShimmerLayoutManager = new LinearLayoutManager(getContext());
                super.setLayoutManager(mShimmerLayoutManager);
            }
        }
        super.setAdapter(mShimmerAdapter);
    }

    /** Removes the placeholders and shows the adapter last given to setAdapter. */
    public void hideShimmerAdapter() {
        if (!mShimmerShown) return;
        mShimmerShown = false;
        if (mActualLayoutManager != null && getLayoutManager() == mShimmerLayoutManager) {
            super.setLayoutManager(mActualLayoutManager);
        }
        mShimmerLayoutManager = null;
        super.setAdapter(mActualAdapter);
    }

    /** While placeholders are shown the adapter is kept and shown on hideShimmerAdapter. */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mActualAdapter = adapter;
        if (!mShimmerShown) super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (mShimmerShown) mActualLayoutManager = layout;
        super.setLayoutManager(layout);
    }

    private final class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new PlaceholderRow(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(row, 80)));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(700);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            holder.itemView.startAnimation(pulse);
        }

        @Override
        public int getItemCount() {
            return mDemoChildCount;
        }
    }

    private static int dp(View view, float value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    /** A grey circle and two grey text bars. */
    private static final class PlaceholderRow extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlaceholderRow(Context context) {
            super(context);
            mPaint.setColor(Color.rgb(224, 224, 224));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float pad = dp(this, 12);
            float h = getHeight();
            float w = getWidth();
            float size = h - 2 * pad;
            // Right-to-left layout: the circle sits on the right.
            canvas.drawCircle(w - pad - size / 2f, h / 2f, size / 2f, mPaint);
            float right = w - 2 * pad - size;
            float bar = dp(this, 12);
            canvas.drawRect(pad, pad + bar / 2f, right, pad + bar * 1.5f, mPaint);
            canvas.drawRect(pad + (right - pad) / 3f, h - pad - bar * 1.5f, right, h - pad - bar / 2f, mPaint);
        }
    }
}
