/*
 * Shows each element of a JSONArray as one row of a RecyclerView, and every row uses the same
 * layout resource. onCreateViewHolder builds a JSONObjectListItem that inflates that layout into
 * itself. onBindViewHolder fetches the object at the row's position and passes it to
 * setViewContent, which picks a ListItemBinder method by the layout id. setupRecyclerView creates
 * the adapter and gives the RecyclerView a vertical linear layout manager. The item click listener
 * is kept on the adapter and read by the binders.
 */
package com.pelsaren.sfflib.adapters;

import android.app.Activity;
import android.graphics.Canvas;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelsaren.sfflib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectAdapter extends RecyclerView.Adapter<JSONObjectAdapter.ItemViewHolder> {

    /**
     * Holds the row layout resource id; getItemViewType returns it, so onCreateViewHolder receives
     * the layout id as its viewType.
     */
    int viewType = -1;
    Activity activity = null;

    /**
     * Public and read on every bind; after replacing or changing it, the RecyclerView needs a
     * notify call to rebind.
     */
    public JSONArray data;
    OnItemClickListener listener;

    public JSONObjectAdapter(Activity ac, JSONArray datajson, int listitem_resid, OnItemClickListener onItemClickListener)
    {
        this.viewType = listitem_resid;
        this.activity = ac;
        this.data = datajson;
        this.listener = onItemClickListener;
    }

    @Override
    public JSONObjectAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is cast to Activity, so the RecyclerView must be hosted directly by
        // an activity.
        ItemViewHolder viewHolder = new ItemViewHolder(new JSONObjectListItem((Activity) parent.getContext(),viewType));
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position)
    {
        return viewType; //uniform here
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        //bind data into Itemholder
        bindItem(holder,i);
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows rather than an exception.
        int count = 0;
        if (data != null)
            count = data.length();
        return count;
    }

    private void bindItem(ItemViewHolder viewHolder, int i)
    {
        // Starts as an empty object so the binder always gets a non-null map.
        JSONObject item = new JSONObject();
        try {
            // If an element is not a JSON object, item stays empty and the binder finds none of
            // its keys.
            item = data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (viewHolder.item != null)
            viewHolder.item.setViewContent(this,i,item);
    }


    public static JSONObjectAdapter setupRecyclerView(Activity activity, RecyclerView recyclerView, JSONArray data, int listitem_resid, OnItemClickListener listener) {
        JSONObjectAdapter adapter = null;
        // Returns null if the activity or view is null or no layout id was given; a null data
        // array is accepted and shows an empty list.
        if (activity != null && recyclerView != null && listitem_resid != -1) {
            adapter = new JSONObjectAdapter(activity, data, listitem_resid, listener);
            recyclerView.setAdapter(adapter);

            //use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());

            RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration(){

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }
            };
            recyclerView.addItemDecoration(dividerItemDecoration);

            recyclerView.setLayoutManager(mLayoutManager);

            // Default animations play when rows are inserted, removed or changed through notify
            // calls.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        return adapter;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public JSONObjectListItem item = null;

        public ItemViewHolder(JSONObjectListItem view) {
            super(view);
            this.item = view;
        }
    }

    /**
     * The row view is a LinearLayout holding the inflated layout, and it remembers which layout it
     * inflated for later dispatch.
     */
    public class JSONObjectListItem extends LinearLayout {

        private int layoutRes = -1;
        private Activity activity = null;


        public JSONObjectListItem(Activity ac, int layout) {
            super(ac);
            layoutRes = layout;
            activity = ac;
            inflateContent();

        }

        private View inflateContent() {
            // Rows fill the list width and wrap their content height.
            this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // With attachToRoot true the inflated layout becomes a child of this row; nothing is
            // inflated if the id is -1 or there is no activity.
            return ((layoutRes != -1 && activity != null) ? activity.getLayoutInflater().inflate(layoutRes, this, /* attachToRoot: */ true) : null);
        }

        public void setViewContent(final JSONObjectAdapter adapter, final int position, final JSONObject contentMap) {

            // Layouts other than these two are inflated but never filled.
            if (layoutRes == R.layout.listitem_team_leader_board )
            {
                ListItemBinder.bindTeamLeader(adapter, this, position, contentMap);
            }
            else if (layoutRes == R.layout.listitem_score_history)
            {
                ListItemBinder.bindScoreHistory(adapter, this, position, contentMap);
            }
        }
    }

    /**
     * Receives the bound JSON object and its adapter position when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject contentMap, int position);
    }
}
