/*
 * Binds newspaper models to item_newspaper rows. Each row shows the title and has Picasso load the
 * picture address. A tap hands that same address to the listener registered through
 * setOnVNewsPaperListener. Only one holder type is ever created.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class NewsPaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<VNewsPapersModel> vNewsPapersModels;
    Activity context;
    private OnVNewsPaperListener onVNewsPaperListener;
    private int videoType = 0;

    public NewsPaperListAdapter(List<VNewsPapersModel> vNewsPapersModels, Activity context) {
        this.vNewsPapersModels = vNewsPapersModels;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newspaper, parent, false);
        NewsPaperViewHolder news_holder = new NewsPaperViewHolder(item);
        return news_holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns NewsPaperViewHolder.
        final NewsPaperViewHolder newsPaperViewHolder = (NewsPaperViewHolder) holder;
        final VNewsPapersModel vNewsPapersModel = vNewsPapersModels.get(position);
        newsPaperViewHolder.txtNewsPaperName.setText(vNewsPapersModel.getTitle());
        Picasso.with(context).load(vNewsPapersModel.getPictureName()).into(newsPaperViewHolder.imageView_NewsPaper);
        // A fresh listener is set on each bind, so a recycled row reports the model at its current
        // position. onClick calls the adapter listener directly, so it has to be registered before
        // taps.
        newsPaperViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVNewsPaperListener.onNewsPaperClick(vNewsPapersModel.getPictureName());
            }
        });
    }

    /**
     * Call before the list can be tapped; the row click handlers dereference this field.
     */
    public void setOnVNewsPaperListener(OnVNewsPaperListener onVNewsPaperListener) {
        this.onVNewsPaperListener = onVNewsPaperListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor.
        return vNewsPapersModels.size();
    }

    /**
     * Holds the two views, looked up once per inflated row, so binding does not search the layout
     * again.
     */
    class NewsPaperViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_NewsPaper;
        TextView txtNewsPaperName;

        public NewsPaperViewHolder(View itemView) {
            super(itemView);
            imageView_NewsPaper = (ImageView) itemView.findViewById(R.id.iv_newspaper_thumbnail);
            txtNewsPaperName = (TextView) itemView.findViewById(R.id.txt_newspaper_name);
        }
    }
    public interface OnVNewsPaperListener {
        void onNewsPaperClick(String imageURL);
    }

}
