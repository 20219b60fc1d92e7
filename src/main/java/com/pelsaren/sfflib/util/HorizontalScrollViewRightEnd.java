/*
 * A horizontal scroll view that jumps to its right end whenever a layout pass changes its size or
 * position.
 */
package com.pelsaren.sfflib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewRightEnd extends HorizontalScrollView {

    public HorizontalScrollViewRightEnd (Context context) {
         super (context);
    }

    public HorizontalScrollViewRightEnd (Context context, AttributeSet attrs) {
         super (context,attrs);
    }

    public HorizontalScrollViewRightEnd (Context context, AttributeSet attrs, int defStyle) {
         super (context,attrs,defStyle);
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
         super.onLayout (changed,l,t,r,b);
         // Scrolling only on changed layouts leaves the scroll position alone on other relayouts;
         // it runs after super has laid out the child, so the right edge is known.
         if ( changed ) {
              fullScroll (FOCUS_RIGHT);
         }
    }

}
