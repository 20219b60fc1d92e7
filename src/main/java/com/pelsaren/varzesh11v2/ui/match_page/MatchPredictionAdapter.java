/*
 * Shows a match's top score predictions as cards. The owning fragment passes in a parsed list and
 * both teams' logo URLs. onCreateViewHolder inflates one card per row and caches its views in
 * MatchPredictionViewHolder, and onBindViewHolder fills that card from the list entry at the row's
 * position. The two logos are the same on every row, and only the score, percentage text and
 * progress bar vary.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

class MatchPredictionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind and sized by getItemCount. The field holds the caller's list
     * object itself, so entries the fragment appends are the ones shown here.
     */
    private final List<MatchPrediction> matchPredictionList;
    private final Context context;
    /**
     * Logo URLs handed to Picasso for every row, host and guest alike.
     */
    private String hostLogo;
    private String guestLogo;
    private String hostName;
    private String guestName;

    public MatchPredictionAdapter(RecyclerView rv_top_predictions, List<MatchPrediction> matchPredictionList, Context context, String hostLogo, String guestLogo, String hostName, String guestName) {
        this.matchPredictionList = matchPredictionList;
        this.context = context;
        this.hostLogo = hostLogo;
        this.guestLogo = guestLogo;
        this.hostName = hostName;
        this.guestName = guestName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_match_prediction, parent, false);
        MatchPredictionViewHolder mpvh = new MatchPredictionViewHolder(v);
        return mpvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MatchPredictionViewHolder) {
            try {
                MatchPredictionViewHolder matchPredictionViewHolder = (MatchPredictionViewHolder) holder;

                Picasso.with(context).load(hostLogo).into(matchPredictionViewHolder.iv_match_pre_host);
                Picasso.with(context).load(guestLogo).into(matchPredictionViewHolder.iv_match_pre_guest);
                // The score is written with guest goals first, then host goals: guestGoal "2" and
                // hostGoal "1" show as "2 - 1".
                matchPredictionViewHolder.txt_match_pre_score.setText(matchPredictionList.get(position).guestGoal + " - " + matchPredictionList.get(position).hostGoal);
                matchPredictionViewHolder.txt_match_pre_percentage.setText(matchPredictionList.get(position).scorePercentage + " % ");
                // The share text is rounded to a whole percent for the bar, so "37.6" becomes 38.
                // A non-numeric share throws here after the percentage text is already set, so a
                // recycled card keeps whatever progress it showed before.
                int percentage = Math.round(Float.valueOf(matchPredictionList.get(position).scorePercentage));
                matchPredictionViewHolder.pb_match_pre.setProgress(percentage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return matchPredictionList == null ? 0 : matchPredictionList.size();
    }


    public static class MatchPredictionViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_match_pre_host;
        ImageView iv_match_pre_guest;
        TextView txt_match_pre_score;
        TextView txt_match_pre_percentage;
        ProgressBar pb_match_pre;

        public MatchPredictionViewHolder(View itemView) {
            super(itemView);
            try {
                iv_match_pre_host = (ImageView) itemView.findViewById(R.id.iv_match_pre_host);
                iv_match_pre_guest = (ImageView) itemView.findViewById(R.id.iv_match_pre_guest);
                txt_match_pre_score = (TextView) itemView.findViewById(R.id.txt_match_pre_score);
                txt_match_pre_percentage = (TextView) itemView.findViewById(R.id.txt_match_pre_percentage);
                pb_match_pre = (ProgressBar) itemView.findViewById(R.id.pb_match_pre);
                // Caps the bar at 100 so the rounded percentage maps straight onto it, for example
                // 38 fills 38 of 100.
                pb_match_pre.setMax(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
