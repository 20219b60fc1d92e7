/*
 * Starts a drag for a slot only while the team is unlocked: it resets dropHandled, records the
 * dragged id, clears the drop target and hides the slot until the drag ends.
 */
package com.pelsaren.sfflib.lineup;

import android.content.ClipData;
import android.view.View;

import com.pelsaren.sfflib.MainActivity;

public class PlayerLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        if(TeamScreen.isLocked()) {
            return false;
        }else {

            TeamLineup.dropHandled=false;
            PlayerItem item = (PlayerItem) v.getTag();
            MainActivity.draggedPlayerId = item.playerId;
            MainActivity.dropTargetId = 0;
            v.setVisibility(View.INVISIBLE);
            View.DragShadowBuilder db = new PlayerDragShadow(v);
            v.startDrag(ClipData.newPlainText("", ""), db, null, 0);

        }
        return false;
    }

}
