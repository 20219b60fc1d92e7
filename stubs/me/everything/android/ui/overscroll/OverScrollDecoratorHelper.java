// Stand-in for overscroll-decor's OverScrollDecoratorHelper (its served build takes AndroidX views
// only): turns on the platform's own over-scroll edge effect for support-library views.
package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollDecoratorHelper() {
    }

    /** The edge effect shows at the pager's first and last page. */
    public static void setUpOverScroll(ViewPager viewPager) {
        viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * The edge effect shows at the list's ends. The platform effect follows the list's own scroll
     * direction, so the orientation is only checked.
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        if (orientation != ORIENTATION_VERTICAL && orientation != ORIENTATION_HORIZONTAL) {
            throw new IllegalArgumentException("Unknown orientation " + orientation);
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
