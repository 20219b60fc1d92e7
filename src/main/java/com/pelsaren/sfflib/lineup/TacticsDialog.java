/*
 * Shows a modal for choosing seven team tactics, three options each, and sends the choices to the
 * server. show() builds the dialog, caches each group's three tick icons in static arrays and
 * ticks the stored choice. It then binds every option button through bindSlot to one shared
 * listener, which reads a TacticSlot tag to learn the group and option tapped. The listener writes
 * the choice straight into a static selection field, and submit() later reads all seven fields and
 * runs the API task.
 */
package com.pelsaren.sfflib.lineup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.util.AppUtils;

public class TacticsDialog {


    /**
     * Each selection holds 1, 2 or 3 and starts at 2; show() indexes the icon arrays with
     * selection-1, so any other value would throw. Being static, a value chosen in one opening is
     * ticked again the next time show() runs.
     */
    static int adSelection=2;
    static ImageView[] adIcons = new ImageView[3];
    static int passSelection=2;
    static ImageView[] passIcons = new ImageView[3];
    static int pressSelection=2;
    static ImageView[] pressIcons = new ImageView[3];
    static int riskSelection=2;
    static ImageView[] riskIcons = new ImageView[3];
    static int sideSelection=2;
    static ImageView[] sideIcons = new ImageView[3];
    static int speedSelection=2;
    static ImageView[] speedIcons = new ImageView[3];
    static int tackleSelection=2;
    static ImageView[] tackleIcons = new ImageView[3];

    /**
     * Set by show() and read by bindSlot(), which looks up buttons in it, so bindSlot must not run
     * before show() has assigned it.
     */
    static Dialog dialog=null;

