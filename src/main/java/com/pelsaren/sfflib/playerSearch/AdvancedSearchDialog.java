/*
 * Builds an advanced player-search form whose choices live in static fields, so they survive
 * between showings and can be read by SearchPlayerDialog. show() creates a fresh dialog each time.
 * It first paints ticks, seek-bar thumbs, and team and sort labels from the stored values, then
 * wires listeners that write the user's changes back to the same fields. Position buttons toggle a
 * flag and its tick, the ascending and descending pair acts as a two-way choice, and team and sort
 * are picked by index through OptionsDialog. The search button closes the form and calls
 * SearchPlayerDialog.search(), which reads the position flags through positionCode().
 */
package com.pelsaren.sfflib.playerSearch;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.OptionsDialog;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.ui.TextViewHelper;

public class AdvancedSearchDialog {

    /**
     * Replaced by a new dialog on every show(). The listeners read this static field when clicked,
     * so they act on whichever dialog was shown last.
     */
    static Dialog dialog = MainActivity.createDialog();
    //Position
    public static boolean gkEnabled = true;
    /**
     * Each flag is true while its position is ticked, and the buttons in show() flip it together
     * with its icon. SearchPlayerDialog.positionCode() reads the goalkeeper, defender, midfielder
     * and forward flags.
     */
    public static boolean defEnabled = true;
    public static boolean midEnabled = true;
    public static boolean fwdEnabled = true;
    public static boolean suspendedEnabled = true;

    static double priceRangeMax = 100.0;
    static double seasonRangeMax = 100.0;
    static double weekRangeMax = 100.0;
    static double priceRangeMin = 0.0;
    static double seasonRangeMin = 0.0;
    static double weekRangeMin = 0.0;

    /**
     * The selected ranges are written by the seek-bar listeners and read back in show() to place
     * the thumbs. Because they are static, they keep the last choice for as long as the class
     * stays loaded.
     */
    static int priceMin = 0;
    static int priceMax = 100;
    static int seasonMin = 0;
    static int seasonMax = 100;
    static int weekMin = 0;
    static int weekMax = 100;

    static int teamId = 0;
    /**
     * teamNames and teamIds are parallel arrays: index i names the team whose id is teamIds[i].
     * Both must be non-empty before show() runs; id 0 stands for every team.
     */
    static String[] teamNames = {"همه تیم ها"};
    static int[] teamIds = {0};


    /**
     * When false, show() leaves layoutPositionFilter at whatever visibility the layout gives it.
     */
    public static boolean positionFilterVisible = false;
    static ImageView ivAsc;
    static ImageView ivDesc;

    /**
     * True marks the ascending tick and false the descending one; show() paints exactly one of the
     * two from this value.
     */
    static boolean ascending = true;


