/*
 * Binds a list of match events to a RecyclerView: a null entry in the list is drawn as a loading
 * row, and any other entry as an event card. The constructor attaches a scroll listener to the
 * given RecyclerView, so that RecyclerView must already hold a LinearLayoutManager. Each event
 * card shows the player name and minute. It is placed at the left edge or shifted right by its
 * team code, and gets an icon chosen by its type code.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the caller's list itself rather than a copy. Adapter positions index straight into it,
     * and a null element marks a loading row.
     */
    private final List<MEvents> events;
    private final Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * isLoading stops the load-more trigger from firing again while it stays true.
     */
    private boolean isLoading;
    /**
     * How many rows before the end of the list the load-more trigger starts.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public EventAdapter(RecyclerView recyclerView, List<MEvents> events, Context context) {
        this.events = events;
        this.context = context;

        // The RecyclerView must already hold a LinearLayoutManager when this adapter is built; any
        // other manager type makes this cast throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Worked example: with 20 items and the last visible row at position 15,
                        // 20 <= 15 + 5 holds, so the trigger fires once the user is within five
                        // rows of the end.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set after the call, whether or not a listener exists, so later
                            // scroll events skip the trigger while the flag stays true.
                            isLoading = true;
                        }
                    }
                });
    }

    /**
     * Holder for the row of a null list entry; its progress bar is made indeterminate on bind.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Caches the icon and the two text views of one event card so binding does not look them up
     * again.
     */
    public static class eventViewHolder extends RecyclerView.ViewHolder {
        TextView txt_PlayerName, txt_Minute;
        ImageView team_img;

        public eventViewHolder(View itemView) {
            super(itemView);
            team_img = (ImageView) itemView.findViewById(R.id.imageView_event_icon);
            txt_PlayerName = (TextView) itemView.findViewById(R.id.txt_event_player_name);
            txt_Minute = (TextView) itemView.findViewById(R.id.txt_minute);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the loading layout; any other element is a normal event card.
        return events.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two known ones.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_events, parent, false);

            vh = new eventViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof eventViewHolder) {
            eventViewHolder eventVH = (eventViewHolder) holder;
            eventVH.txt_PlayerName.setText(events.get(position).PlayerName);

            // The minute gets a trailing apostrophe, so "45" is shown as 45'.
            eventVH.txt_Minute.setText(events.get(position).Minute+"'");

            Point mdispSize=null;
            float px=0;
            // The right-hand offset is the screen width minus 250dp converted to pixels, and the
            // context must be a MainActivity for the window manager lookup. For a 1080 px wide
            // screen at density 3, px is 750 and a non-"a" row is placed at x = 330.
            try {
                Display mdisp = ((MainActivity)context).getWindowManager().getDefaultDisplay();
                mdispSize = new Point();
                mdisp.getSize(mdispSize);
                int maxX = mdispSize.x;
                int maxY = mdispSize.y;
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,250,context.getResources().getDisplayMetrics());
            }
            catch (Exception e){
                e.printStackTrace();
            }



            // Team code "a", in any case, pins the card to the left edge; every other code moves
            // it right.
            if (events.get(position).Team.equalsIgnoreCase("a")){
                eventVH.itemView.setX(0);
            }
            else{
                try {
                    eventVH.itemView.setX(mdispSize.x - px);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            // Each type code is compared case-insensitively and loads its own drawable into the
            // icon through Picasso. The checks are independent, and a code not listed loads
            // nothing.
            if (events.get(position).Type.equalsIgnoreCase("g")){
                Picasso.with(context)
                        .load(R.drawable.goal_icon)
                        .into(eventVH.team_img);
            }

            if (events.get(position).Type.equalsIgnoreCase("cYellow")){
                Picasso.with(context)
                        .load(R.drawable.yellow_card_icon)
                        .into(eventVH.team_img);
            }

            if (events.get(position).Type.equalsIgnoreCase("cRed")){
                Picasso.with(context)
                        .load(R.drawable.red_card_icon)
                        .into(eventVH.team_img);
            }

            if (events.get(position).Type.equalsIgnoreCase("gOwn")){
                Picasso.with(context)
                        .load(R.drawable.own_goal_icon)
                        .into(eventVH.team_img);
            }

            if (events.get(position).Type.equalsIgnoreCase("gpen1")){
                Picasso.with(context)
                        .load(R.drawable.goal_penalty_icon)
                        .into(eventVH.team_img);
            }

            if (events.get(position).Type.equalsIgnoreCase("cyellow_red")){
                Picasso.with(context)
                        .load(R.drawable.yellow_red_card_icon)
                        .into(eventVH.team_img);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row shows a spinning bar rather than a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return events == null ? 0 : events.size();
    }


}