    public static void show()
    {
        final Dialog strategyDialog = MainActivity.createDialog();
        dialog = strategyDialog;
        dialog.setContentView(R.layout.dialog_strategy);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Return only closes the dialog, but each tap has already stored its choice in the static
        // fields, so those choices stay in effect for later openings and a later submit.
        dialog.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strategyDialog.dismiss();
            }
        });


        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
                strategyDialog.dismiss();
            }
        });


        // The arrays are refilled on every show() so they point at the views of the dialog just
        // created.
        adIcons[0] = (ImageView) dialog.findViewById(R.id.ivAd1);
        adIcons[1] = (ImageView) dialog.findViewById(R.id.ivAd2);
        adIcons[2] = (ImageView) dialog.findViewById(R.id.ivAd3);

        speedIcons[0] = (ImageView) dialog.findViewById(R.id.ivSpeed1);
        speedIcons[1] = (ImageView) dialog.findViewById(R.id.ivSpeed2);
        speedIcons[2] = (ImageView) dialog.findViewById(R.id.ivSpeed3);

        passIcons[0] = (ImageView) dialog.findViewById(R.id.ivPass1);
        passIcons[1] = (ImageView) dialog.findViewById(R.id.ivPass2);
        passIcons[2] = (ImageView) dialog.findViewById(R.id.ivPass3);

        riskIcons[0] = (ImageView) dialog.findViewById(R.id.ivRisk1);
        riskIcons[1] = (ImageView) dialog.findViewById(R.id.ivRisk2);
        riskIcons[2] = (ImageView) dialog.findViewById(R.id.ivRisk3);

        pressIcons[0] = (ImageView) dialog.findViewById(R.id.ivPress1);
        pressIcons[1] = (ImageView) dialog.findViewById(R.id.ivPress2);
        pressIcons[2] = (ImageView) dialog.findViewById(R.id.ivPress3);

        tackleIcons[0] = (ImageView) dialog.findViewById(R.id.ivTackle1);
        tackleIcons[1] = (ImageView) dialog.findViewById(R.id.ivTackle2);
        tackleIcons[2] = (ImageView) dialog.findViewById(R.id.ivTackle3);

        sideIcons[0] = (ImageView) dialog.findViewById(R.id.ivSide1);
        sideIcons[1] = (ImageView) dialog.findViewById(R.id.ivSide2);
        sideIcons[2] = (ImageView) dialog.findViewById(R.id.ivSide3);



        // Ticks the stored option in each group; for example passSelection 3 ticks passIcons[2].
        adIcons[adSelection-1].setImageResource(R.drawable.icon_tik);
        speedIcons[speedSelection-1].setImageResource(R.drawable.icon_tik);
        passIcons[passSelection-1].setImageResource(R.drawable.icon_tik);

        riskIcons[riskSelection-1].setImageResource(R.drawable.icon_tik);
        pressIcons[pressSelection-1].setImageResource(R.drawable.icon_tik);
        tackleIcons[tackleSelection-1].setImageResource(R.drawable.icon_tik);
        sideIcons[sideSelection-1].setImageResource(R.drawable.icon_tik);

        // One listener serves all 21 option buttons. It must be assigned before the bindSlot calls
        // below, because bindSlot hands over this field's current value, and a null would leave
        // the buttons without a handler.
        onSlotClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TacticSlot slot =(TacticSlot) view.getTag();
                // Resource 0 clears the image, so all three icons of the group are blanked before
                // the chosen one is ticked, leaving one tick per group.
                for(ImageView i : slot.icons)
                    i.setImageResource(0);
                slot.icons[slot.index-1].setImageResource(R.drawable.icon_tik);
                // Groups map as 1 ad, 2 speed, 3 pass, 4 risk, 5 press, 6 tackle, 7 side, matching
                // the bindSlot calls below. Tapping btnRisk1 carries group 4 and index 1, ticks
                // riskIcons[0] and sets riskSelection to 1.
                if(slot.group == 1)
                    adSelection = slot.index;
                else if(slot.group == 2)
                    speedSelection = slot.index;
                else if(slot.group == 3)
                    passSelection = slot.index;
                else if(slot.group == 4)
                    riskSelection = slot.index;
                else if(slot.group == 5)
                    pressSelection = slot.index;
                else if(slot.group == 6)
                    tackleSelection = slot.index;
                else if(slot.group == 7)
                    sideSelection = slot.index;
            }
        };

        bindSlot(R.id.btnAd1,1,adIcons,1);
        bindSlot(R.id.btnAd2,2,adIcons,1);
        bindSlot(R.id.btnAd3,3,adIcons,1);

        bindSlot(R.id.btnSpeed1,1,speedIcons,2);
        bindSlot(R.id.btnSpeed2,2,speedIcons,2);
        bindSlot(R.id.btnSpeed3,3,speedIcons,2);

        bindSlot(R.id.btnPass1,1,passIcons,3);
        bindSlot(R.id.btnPass2,2,passIcons,3);
        bindSlot(R.id.btnPass3,3,passIcons,3);

        bindSlot(R.id.btnRisk1,1,riskIcons,4);
        bindSlot(R.id.btnRisk2,2,riskIcons,4);
        bindSlot(R.id.btnRisk3,3,riskIcons,4);

        bindSlot(R.id.btnPress1,1,pressIcons,5);
        bindSlot(R.id.btnPress2,2,pressIcons,5);
        bindSlot(R.id.btnPress3,3,pressIcons,5);

        bindSlot(R.id.btnTackle1,1,tackleIcons,6);
        bindSlot(R.id.btnTackle2,2,tackleIcons,6);
        bindSlot(R.id.btnTackle3,3,tackleIcons,6);

        bindSlot(R.id.btnSide1,1,sideIcons,7);
        bindSlot(R.id.btnSide2,2,sideIcons,7);
        bindSlot(R.id.btnSide3,3,sideIcons,7);
    }



    static View.OnClickListener onSlotClick;

    /**
     * Tags the button with its group, 1-based option index and the group's icon array, then
     * attaches the shared onSlotClick, so the listener needs no per-button state.
     */
    private static void bindSlot(int resId,int index,ImageView[] icons,int group) {
        final TacticSlot slot = new TacticSlot();
        slot.group = group;
        slot.icons = icons;
        slot.index = index;
        dialog.findViewById(resId).setTag(slot);

        dialog.findViewById(resId).setOnClickListener(onSlotClick);

    }

    static class TacticSlot
    {
        public int group;
        public int index;
        public ImageView[] icons;
    }

    /**
     * Adds nothing, so the request and its response handling are those of AttackParametersTask.
     */
    static class StrategyTask extends  FantasyApi.AttackParametersTask
    {

    }

    static void submit()
    {
        StrategyTask task = new StrategyTask();
        // All arguments are strings: auth token, league id, then the seven selections in group
        // order ad, speed, pass, risk, press, tackle, side.
        task.execute(AppUtils.getAuthToken(MainActivity.activeInstance),MainActivity.leagueId + "",adSelection +"",speedSelection+"",passSelection+"",riskSelection+"",pressSelection+"",tackleSelection+"",sideSelection+"");
    }

}
