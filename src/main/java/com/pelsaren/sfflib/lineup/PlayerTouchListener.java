/*
 * Records where each touch lands inside a slot into its PlayerItem; returning false lets the
 * view's click and long-click handling go on.
 */
package com.pelsaren.sfflib.lineup;

import android.view.MotionEvent;
import android.view.View;

public class PlayerTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PlayerItem item = (PlayerItem) v.getTag();
                item.touchX = event.getX();
                item.touchY = event.getY();
                break;
        }
        return false;
    }
}