    /**
     * Needs MainActivity.activeInstance, because the seek bars and tick drawables use it as their
     * context. Every call builds its views and listeners anew, so nothing from an earlier dialog
     * is reused.
     */
    public static void show() {
        dialog =MainActivity.createDialog();
        // The content view must be set before any findViewById below can return the form's views.
        dialog.setContentView(R.layout.dialog_advanced_search);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextViewHelper.setText((TextView) dialog.findViewById(R.id.pageTitle), "جستجوی پیشرفته");

        dialog.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        if (positionFilterVisible)
            dialog.findViewById(R.id.layoutPositionFilter).setVisibility(View.VISIBLE);

        ivGk = (ImageView) dialog.findViewById(R.id.ivGk);
        ivDef = (ImageView) dialog.findViewById(R.id.ivDef);
        ivMid = (ImageView) dialog.findViewById(R.id.ivMid);
        ivFwd = (ImageView) dialog.findViewById(R.id.ivFwd);
        ivSuspended = (ImageView) dialog.findViewById(R.id.ivSuspended);

        // Only ticked positions get the icon here, so a disabled position keeps the image the
        // layout gives it.
        if (gkEnabled)
            ivGk.setImageResource(R.drawable.icon_tik);

        if (midEnabled)
            ivMid.setImageResource(R.drawable.icon_tik);

        if (defEnabled)
            ivDef.setImageResource(R.drawable.icon_tik);

        if (fwdEnabled)
            ivFwd.setImageResource(R.drawable.icon_tik);

        if (suspendedEnabled)
            ivSuspended.setImageResource(R.drawable.icon_tik);

        // Each seek bar spans 0 to 100 and is added in code to its container. Its listener copies
        // the chosen pair into the static fields, and the thumbs are then set from those fields,
        // so reopening after picking price 20 to 60 shows 20 to 60 again.
        RangeSeekBar<Integer> priceSeekBar = new RangeSeekBar<Integer>(0, 100, MainActivity.activeInstance);
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                priceMin = minValue;
                priceMax = maxValue;
            }
        });

        ((ViewGroup) dialog.findViewById(R.id.lvPriceRange)).addView(priceSeekBar);
        priceSeekBar.setSelectedMinValue(priceMin);
        priceSeekBar.setSelectedMaxValue(priceMax);

        RangeSeekBar<Integer> weekSeekBar = new RangeSeekBar<Integer>(0, 100, MainActivity.activeInstance);
        weekSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                weekMin = minValue;
                weekMax = maxValue;
            }
        });

        ((ViewGroup) dialog.findViewById(R.id.lvWeekPts)).addView(weekSeekBar);
        weekSeekBar.setSelectedMinValue(weekMin);
        weekSeekBar.setSelectedMaxValue(weekMax);


        RangeSeekBar<Integer> seasonSeekBar = new RangeSeekBar<Integer>(0, 100, MainActivity.activeInstance);
        seasonSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                seasonMin = minValue;
                seasonMax = maxValue;
            }
        });

        ((ViewGroup) dialog.findViewById(R.id.lvSeasonPts)).addView(seasonSeekBar);
        seasonSeekBar.setSelectedMinValue(seasonMin);
        seasonSeekBar.setSelectedMaxValue(seasonMax);


        // The icon is changed according to the current flag before the flag flips, so a ticked
        // goalkeeper loses its tick and gkEnabled becomes false. The other four position buttons
        // follow the same pattern with their own flag and icon.
        dialog.findViewById(R.id.btnGk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gkEnabled)
                    ivGk.setImageDrawable(null);
                else
                    ivGk.setImageDrawable(MainActivity.activeInstance.getResources().getDrawable(R.drawable.icon_tik));
                gkEnabled = !gkEnabled;
            }
        });


        dialog.findViewById(R.id.btnDef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defEnabled)
                    ivDef.setImageDrawable(null);
                else
                    ivDef.setImageDrawable(MainActivity.activeInstance.getResources().getDrawable(R.drawable.icon_tik));
                defEnabled = !defEnabled;
            }
        });


        dialog.findViewById(R.id.btnMid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (midEnabled)
                    ivMid.setImageDrawable(null);
                else
                    ivMid.setImageDrawable(MainActivity.activeInstance.getResources().getDrawable(R.drawable.icon_tik));
                midEnabled = !midEnabled;
            }
        });


        dialog.findViewById(R.id.btnFwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fwdEnabled)
                    ivFwd.setImageDrawable(null);
                else
                    ivFwd.setImageDrawable(MainActivity.activeInstance.getResources().getDrawable(R.drawable.icon_tik));
                fwdEnabled = !fwdEnabled;
            }
        });


        dialog.findViewById(R.id.btnSuspended).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suspendedEnabled)
                    ivSuspended.setImageDrawable(null);
                else
                    ivSuspended.setImageDrawable(MainActivity.activeInstance.getResources().getDrawable(R.drawable.icon_tik));
                suspendedEnabled = !suspendedEnabled;
            }
        });

        // Finds the stored teamId in teamIds. If it is absent, the first team's name is shown but
        // teamId is left unchanged.
        int teamIndex = -1;
        for (int i = 0; i < teamIds.length; i++) {
            if (teamIds[i] == teamId) {
                teamIndex = i;
                break;
            }
        }
        // With the default arrays, teamId 0 matches index 0, so the first name is shown.
        int shownTeamIndex = (teamIndex == -1) ? 0 : teamIndex;


        TextViewHelper.setText((TextView) dialog.findViewById(R.id.tvTeamName), teamNames[shownTeamIndex]);
        dialog.findViewById(R.id.btnTeamSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked option's tag is cast to an int and used as the index into both
                // parallel arrays, e.g. tag 2 sets teamId to teamIds[2] and shows teamNames[2].
                OptionsDialog.showOptions(teamNames, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionsDialog.dialog.dismiss();
                        int i = (int) v.getTag();
                        teamId = teamIds[i];
                        TextViewHelper.setText((TextView) dialog.findViewById(R.id.tvTeamName), teamNames[i]);
                    }
                });
            }
        });


        // sortIndex indexes sortLabels, so it must stay below that array's length of six; sortKeys
        // also holds six entries.
        TextViewHelper.setText((TextView) dialog.findViewById(R.id.tvSortType), sortLabels[sortIndex]);
        dialog.findViewById(R.id.sortType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OptionsDialog.showOptions(sortLabels, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionsDialog.dialog.dismiss();
                        sortIndex = (int) v.getTag();
                        TextViewHelper.setText((TextView) dialog.findViewById(R.id.tvSortType), sortLabels[sortIndex]);
                    }
                });
            }
        });


        ivAsc = (ImageView) dialog.findViewById(R.id.ivAsc);
        ivDesc = (ImageView) dialog.findViewById(R.id.ivDesc);
        // Only the current direction gets a tick here.
        if (ascending)
            ivAsc.setImageResource(R.drawable.icon_tik);
        else
            ivDesc.setImageResource(R.drawable.icon_tik);

        dialog.findViewById(R.id.btnAsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a direction sets its tick and clears the other with resource id 0, so
                // exactly one tick stays visible.
                ascending = true;
                ivAsc.setImageResource(R.drawable.icon_tik);
                ivDesc.setImageResource(0);
            }
        });

        dialog.findViewById(R.id.btnDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = false;
                ivAsc.setImageResource(0);
                ivDesc.setImageResource(R.drawable.icon_tik);
            }
        });


        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then refetches with the position flags just chosen. search()
                // reads the search box from the last SearchPlayerDialog.show(), so that show()
                // must already have run.
                dialog.dismiss();
                SearchPlayerDialog.search();
            }
        });


    }


    /**
     * Index of the chosen sort option, updated by the sort picker in show().
     */
    static int sortIndex = 0;
    static String[] sortKeys = {
            "name", "price", "weekScore", "seasonScore", "team", "pop"
    };
    static String[] sortLabels = {
            "نام", "قیمت", "امتیاز در راند", "امتیاز در فصل", "تیم", "محبوبیت"
    };


    /**
     * Assigned by each show() and read by the position toggle listeners.
     */
    static ImageView ivGk;
    static ImageView ivDef;
    static ImageView ivMid;
    static ImageView ivFwd;
    static ImageView ivSuspended;
}
