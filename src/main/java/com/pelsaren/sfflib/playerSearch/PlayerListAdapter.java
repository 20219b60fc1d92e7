/*
 * Binds the player results held in the shared static items array to list rows, one JSON object per
 * row. SearchPlayerDialog replaces items and calls notifyDataSetChanged(). getView then fills a
 * cached view holder with name, team, position letter, scores, price, shirt number and shirt
 * image. Each row opens the player profile on click and offers a buy or sell button, chosen by
 * whether TeamLineup already has the player on the pitch. After either action the list is redrawn,
 * so the button switches state.
 */
package com.pelsaren.sfflib.playerSearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.playerprofile.PlayerProfile;
import com.pelsaren.sfflib.playerprofile.PlayerSellDialog;
import com.pelsaren.sfflib.ui.TextViewHelper;
import com.pelsaren.sfflib.util.DecimalTrimmer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerListAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shows the same array. It may be null, which getCount
     * treats as zero rows.
     */
    public static JSONArray items = new JSONArray();


    @Override
    public int getCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows read items directly by position, so no item object or id is supplied here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated and given a holder, while a recycled row keeps its holder in
        // its tag. Every view below is therefore set on each pass, so a recycled row cannot show
        // the previous player's data.
        if (convertView == null) {
            convertView = MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.listitem_player_item, null);
            final PlayerViewHolder holder = new PlayerViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.teamView = (TextView) convertView.findViewById(R.id.tvTeam);
            holder.seasonScoreView = (TextView) convertView.findViewById(R.id.tvSeasonScore);
            holder.postView = (TextView) convertView.findViewById(R.id.tvPost);
            holder.roiView = (TextView) convertView.findViewById(R.id.tvRoi);
            holder.roundScoreView = (TextView) convertView.findViewById(R.id.tvRoundScore);
            holder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.shirtView = (ImageView) convertView.findViewById(R.id.ivShirt);
            convertView.setTag(holder);
        }

        try {

            final PlayerViewHolder holder = (PlayerViewHolder) convertView.getTag();
            final JSONObject player = items.getJSONObject(position);

            // Maps the Position text to a single letter; any other value leaves the letter empty.
            String positionStr = "";
            if (player.getString("Position").equals("Forward"))
                positionStr = "F";
            else if (player.getString("Position").equals("Defender"))
                positionStr = "D";
            else if (player.getString("Position").equals("Goalkeeper"))
                positionStr = "G";
            else if (player.getString("Position").equals("Midfielder"))
                positionStr = "M";

            TextViewHelper.setText(holder.nameView, player.getString("NameFa"));
            TextViewHelper.setText(holder.teamView, player.getString("NationalFa"));
            // Optional numbers are trimmed to one decimal with DecimalTrimmer. A missing key
            // blanks the view instead of leaving stale text from a recycled row.
            if (player.has("Point"))
                TextViewHelper.setText(holder.seasonScoreView, DecimalTrimmer.trimDecimals(player.getString("Point"), 1));
            else
                TextViewHelper.setText(holder.seasonScoreView, "");
            if (player.has("WeekPoint"))
                TextViewHelper.setText(holder.roundScoreView, DecimalTrimmer.trimDecimals(player.getString("WeekPoint"), 1));
            else
                TextViewHelper.setText(holder.roundScoreView, "");
            TextViewHelper.setText(holder.postView, positionStr);
            if (player.has("roi"))
                TextViewHelper.setText(holder.roiView, DecimalTrimmer.trimDecimals(player.getString("roi"), 1));
            else
                TextViewHelper.setText(holder.roiView, "");
            if (player.has("Value"))
                TextViewHelper.setText(holder.priceView, DecimalTrimmer.trimDecimals(player.getString("Value"), 1));
            else
                TextViewHelper.setText(holder.priceView, "");

            // The number line is shown only when the key is present and its value is neither 0 nor
            // empty, e.g. 7 is shown as a labelled number while 0 hides the view.
            if (player.has("number")) {
                if (!player.getString("number").equals("0") && !player.getString("number").equals("")) {
                    holder.numberView.setText("شماره " + player.getString("number"));
                    holder.numberView.setVisibility(View.VISIBLE);
                } else {
                    holder.numberView.setText("");
                    holder.numberView.setVisibility(View.GONE);
                }
            } else {
                holder.numberView.setText("");
                holder.numberView.setVisibility(View.GONE);
            }


            // A JSON null comes back from getString as the text null, which selects the built-in
            // white shirt; otherwise the image is loaded by its file name.
            if (player.getString("PicnamePNG").equals("null"))
                holder.shirtView.setImageResource(R.drawable.white_shirt);
            else
                MainActivity.loadImage("http://www.fantasy.example/images/players/png/" + player.getString("PicnamePNG"), holder.shirtView, MainActivity.activeInstance);
            // The id is stored in the holder so the click listener, which receives only the row
            // view, can recover it from the tag.
            holder.playerId = player.getInt("Id");

            convertView.setTag(holder);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerViewHolder holder2 = (PlayerViewHolder) v.getTag();
                    PlayerProfile.showPlayer(holder2.playerId);
                }
            });

            // A player not found on the pitch gets the add label and a txtWhite background on
            // ctrl. Buying passes SearchPlayerDialog.replacedId, the slot set by the last show().
            // notifyDataSetChanged() reruns getView, so the row switches to the remove state once
            // the lineup changes.
            if (TeamLineup.findPitchPlayer(holder.playerId) == null) {
                convertView.findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
                ((Button) convertView.findViewById(R.id.btn_buy)).setText("اضافه به تیم");
                convertView.findViewById(R.id.ctrl).setBackgroundResource(R.color.txtWhite);

                convertView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PlayerProfile.buyPlayer(SearchPlayerDialog.replacedId, SearchPlayerDialog.replacedId, player.getString("Position"), player);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ((Button) convertView.findViewById(R.id.btn_buy)).setText("حذف از تیم");
                convertView.findViewById(R.id.ctrl).setBackgroundResource(R.color.colorPrimary);
                convertView.findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
                // Selling builds a sell result for this player's id and applies it directly, then
                // redraws the list.
                convertView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerSellDialog.onSellResult(PlayerSellDialog.buildSellResult(holder.playerId));
                        notifyDataSetChanged();
                    }
                });
            }


        } catch (Exception e) {
            // Any failure, such as a missing Id or NameFa key, is printed and the row is returned
            // only partly bound.
            e.printStackTrace();
        }

        return convertView;
    }

}
