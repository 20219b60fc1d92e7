/*
 * Shows a football player's profile in a dialog and lets the user buy, sell, upgrade or make
 * captain that player for the fantasy team held in TeamLineup. showPlayer builds a new dialog and
 * wires its buttons, then asks FantasyApi for the player; bindPlayerData fills the views from the
 * response and starts loadScoreChart, which draws the weekly score chart from a second request.
 * All methods share the static fields dialog, playerData and playerId, so showPlayer must run
 * first and playerData must be bound before the buy, sell and upgrade handlers can read it. A
 * purchase is built locally as a JSON result and handed to PlayerTransactionHandler before the
 * dialog switches to its owned-player layout. The upgrade tasks take server responses and write
 * them back into playerData and the views.
 */
package com.pelsaren.sfflib.playerprofile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.lineup.TeamScreen;
import com.pelsaren.sfflib.playerSearch.SearchPlayerDialog;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.ui.TextViewHelper;
import com.pelsaren.sfflib.util.AppUtils;
import com.pelsaren.sfflib.util.DecimalTrimmer;
import com.pelsaren.sfflib.util.ResponseChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfile {
    /**
     * Whether the shown player is the team captain; set from TeamLineup in bindPlayerData, reset
     * to false after a buy, and read only by updateCaptainIcon.
     */
    static boolean isCaptain = false;
    /**
     * The "Data" object of the last getPlayer response; it stays null until the first response
     * arrives and is replaced by each later one.
     */
    static JSONObject playerData;
    static int playerId;
    /**
     * 1-based squad slot of the player being replaced, set in buyPlayer and written as the bought
     * player's "position".
     */
    static int squadPosition = 0;
    /**
     * Created once when the class loads; showPlayer replaces it with a new dialog each time, so
     * any reference held from before then points to an old dialog.
     */
    public static Dialog dialog = MainActivity.createDialog();

    /**
     * The replacedId argument goes to pickReplacement. Its result is stored in
     * SearchPlayerDialog.replacedId, which from here on holds the id of the squad player being
     * replaced. A value of 0 means no slot was picked, and nothing happens.
     */
    public static void buyPlayer(int replacedId, int id, String position, JSONObject playerData) {
        // Any failure, including a missing JSON key, is only printed; the user gets no message and
        // the dialog is left unchanged.
        try {
            // Overwrites the shared replacedId even when the team turns out to be locked, so the
            // chosen slot stays recorded for later calls.
            SearchPlayerDialog.replacedId = PlayerTransactionHandler.pickReplacement(replacedId, id, position);
            // While the team is locked nothing is built or applied, and a replacedId of 0 is
            // skipped the same way.
            if (!TeamScreen.isLocked()) {
                if (SearchPlayerDialog.replacedId != 0) {
                    JSONObject buyResult = new JSONObject();
                    int replacementId = SearchPlayerDialog.replacedId;
                    // indexOfPlayer gives a 0-based index, so a replaced player at index 3 gives
                    // position 4, stored below as the string "4".
                    squadPosition = TeamLineup.indexOfPlayer(replacementId) + 1;
                    // Same image folder prefix that bindPlayerData uses, so the stored picture URL
                    // is absolute.
                    String imgUrlPrefix = FantasyApi.siteUrl + "/images/players/png/";
                    JSONObject player = new JSONObject();
                    // Lineup fields are written as strings ("4", "0") in the same shape as the
                    // entries TeamLineup keeps; suspend and IsActive stay booleans.
                    player.put("position", squadPosition + "");
                    player.put("captain", "0");
                    player.put("number", "0");
                    player.put("suspend", false);
                    player.put("Id", playerData.getInt("Id"));
                    player.put("NameFa", playerData.getString("NameFa"));
                    // Value and sellPrice both take the purchase value, so a player bought for 7.5
                    // can be sold back for "7.5".
                    player.put("Value", playerData.getDouble("Value") + "");
                    player.put("sellPrice", playerData.getDouble("Value") + "");
                    player.put("PicnamePNG", imgUrlPrefix + playerData.getString("PicnamePNG"));
                    // The player JSON may come from the profile response (PositionEn) or from a
                    // search result (Position); if neither key is there, PositionEn is left out.
                    if (playerData.has("PositionEn")) {
                        player.put("PositionEn", playerData.getString("PositionEn") + "");
                    } else if (playerData.has("Position")) {
                        player.put("PositionEn", playerData.getString("Position") + "");
                    }
                    // Missing IsActive counts as active and missing Age as "0", so the new lineup
                    // entry always has both keys.
                    if (playerData.has("IsActive")) {
                        player.put("IsActive", playerData.getBoolean("IsActive"));
                    } else {
                        player.put("IsActive", true);
                    }
                    if (playerData.has("Age")) {
                        player.put("Age", playerData.getInt("Age") + "");
                    } else {
                        player.put("Age", "0");
                    }
                    // getString turns a JSON null into the text "null", so this test sends both a
                    // missing and a null WeekPoint to the default of 0.
                    if (playerData.has("WeekPoint") && !playerData.getString("WeekPoint").equals("null")) {
                        player.put("WeekPoint", playerData.getInt("WeekPoint"));
                    } else {
                        player.put("WeekPoint", 0);
                    }
                    // The replaced player's id goes in as a string, and completed starts as false
                    // for the handler to act on.
                    buyResult.put("replacement", replacementId + "");
                    buyResult.put("completed", false);
                    // Remaining money is the current budget minus the price: with a budget of 10.0
                    // and a value of 7.5 this gives 2.5 and the buy succeeds; with a value of 12
                    // it gives -2.0.
                    buyResult.put("money", TeamLineup.getBudget() - playerData.getDouble("Value"));
                    buyResult.put("player", player);
                    // A remaining budget of exactly 0 still counts as a success; only a negative
                    // one fails, with the reason "money".
                    if (TeamLineup.getBudget() - playerData.getDouble("Value") >= 0) {
                        buyResult.put("result", true);
                    } else {
                        buyResult.put("result", false);
                        buyResult.put("reason", "money");
                    }
                    // Both outcomes are passed on, so the handler also sees a failed buy together
                    // with its reason.
                    applyBuyResult(buyResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler gets every result first; only on success, and only while the profile dialog is
     * still showing, do the buttons switch to sell/upgrade/captain and sellPrice get copied into
     * playerData.
     */
    private static void applyBuyResult(JSONObject result) {
        PlayerTransactionHandler.onBuyResult(result);
        try {
            if (result.getBoolean("result")) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.findViewById(R.id.btnBuy).setVisibility(View.GONE);
                    dialog.findViewById(R.id.layoutMyMoney).setVisibility(View.GONE);
                    dialog.findViewById(R.id.btnSell).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layoutUpgrade).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.tvUpgrade).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.tvRemain).setVisibility(View.GONE);
                    dialog.findViewById(R.id.layoutSetCaptain).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layoutAge).setVisibility(View.VISIBLE);
                    // Keeps the shown player's sellPrice the same as the lineup entry just built,
                    // so a later sell sees the purchase value.
                    playerData.put("sellPrice", result.getJSONObject("player").getString("sellPrice"));
                    // A player who was just bought is never captain, so the tick is cleared.
                    isCaptain = false;
                    updateCaptainIcon();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, marks the shown player as captain (1) and every other lineup player as 0, flags
     * the lineup as changed and redraws the field if it is on screen; false does nothing.
     */
    private static void setCaptain(Boolean confirmed) {
        try {
            int i;
            if (confirmed) {
                // Walks the whole lineup, so exactly one entry ends up as captain when playerId is
                // in the lineup, and none when it is not.
                for (i = 0; i < TeamLineup.playersJson.length(); i++) {
                    JSONObject player = TeamLineup.playersJson.getJSONObject(i);
                    if (player.getInt("Id") == playerId) {
                        player.put("captain", 1);
                    } else {
                        player.put("captain", 0);
                    }
                    TeamLineup.playersJson.put(i, player);
                }
                // Flags unsaved changes and shows the save button; the captain choice is saved
                // only through that button.
                TeamLineup.lineupChanged = true;
                TeamLineup.showSaveButton();

                // The field is redrawn only when the field view is inside the current page
                // container, which avoids touching a page that is not shown.
                if (PageSwitcher.container.findViewById(R.id.field) != null) {
                    ViewGroup f = (ViewGroup) PageSwitcher.container.findViewById(R.id.field);
                    TeamScreen.fieldView.restoreLineup(f);
                    TeamLineup.renderLineup();
                }
                Toast.makeText(MainActivity.activeInstance, "کاپیتان تیم با موفقیت تغییر کرد", Toast.LENGTH_LONG).show();
                ((ImageView) dialog.findViewById(R.id.ivIsCaptain)).setImageResource(R.drawable.icon_tik);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id, builds and shows a new dialog, attaches every click listener, then requests
     * the player; the views are filled later, when the response arrives in bindPlayerData.
     */
    public static void showPlayer(int pid) {
        playerId = pid;
        dialog = MainActivity.createDialog();
        dialog.setContentView(R.layout.player_profile);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // Buy stays disabled until bindPlayerData reaches its last step, so a click cannot run
        // before playerData belongs to this player.
        dialog.findViewById(R.id.btnBuy).setEnabled(false);

        dialog.findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Uses the replacedId already chosen in the search dialog; pickReplacement
                    // then decides the final slot.
                    buyPlayer(SearchPlayerDialog.replacedId, playerId, playerData.getString("PositionEn"), playerData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // When the profile closes, the search list is redrawn so it shows any buy or sell made
        // here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (SearchPlayerDialog.adapter != null) {
                    SearchPlayerDialog.adapter.notifyDataSetChanged();
                }
            }
        });
        dialog.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sell is ignored while the team is locked; the sell dialog gets the player's current
        // Value and id.
        dialog.findViewById(R.id.btnSell).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TeamScreen.isLocked()) {
                    try {
                        PlayerSellDialog.show(playerData.getDouble("Value"), playerId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens a detail dialog built from playerData's "upgrade" object and "neededTrain"; if
        // either key is missing, the exception is printed and no dialog appears.
        dialog.findViewById(R.id.tvUpgrade).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    JSONObject upgrade = playerData.getJSONObject("upgrade");
                    final Dialog upgradeDialog = MainActivity.createDialog();
                    upgradeDialog.setContentView(R.layout.dialog_player_upgrade_detail_dialog);
                    upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    ((TextView) upgradeDialog.findViewById(R.id.tvNextLevel)).setText(upgrade.getString("level"));
                    ((TextView) upgradeDialog.findViewById(R.id.tvValue)).setText("+ " + upgrade.getString("value"));
                    ((TextView) upgradeDialog.findViewById(R.id.tvTrainPacks)).setText(playerData.getString("neededTrain"));
                    ((TextView) upgradeDialog.findViewById(R.id.tvTime)).setText(upgrade.getString("time") + " ساعت");
                    upgradeDialog.findViewById(R.id.btnUpgrade).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The task parameters are, in order, auth token, league id and player
                            // id, all as strings.
                            new UpgradeTask().execute(new String[]{AppUtils.getAuthToken(MainActivity.activeInstance), "" + MainActivity.leagueId, "" + playerId});
                            upgradeDialog.dismiss();
                        }
                    });
                    upgradeDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Reuses the single shared confirmDialog from MainActivity, so its title, text and both
        // listeners are set again on every click.
        dialog.findViewById(R.id.upgradeNow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextViewHelper.setText((TextView) MainActivity.confirmDialog.findViewById(R.id.pageTitle), "اتمام سریع");
                TextView tvCnt = (TextView) MainActivity.confirmDialog.findViewById(R.id.tvCnt);
                int cost = 0;
                try {
                    JSONObject upgrade = playerData.getJSONObject("upgrade");
                    // The diamond cost is time times skip, for example 3 times 10 giving 30; if
                    // either key is missing, cost stays 0 and the confirm dialog still shows.
                    cost = upgrade.getInt("time") * upgrade.getInt("skip");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextViewHelper.setText(tvCnt, "هزینه اتمام سریع ارتقای این بازیکن " + cost + " الماس است.");
                TextView btnNo = (TextView) MainActivity.confirmDialog.findViewById(R.id.btnNo);
                TextViewHelper.setText(btnNo, "بازگشت");
                btnNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.confirmDialog.dismiss();
                    }
                });
                TextView btnYes = (TextView) MainActivity.confirmDialog.findViewById(R.id.btnYes);
                TextViewHelper.setText(btnYes, "اتمام سریع");
                btnYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new SkipUpgradeTask().execute(new String[]{AppUtils.getAuthToken(MainActivity.activeInstance), "" + MainActivity.leagueId, "" + playerId});
                        MainActivity.confirmDialog.dismiss();
                    }
                });
                MainActivity.confirmDialog.show();
            }
        });

        // The captain change is ignored while the team is locked.
        dialog.findViewById(R.id.layoutSetCaptain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TeamScreen.isLocked()) {
                    PlayerProfile.setCaptain(true);
                }
            }
        });
        // The response comes back through this callback; a body that fails to parse is only
        // printed, so the dialog stays on its loading state.
        FantasyApi.getPlayer(MainActivity.activeInstance, playerId + "", new FantasyApi.ResponseCallback() {
            public void onSuccess(String res) {
                try {
                    PlayerProfile.bindPlayerData(new JSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(String error) {
                // The error toast is shown only while the activity still exists and is not
                // finishing.
                if (MainActivity.activeInstance != null && !MainActivity.activeInstance.isFinishing()) {
                    Toast.makeText(MainActivity.activeInstance, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the spinner, which is stopped by hideLoading in bindPlayerData.
        showLoading();
    }

    /**
     * Fills the profile views from the response's "Data" object; a missing "Data" throws before
     * the try and reaches the caller's JSONException catch, while any later failure dismisses the
     * dialog.
     */
    private static void bindPlayerData(JSONObject response) throws JSONException {
        MainActivity.hideWaitingDialog();
        JSONObject data = response.getJSONObject("Data");
        try {

            // Resets the upgrade progress bar to a weight of 50; showUpgradeRemain later replaces
            // this with the player's upgradeProgress.
            dialog.findViewById(R.id.progressBar).setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50));
            if (data == null) {
                dialog.dismiss();
            }
            playerData = data;
            if (!playerData.getBoolean("IsActive")) {
                dialog.findViewById(R.id.layoutSuspended).setVisibility(View.VISIBLE);
            }

            // The info row is shown only if at least one of height, weight or foot has a value; a
            // 0 height or weight counts as unknown.
            boolean needInfoBar = false;
            if (playerData.getInt("Height") != 0) {
                needInfoBar = true;
                dialog.findViewById(R.id.heightLabel).setVisibility(View.VISIBLE);
                TextView tvHeight = (TextView) dialog.findViewById(R.id.height);
                tvHeight.setVisibility(View.VISIBLE);
                tvHeight.setText(playerData.getInt("Height") + "cm");
            }
            if (playerData.getInt("Weight") != 0) {
                needInfoBar = true;
                // The separator is needed only when both height and weight are shown.
                if (playerData.getInt("Height") != 0) {
                    dialog.findViewById(R.id.weightHeightSep).setVisibility(View.VISIBLE);
                }
                dialog.findViewById(R.id.weightLabel).setVisibility(View.VISIBLE);
                TextView tvWeight = (TextView) dialog.findViewById(R.id.weight);
                tvWeight.setVisibility(View.VISIBLE);
                tvWeight.setText(playerData.getInt("Weight") + "kg");
            }
            if (playerData.has("Age"))
                ((TextView) dialog.findViewById(R.id.tvAge)).setText(playerData.getString("Age"));
            else {
                dialog.findViewById(R.id.layoutAge).setVisibility(View.GONE);
            }
            // An empty FootEn hides the icon; "Left" and "Right" get their own images and any
            // other value shows the both-feet image.
            if (!data.getString("FootEn").equals("")) {
                dialog.findViewById(R.id.ivFoot).setVisibility(View.VISIBLE);
                if(data.getString("FootEn").equals("Left")) {
                    ((ImageView)dialog.findViewById(R.id.ivFoot)).setImageResource(R.drawable.foot_left);
                } else if (data.getString("FootEn").equals("Right")) {
                    ((ImageView)dialog.findViewById(R.id.ivFoot)).setImageResource(R.drawable.foot_right);
                } else {
                    ((ImageView)dialog.findViewById(R.id.ivFoot)).setImageResource(R.drawable.foot_both);
                }
                needInfoBar = true;
            }
            if (needInfoBar) {
                dialog.findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);
            }
            dialog.findViewById(R.id.fadeBar).setVisibility(View.VISIBLE);
            // The Persian position name is used only for these four English position values; any
            // other value leaves the label empty.
            String playerType = "";
            String enType = playerData.getString("PositionEn");
            if (enType.equals("Forward")) {
                playerType = playerData.getString("PositionFa");
            } else if (enType.equals("Defender")) {
                playerType = playerData.getString("PositionFa");
            } else if (enType.equals("Goalkeeper")) {
                playerType = playerData.getString("PositionFa");
            } else if (enType.equals("Midfielder")) {
                playerType = playerData.getString("PositionFa");
            }
            ((TextView) dialog.findViewById(R.id.tvSeasonScore)).setText(DecimalTrimmer.trimDecimals(playerData.getString("Point"), 1) + " امتیاز");
            ((TextView) dialog.findViewById(R.id.tvPrice)).setText(DecimalTrimmer.trimDecimals(playerData.getString("Value"), 1) + "$");
            ((TextView) dialog.findViewById(R.id.tvName)).setText(playerData.getString("NameFa"));
            ((TextView) dialog.findViewById(R.id.pageTitle)).setText(playerData.getString("NameFa"));
            ((TextView) dialog.findViewById(R.id.tvPost)).setText(playerType);
            ((TextView) dialog.findViewById(R.id.tvTeam)).setText(playerData.getString("ClubFa"));
            // Cover and shirt both load the player picture; a separate "cover" URL, if present, is
            // requested after it and used as given without the prefix.
            ImageView ivCover = (ImageView) dialog.findViewById(R.id.ivCover);
            ImageView ivShirt = (ImageView) dialog.findViewById(R.id.ivShirt);
            if (playerData.has("PicnamePNG") && !playerData.getString("PicnamePNG").equals("null")) {
                String imgUrlPrefix = FantasyApi.siteUrl + "/images/players/png/";
                MainActivity.loadImage(imgUrlPrefix + playerData.getString("PicnamePNG"), ivCover, MainActivity.activeInstance);
                MainActivity.loadImage(imgUrlPrefix + playerData.getString("PicnamePNG"), ivShirt, MainActivity.activeInstance);
            }
            if (playerData.has("cover") && !playerData.getString("cover").equals("null")) {
                MainActivity.loadImage(playerData.getString("cover"), ivCover, MainActivity.activeInstance);
            }
            TextView tvNumber = (TextView) dialog.findViewById(R.id.tvNumber);
            // A shirt number of 0 leaves the number label unchanged.
            if (playerData.getInt("NumberShirt") != 0) {
                tvNumber.setText("شماره " + playerData.getString("NumberShirt"));
            }
            // The chart loads through its own request, so it may appear after the rest of the
            // profile.
            loadScoreChart();
            // An owned player gets sell, captain, age and upgrade controls and the captain tick
            // from the lineup; any other player gets buy and the current budget.
            if (TeamLineup.containsPlayer(playerId)) {
                hideLoading();
                dialog.findViewById(R.id.btnBuy).setVisibility(View.GONE);
                dialog.findViewById(R.id.layoutMyMoney).setVisibility(View.GONE);
                dialog.findViewById(R.id.btnSell).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layoutSetCaptain).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layoutAge).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layoutUpgrade).setVisibility(View.VISIBLE);
                isCaptain = TeamLineup.isCaptain(playerId);
                updateCaptainIcon();
            } else {
                hideLoading();
                dialog.findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layoutMyMoney).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.tvMyMoney)).setText(DecimalTrimmer.trimDecimals(TeamLineup.getBudget() + "", 1));
            }
            // Clears old rows first so the week list holds only this response's weeks.
            ViewGroup weeksHolder = (ViewGroup) dialog.findViewById(R.id.weeksHolder);
            weeksHolder.removeAllViews();
            if (data.has("weeks")) {
                JSONArray weeks = data.getJSONArray("weeks");
                for (int i = 0; i < weeks.length(); i++) {
                    JSONObject week = weeks.getJSONObject(i);
                    ViewGroup item = (ViewGroup) MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.listitem_player_week_item, null);
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvWeekNumber)), "هفته " + week.getString("week"));
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvOpponent)), week.getString("opponent"));

                    TextView tvPlayed = (TextView) item.findViewById(R.id.tvRow1);
                    // A played value of 0 shows the bench label, any other value the played label.
                    if (week.getInt("played") == 0) {
                        TextViewHelper.setText(tvPlayed, "نیمکت");
                    } else {
                        TextViewHelper.setText(tvPlayed, "بازی");
                    }
                    // Yellow and red cards are added into one count: 1 yellow plus 1 red shows
                    // "2".
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvRow2)), (week.getInt("yc") + week.getInt("rc")) + " کارت");
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvRow3)), week.getString("assist") + " پاس گل");
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvRow4)), week.getString("goal") + " گل");
                    TextViewHelper.setText(((TextView) item.findViewById(R.id.tvScore)), DecimalTrimmer.trimDecimals(week.getString("score"), 1) + " امتیاز");
                    weeksHolder.addView(item);
                }
            }
            // Last step, so buy is enabled only after every earlier step has finished without an
            // exception.
            dialog.findViewById(R.id.btnBuy).setEnabled(true);
        } catch (Exception e) {
            // Any failure while binding closes the whole profile instead of leaving it half
            // filled.
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Hides the spinner and stops both rotating views that showLoading started.
     */
    private static void hideLoading() {
        dialog.findViewById(R.id.progressBar2).setVisibility(View.GONE);
        dialog.findViewById(R.id.rot2).clearAnimation();
        dialog.findViewById(R.id.rot3).clearAnimation();
    }

    /**
     * Only the first animation gets a 1500 ms duration; the second keeps the duration from its
     * resource.
     */
    private static void showLoading() {
        dialog.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(MainActivity.activeInstance, R.anim.rot);
        Animation animation1 = AnimationUtils.loadAnimation(MainActivity.activeInstance, R.anim.c_rot);
        animation.setDuration(1500);
        dialog.findViewById(R.id.rot3).startAnimation(animation);
        dialog.findViewById(R.id.rot2).startAnimation(animation1);
    }

    /**
     * Requests the player's weekly scores and, if at least one point can be read, draws them as a
     * line chart and makes the chart visible.
     */
    private static void loadScoreChart() {
        FantasyApi.getPlayerWeeklyScore(MainActivity.activeInstance, playerId + "", new FantasyApi.ResponseCallback() {
            public void onSuccess(String res) {
                // Start as empty arrays, so a response that fails to parse gives no entries and
                // the chart stays hidden.
                JSONArray scores = new JSONArray();
                JSONArray weekLabels = new JSONArray();
                try {
                    JSONObject data = new JSONObject(res).getJSONObject("Data");
                    weekLabels = data.getJSONArray("WeekLabels");
                    scores = data.getJSONArray("Scores");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                LineChart chart = (LineChart) PlayerProfile.dialog.findViewById(R.id.chart);
                List<Entry> entries = new ArrayList<>();
                // Pairs label i with score i; if scores is shorter, the extra labels throw, are
                // printed and are skipped one by one.
                for (int i = 0; i < weekLabels.length(); i++) {
                    try {
                        // The week label becomes the x value cut to a whole number, for example
                        // 3.7 gives 3.
                        entries.add(new Entry((int) weekLabels.getDouble(i), (float) scores.getDouble(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The chart is shown only when at least one point was built.
                if (entries.size() > 0) {
                    int lineAccentColor = Color.BLUE;
                    LineDataSet dataSet = PlayerProfile.createDataSet(entries, Color.RED, lineAccentColor);
                    PlayerProfile.styleChart(chart, new LineData(dataSet), lineAccentColor);
                    PlayerProfile.dialog.findViewById(R.id.chart).setVisibility(View.VISIBLE);
                }
            }

            public void onError(String error) {
                if (MainActivity.activeInstance != null && !MainActivity.activeInstance.isFinishing()) {
                    Toast.makeText(MainActivity.activeInstance, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the single data set with the given line color and the accent color for circles,
     * highlight and value text, with values drawn above points.
     */
    private static LineDataSet createDataSet(List<Entry> entries, int color, int lineAccentColor) {
        LineDataSet dataSet = new LineDataSet(entries, "امتیاز بازیکن");
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleRadius(5.00f);
        dataSet.setCircleHoleRadius(2.50f);
        dataSet.setCircleColor(lineAccentColor);
        dataSet.setHighLightColor(lineAccentColor);
        dataSet.setValueTextColor(lineAccentColor);
        dataSet.setDrawValues(true);
        dataSet.setColor(color);
        return dataSet;
    }

    /**
     * Attaches the data, sets the x-axis label count and a week formatter, then starts a 2500 ms
     * animation and redraws.
     */
    private static void styleChart(LineChart chart, LineData lineData, int lineAccentColor) {
        chart.setData(lineData);
        // The count comes from the number of data sets, not points; with the single set built here
        // it is 1 - 1 = 0.
        chart.getXAxis().setLabelCount(lineData.getDataSetLabels().length - 1);
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            public String getFormattedValue(float value, AxisBase baseAxis) {
                // Only whole x values get a label: 4.0 shows "week 4" in Persian and 4.5 shows
                // nothing.
                if (Math.ceil(value) == value) {
                    return "هفته " + ((int) value);
                }
                return "";
            }
        });
        chart.animateX(2500);
        chart.invalidate();
    }

    /**
     * remain is "days,hours,minutes" and shows at most two units: "1,5,30" gives days and hours,
     * "0,2,15" gives hours and minutes, and "0,0,0" gives the less-than-a-minute text.
     */
    static void showUpgradeRemain(String remain) {
        String res = "";
        String[] arr = remain.split(",");
        // Fewer than three parts or a non-number part throws here, outside the try below, and the
        // exception reaches the caller.
        int days = Integer.valueOf(arr[0]).intValue();
        int hours = Integer.valueOf(arr[1]).intValue();
        int minutes = Integer.valueOf(arr[2]).intValue();
        if (days != 0) {
            res = days + " روز";
            if (hours != 0) {
                res = res + " و " + hours + " ساعت";
            }
        } else if (hours != 0) {
            res = hours + " ساعت";
            if (minutes != 0) {
                res = res + " و " + minutes + " دقیقه";
            }
        } else if (minutes != 0) {
            res = minutes + " دقیقه";
        } else {
            res = "کمتر از یک دقیقه";
        }
        try {
            // The bar's layout weight becomes upgradeProgress from playerData, taking the place of
            // the 50 set in bindPlayerData.
            dialog.findViewById(R.id.progressBar).setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, playerData.getInt("upgradeProgress")));
            ((TextView) dialog.findViewById(R.id.tvNextLevel)).setText("در حال ارتقا به سطح " + playerData.getJSONObject("upgrade").getString("level"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swaps the current-level row for the upgrading row, whatever the parsing above did.
        dialog.findViewById(R.id.layoutCurrentLevel).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutUpgrading).setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tvRemain)).setText(res);
    }

    /**
     * Resource 0 clears the image, so the tick is shown only while isCaptain is true.
     */
    static void updateCaptainIcon() {
        if (isCaptain) {
            ((ImageView) dialog.findViewById(R.id.ivIsCaptain)).setImageResource(R.drawable.icon_tik);
        } else {
            ((ImageView) dialog.findViewById(R.id.ivIsCaptain)).setImageResource(0);
        }
    }

    /**
     * Switches the dialog to the not-owned layout and shows the "money" value from result as the
     * remaining budget.
     */
    public static void showBuyState(JSONObject result) {
        dialog.findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btnSell).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutSetCaptain).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutAge).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutMyMoney).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.layoutUpgrade).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutStars).setVisibility(View.GONE);
        try {
            ((TextView) dialog.findViewById(R.id.tvMyMoney)).setText(DecimalTrimmer.trimDecimals(result.getString("money"), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the first N of the seven stars, where N is playerData's star: 3 tints stars 1 to 3,
     * and any value above 7 tints all seven.
     */
    static void showStars() {
        dialog.findViewById(R.id.layoutStars).setVisibility(View.VISIBLE);

        try {
            int stars = playerData.getInt("star");

            // Tints are only added, never removed, so a count taken back down within one dialog
            // keeps the earlier tints.
            if (stars > 0) {
                ((ImageView) dialog.findViewById(R.id.star1)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));

            }
            if (stars > 1) {
                ((ImageView) dialog.findViewById(R.id.star2)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
            if (stars > 2) {
                ((ImageView) dialog.findViewById(R.id.star3)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
            if (stars > 3) {
                ((ImageView) dialog.findViewById(R.id.star4)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
            if (stars > 4) {
                ((ImageView) dialog.findViewById(R.id.star5)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
            if (stars > 5) {
                ((ImageView) dialog.findViewById(R.id.star6)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
            if (stars > 6) {
                ((ImageView) dialog.findViewById(R.id.star7)).setColorFilter(MainActivity.activeInstance.getResources().getColor(R.color.yellowLight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when the player's auction object has inAuction true: upgrade and sell are hidden, the
     * auction row is shown and the auction id is stored as the button's tag.
     */
    static void showAuctionState() {
        try {
            JSONObject auction = playerData.getJSONObject("auction");
            if (auction.getBoolean("inAuction")) {
                dialog.findViewById(R.id.layoutUpgrade).setVisibility(View.GONE);
                dialog.findViewById(R.id.btnSell).setVisibility(View.GONE);
                dialog.findViewById(R.id.layoutInAuction).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.btnShowAuction).setTag(auction.getString("id"));
                dialog.findViewById(R.id.btnShowAuction).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (playerData.getString("post").equals("Forward")) {
                            } else if (playerData.getString("post").equals("Defender")) {
                            } else if (playerData.getString("post").equals("Goalkeeper")) {
                            } else if (playerData.getString("post").equals("Midfielder")) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upgrade request for the parameters given in the tvUpgrade listener, showing the
     * waiting dialog before it and handling the result after.
     */
    static class UpgradeTask extends FantasyApi.UpgradePlayerTask {
        UpgradeTask() {
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected void onPreExecute() {
            MainActivity.showWaitingDialog(true);
        }

        /**
         * Hides the waiting dialog in every case; only an OK response updates the remaining-time
         * display.
         */
        protected void handleResult(JSONObject res) {
            MainActivity.hideWaitingDialog();
            try {
                if (ResponseChecker.isResultOk(res)) {
                    showUpgradeRemain(res.getString("remain"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the instant-finish request started from the confirm dialog.
     */
    static class SkipUpgradeTask extends FantasyApi.UpgradeNowTask {
        SkipUpgradeTask() {
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected void onPreExecute() {
            MainActivity.showWaitingDialog(true);
        }

        /**
         * On an OK response, copies neededTrain, upgrade and star into playerData so later upgrade
         * dialogs use them, then redraws the stars.
         */
        protected void handleResult(JSONObject res) {
            MainActivity.hideWaitingDialog();
            try {
                if (ResponseChecker.isResultOk(res)) {
                    playerData.put("neededTrain", res.getString("neededTrain"));
                    playerData.put("upgrade", res.getJSONObject("upgrade"));
                    playerData.put("star", res.getInt("star"));
                    PlayerProfile.showStars();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
