/*
 * Holds one slot's player data and fills the slot's view from it in the constructor, then attaches
 * itself as the view's tag. All items share the four listeners as static instances, and each
 * listener reads the item back from the view tag. A view must therefore pass through this
 * constructor before it can take clicks, touches or drags.
 */
package com.pelsaren.sfflib.lineup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;

public class PlayerItem {

    static PlayerTouchListener touchListener = new PlayerTouchListener();
    static PlayerDragListener dragListener = new PlayerDragListener();
    static PlayerLongClickListener longClickListener = new PlayerLongClickListener();
    static PlayerClickListener clickListener = new PlayerClickListener();

    public int playerId;

    String name,shirtUrl;
    public String position;
    int number;

    public double price;
    double points;
    Bitmap shirtBitmap;
    /**
     * isEmptySlot marks a slot without a player; the click listener opens player search for it
     * instead of a profile.
     */
    boolean isEmptySlot,isCaptain,isSuspended;

    View itemView;

    /**
     * PlayerTouchListener writes these on each touch down, using coordinates within the view.
     */
    public float touchX;
    public float touchY;

    /**
     * name and position must not be null, because both are dereferenced below.
     */
    PlayerItem(View view, int pid, String name, double price, double points,
               Bitmap shirtbitmap, String shirturl, int number, String position, boolean captain, boolean emptySlot,boolean isSuspended){
        isEmptySlot=emptySlot;
        isCaptain=captain;
        itemView = view;

        playerId =pid;
        this.name=name;
        this.price=price;
        this.points=points;
        shirtBitmap=shirtbitmap;
        shirtUrl = shirturl;
        this.number=number;
        this.position=position;
        this.isSuspended=isSuspended;

        ((TextView)itemView.findViewById(R.id.name)).setText(name);

        // A blank name hides the label as INVISIBLE, so the slot keeps its layout space.
        if(!name.trim().equals("")) {
            itemView.findViewById(R.id.name).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.name).setVisibility(View.INVISIBLE);
        }
        if(this.price!=0){
            itemView.findViewById(R.id.price).setVisibility(View.VISIBLE);
            String strPrice = "";
            // A value with a fraction prints as the double, e.g. 7.5 gives "7.5$", while a whole
            // value drops the ".0", e.g. 7.0 gives "7$". A price of 0 hides the label.
            if(this.price < Math.ceil(this.price)) {
                strPrice = this.price + "$";
            } else{
                int price_int = (int)this.price;
                strPrice = price_int + "$";
            }
            ((TextView)itemView.findViewById(R.id.price)).setText(strPrice);
        }else{
            itemView.findViewById(R.id.price).setVisibility(View.INVISIBLE);
        }
        if(this.points!=0){
            itemView.findViewById(R.id.point).setVisibility(View.VISIBLE);
            String strPoints = "";
            // Points follow the same rule with a "p" suffix, e.g. 12.0 gives "12p" and 3.5 gives
            // "3.5p".
            if(this.points < Math.ceil(this.points)) {
                strPoints = this.points + "p";
            } else{
                int points_int = (int)this.points;
                strPoints = points_int + "p";
            }
            ((TextView)itemView.findViewById(R.id.point)).setText(strPoints);
        }else{
            itemView.findViewById(R.id.point).setVisibility(View.INVISIBLE);
        }

        TextView pos = (TextView)itemView.findViewById(R.id.post);
        pos.setText(this.position.toUpperCase());

        ((ImageView)itemView.findViewById(R.id.shirt)).setImageBitmap(shirtBitmap);
        // The given bitmap is set first, and a non-empty URL is then passed to loadImage for the
        // same ImageView.
        if(shirtUrl != null && !shirtUrl.equals("")){
            MainActivity.loadImage(shirtUrl, (ImageView) itemView.findViewById(R.id.shirt), MainActivity.activeInstance);
        }

        // Each of the four position letters maps to its own label color; any other letter leaves
        // 0, which is fully transparent.
        int color=0;
        if(this.position.equals("g")){
            color= Color.parseColor("#34495e");
        }
        else if(this.position.equals("d")){
            color= Color.parseColor("#f39c12");
        }
        else if(this.position.equals("m")){
            color= Color.parseColor("#3498db");
        }
        else if(this.position.equals("f")){
            color= Color.parseColor("#e74c3c");
        }

        pos.setBackgroundColor(color);

        // A shirt number of 0 hides the number view with GONE, which removes its space.
        if(number!=0){
            ((TextView)itemView.findViewById(R.id.tvNumber)).setVisibility(View.VISIBLE);
            ((TextView)itemView.findViewById(R.id.tvNumber)).setText(""+number);
        }else{
            ((TextView)itemView.findViewById(R.id.tvNumber)).setVisibility(View.GONE);
        }

        if(this.isCaptain){
            itemView.findViewById(R.id.tvCaptain).setVisibility(View.VISIBLE);
        }
        else{
            itemView.findViewById(R.id.tvCaptain).setVisibility(View.GONE);
        }

        if(this.isSuspended){
            itemView.findViewById(R.id.ivSuspended).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.ivSuspended).setVisibility(View.GONE);
        }

        // The tag must be set before any listener runs, because each one casts getTag back to
        // PlayerItem.
        itemView.setTag(this);
        itemView.setOnTouchListener(touchListener);
        itemView.setOnDragListener(dragListener);
        itemView.setOnLongClickListener(longClickListener);
        itemView.setOnClickListener(clickListener);




    }

    /**
     * Reverses the INVISIBLE that the long-click listener sets when a drag starts; the drag
     * listener calls this when the drag ends.
     */
    public void show(){
        itemView.setVisibility(View.VISIBLE);
    }

}
