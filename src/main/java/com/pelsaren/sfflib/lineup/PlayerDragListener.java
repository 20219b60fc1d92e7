package com.pelsaren.sfflib.lineup;

import android.view.DragEvent;
import android.view.View;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;

/**
 * Every slot receives the drag events. MainActivity.selectedTab holds the dragged player's id, set
 * on long click, and MainActivity.lastPage holds the hovered target.
 */
public class PlayerDragListener implements View.OnDragListener {

    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();

        PlayerItem item1 = (PlayerItem) v.getTag();
        PlayerItem item2 = TeamLineup.findPitchPlayer(MainActivity.selectedTab);
        // ACTION_DRAG_ENDED is always handled, even by slots that cannot take the drop, so every
        // slot clears its highlight.
        boolean canSwap = TeamLineup.canSwap(item2, item1) || action == DragEvent.ACTION_DRAG_ENDED;

        if (canSwap) {
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (!canSwap)
                        return false;

                    v.setBackgroundResource(R.drawable.player_drop_active);
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundResource(R.drawable.player_drop_hover);
                    MainActivity.lastPage = item1.playerId;
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving a target resets it to 0, so a drop outside any slot passes 0 to
                    // swapPlayers.
                    MainActivity.lastPage = 0;
                    v.setBackgroundResource(R.drawable.player_drop_active);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackgroundResource(0);
                    // The dragged slot is shown again and swapPlayers runs only while needsSave is
                    // still false; the long click sets it false.
                    if (!TeamLineup.needsSave) {
                        TeamLineup.findPitchPlayer(MainActivity.selectedTab).show();
                        TeamLineup.swapPlayers(MainActivity.selectedTab, MainActivity.lastPage);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

}
