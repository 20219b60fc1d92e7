/*
 * Binds a list of PItem rows, each showing a name, a value and a progress bar whose tint depends
 * on the value. onCreateViewHolder inflates the card and caches its three views in
 * PlayerItemsViewHolder. onBindViewHolder parses itemValue as an integer to pick a colour band and
 * set the progress. The list is held by reference, so the row count follows whatever the caller
 * has put in it.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class PlayerItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PItem> pItemList;
    private final Context context;

    public PlayerItemsAdapter(RecyclerView recyclerView, List<PItem> pItemList, Context context) {
        // Keeps the caller's list itself, so later additions appear after the caller notifies the
        // adapter.
        this.pItemList = pItemList;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_player_items, parent, false);
        return new PlayerItemsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PlayerItemsViewHolder) {
            PlayerItemsViewHolder playerItemsViewHolder = (PlayerItemsViewHolder) holder;
            playerItemsViewHolder.item_name.setText(pItemList.get(position).itemName);
            playerItemsViewHolder.item_value.setText(pItemList.get(position).itemValue);
            String itemName = pItemList.get(position).itemName;
            // Reset on every bind, because recycled holders may come from any row.
            playerItemsViewHolder.item_progress_bar.setBackgroundColor(context.getResources().getColor(R.color.white));
            try {
                // Colour bands: below 30 is red, 30 to 69 is yellow, 70 and above is green. For
                // example, "45" tints yellow and sets progress to 45. A non-numeric value throws
                // on the first parse, so neither tint nor progress is set for that row.
                if(Integer.valueOf(pItemList.get(position).itemValue)<30){
                    playerItemsViewHolder.item_progress_bar.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
                }
                if(Integer.valueOf(pItemList.get(position).itemValue)>=30 && Integer.valueOf(pItemList.get(position).itemValue)<70){
                    playerItemsViewHolder.item_progress_bar.getProgressDrawable().setColorFilter(Color.YELLOW, android.graphics.PorterDuff.Mode.SRC_IN);
                }
                if(Integer.valueOf(pItemList.get(position).itemValue)>=70){
                    playerItemsViewHolder.item_progress_bar.getProgressDrawable().setColorFilter(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);
                }
                playerItemsViewHolder.item_progress_bar.setProgress(Integer.valueOf(pItemList.get(position).itemValue));
            }
            catch (NumberFormatException ex){
                ex.printStackTrace();
            }
            playerItemsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return pItemList.size();
    }

    /**
     * Looks up the three views once per inflated card so binding does not call findViewById again.
     */
    public static class PlayerItemsViewHolder extends RecyclerView.ViewHolder {
        ProgressBar item_progress_bar;
        TextView item_name;
        TextView item_value;

        public PlayerItemsViewHolder(View itemView) {
            super(itemView);
            item_progress_bar = (ProgressBar) itemView.findViewById(R.id.simpleProgressBar);
            item_name = (TextView) itemView.findViewById(R.id.player_item_key);
            item_value = (TextView) itemView.findViewById(R.id.player_item_value);
        }
    }

}
