/*
 * Backs the live-channel grid with two parallel arrays, one of pictures and one of channel
 * numbers, where the same index in both describes the same channel. getView fills a recycled or
 * newly inflated cell from that index.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The live channels of SelectLiveActivity's grid: one picture per channel with the channel
 * number over it. The order must stay the same as the switch in SelectLiveActivity, which maps
 * each position to the channel's URL.
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * Position i here pairs with CHANNEL_NUMBERS[i], so both arrays must keep the same length and
     * order. getCount reads only this array's length.
     */
    private static final int[] CHANNEL_IMAGES = {
            R.drawable.live_channel_103, R.drawable.live_channel_117, R.drawable.live_channel_116,
            R.drawable.live_channel_107, R.drawable.live_channel_114, R.drawable.live_channel_135,
            R.drawable.live_channel_106, R.drawable.live_channel_130, R.drawable.live_channel_109,
            R.drawable.live_channel_112, R.drawable.live_channel_120, R.drawable.live_channel_113,
            R.drawable.live_channel_126, R.drawable.live_channel_118, R.drawable.live_channel_115,
            R.drawable.live_channel_119, R.drawable.live_channel_127, R.drawable.live_channel_122,
            R.drawable.live_channel_101, R.drawable.live_channel_102, R.drawable.live_channel_104,
            R.drawable.live_channel_105
    };

    /**
     * Each entry is the number shown under the picture at the same index in CHANNEL_IMAGES. For
     * example, position 0 gives live_channel_103 and 103.
     */
    private static final int[] CHANNEL_NUMBERS = {
            103, 117, 116, 107, 114, 135, 106, 130, 109, 112, 120, 113, 126, 118, 115, 119, 127,
            122, 101, 102, 104, 105
    };

    private final Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CHANNEL_IMAGES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer, not a view or a URL.
        return CHANNEL_IMAGES[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the channel list is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A cell handed back by the grid already has the right layout, so only its picture and
        // label are reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.live_channel_image);
        TextView txtName = (TextView) view.findViewById(R.id.live_channel_name);
        imageView.setImageResource(CHANNEL_IMAGES[position]);
        // The number is formatted into the label string, so position 5 shows the label built from
        // 135.
        txtName.setText(context.getString(R.string.live_channel_label, CHANNEL_NUMBERS[position]));
        return view;
    }
}
