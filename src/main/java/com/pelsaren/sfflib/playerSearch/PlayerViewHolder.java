package com.pelsaren.sfflib.playerSearch;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one player search row, kept in the row's tag. */
class PlayerViewHolder {
    TextView nameView, teamView, seasonScoreView, postView, roiView, roundScoreView, priceView, numberView;
    ImageView shirtView;
    int playerId;
}
