/*
 * Fills the views of the two row layouts from one JSON object. Both binders look up the same view
 * ids and take each text from the first present key in a fixed order. They give the row image a
 * random color and set a row click that passes the object and position to the adapter's listener.
 * Because rows are recycled, a key missing from the object leaves that view showing text from an
 * earlier binding.
 */
package com.pelsaren.sfflib.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.sfflib.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemBinder {

    /**
     * Index 0 to 15 gives the matching lowercase hex digit.
     */
    static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};

    private static void randomizeColorFilter(ImageView iv) {
        if (iv != null) {
            String color = "#";
            Random r = new Random();
            // Six random digits follow "#", giving a string like "#3fa0c1". Color.parseColor reads
            // six digits as an opaque color, and a new one is chosen on every bind, so a row's
            // color changes each time it is rebound.
            for (int i = 0; i < 6; i++)
                color += hexDigits[r.nextInt(16)];
            iv.setColorFilter( Color.parseColor(color));
        }
    }


    public static void bindTeamLeader(final JSONObjectAdapter adapter, final View view, final int position, final JSONObject contentMap) {
        TextView name = (TextView)view.findViewById(R.id.team_name);
        TextView score = (TextView)view.findViewById(R.id.team_score);
        TextView phone = (TextView)view.findViewById(R.id.team_mobile);

        TextView seq = (TextView)view.findViewById(R.id.team_seq);
        // Shows the position plus one after an opening parenthesis, so position 0 gives "(1"; the
        // layout must contain team_seq.
        seq.setText("("+(position+1));

        ImageView teamImage = (ImageView)view.findViewById(R.id.team_image);

        // Name precedence is teamName, then WeekId, then Name; a JSONException skips every field
        // after the one that failed.
        try {
            //Extract info
            if (contentMap.has("teamName"))
                name.setText(contentMap.getString("teamName"));
            else if (contentMap.has("WeekId"))
                name.setText(contentMap.getString("WeekId"));
            else if (contentMap.has("Name"))
                name.setText(contentMap.getString("Name"));

             // teamWeekScore wins over Score when both are present.
             if (contentMap.has("teamWeekScore"))
                score.setText(contentMap.getString("teamWeekScore"));
             else if (contentMap.has("Score"))
                 score.setText(contentMap.getString("Score"));

            // mobile wins over masked for the phone field.
            if (contentMap.has("mobile"))
                phone.setText(contentMap.getString("mobile"));
            else if (contentMap.has("masked"))
                phone.setText(contentMap.getString("masked"));

        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        randomizeColorFilter(teamImage);

        // The listener is read from the adapter at click time, so replacing adapter.listener later
        // still affects rows that are already bound.
        if (adapter != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        adapter.listener.onItemClick(contentMap, position);
                    }
                }

            });
        }
    }

    /**
     * Unlike bindTeamLeader, this does not set a sequence number.
     */
    public static void bindScoreHistory(final JSONObjectAdapter adapter, final View view, final int position, final JSONObject contentMap) {

        TextView name = (TextView)view.findViewById(R.id.team_name);
        TextView score = (TextView)view.findViewById(R.id.team_score);
        TextView phone = (TextView)view.findViewById(R.id.team_mobile);

        ImageView teamImage = (ImageView)view.findViewById(R.id.team_image);

        randomizeColorFilter(teamImage);

        try {
            //Extract info
            if (contentMap.has("Name"))
                name.setText(contentMap.getString("Name"));
            // Both score keys are checked on their own, so when both exist Score overwrites
            // teamWeekScore, the reverse of bindTeamLeader.
            if (contentMap.has("teamWeekScore"))
                score.setText(contentMap.getString("teamWeekScore"));
            if (contentMap.has("Score"))
                score.setText(contentMap.getString("Score"));
            // Only mobile is read here; a masked value is never shown.
            if (contentMap.has("mobile"))
                phone.setText(contentMap.getString("mobile"));

        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        if (adapter != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        adapter.listener.onItemClick(contentMap, position);
                    }
                }

            });
        }
    }


}
