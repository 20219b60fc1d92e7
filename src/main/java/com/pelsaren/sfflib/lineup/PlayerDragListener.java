package com.pelsaren.sfflib.lineup;

import android.view.DragEvent;
import android.view.View;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;

/**
 * Every slot receives the drag events. MainActivity.draggedPlayerId holds the dragged player's id,
 * set on long click, and MainActivity.dropTargetId holds the hovered target.
 */
public class PlayerDragListener implements View.OnDragListener {

    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();

        PlayerItem target = (PlayerItem) v.getTag();
        PlayerItem dragged = TeamLineup.findPitchPlayer(MainActivity.draggedPlayerId);
        // ACTION_DRAG_ENDED is always handled, even by slots that cannot take the drop, so every
        // slot clears its highlight.
        boolean canSwap = TeamLineup.canSwap(dragged, target) || action == DragEvent.ACTION_DRAG_ENDED;

        if (canSwap) {
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (!canSwap)
                        return false;

                    v.setBackgroundResource(R.drawable.player_drop_active);
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundResource(R.drawable.player_drop_hover);
                    MainActivity.dropTargetId = target.playerId;
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving a target resets it to 0, so a drop outside any slot passes 0 to
                    // swapPlayers.
                    MainActivity.dropTargetId = 0;
                    v.setBackgroundResource(R.drawable.player_drop_active);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackgroundResource(0);
                    // The dragged slot is shown again and swapPlayers runs only while dropHandled
                    // is still false; the long click sets it false.
                    if (!TeamLineup.dropHandled) {
                        TeamLineup.findPitchPlayer(MainActivity.draggedPlayerId).show();
                        TeamLineup.swapPlayers(MainActivity.draggedPlayerId, MainActivity.dropTargetId);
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
