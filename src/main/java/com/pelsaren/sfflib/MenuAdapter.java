/*
 * Backs the navigation drawer list with five rows built from parallel title, icon and colour
 * arrays. All rows share one click listener that closes the drawer and switches page. A holder
 * kept in each row's tag carries its widgets and current position, which links getView's binding
 * to the listener's lookup.
 */
package com.pelsaren.sfflib;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.sfflib.ui.TextViewHelper;

public class MenuAdapter extends BaseAdapter {

	MenuItemClickListener clickListener = new MenuItemClickListener();

	String[] titles = { "انتخاب لیگ", "بهترین تیم ها در لیگ",
			"بهترین تیم ها در هفته گذشته", "تاریخچه امتیاز", "قوانین بازی" };
	int[] icons = { R.drawable.top_bar_logo, R.drawable.top_bar_logo,
			R.drawable.top_bar_logo, R.drawable.top_bar_logo,
			R.drawable.top_bar_logo, R.drawable.formation };

	String[] colors = { "#e67e22", "#d35400", "#27ae60", "#ae2760", "#6027ae",
			"#6027ae" };

	@Override
	public int getCount() {
		// The row count comes from titles alone, so positions run from 0 to 4 and icons and colors
		// need at least that many entries.
		return titles.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup p) {
		MenuItemHolder holder;
		// Recycled rows reuse the holder already in their tag, and only new rows are inflated with
		// a null parent and given a fresh holder.
		if (v == null) {

			v = MainActivity.activeInstance.getLayoutInflater().inflate(
					R.layout.listitem_menu_item, null);
			holder = new MenuItemHolder();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.title = (TextView) v.findViewById(R.id.txt);

			v.setTag(holder);
		}
		holder = (MenuItemHolder) v.getTag();
		holder.icon.setImageResource(icons[position]);
		holder.icon.setColorFilter(Color.parseColor(colors[position]));
		TextViewHelper.setText(holder.title, titles[position]);

		// Set on every bind because recycled views move between positions, and the listener reads
		// it back from the tag.
		holder.position = position;

		v.setOnClickListener(clickListener);
		v.setTag(holder);

		return v;
	}

	class MenuItemHolder {
		public ImageView icon;
		public TextView title;
		public int position;
	};

	class MenuItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			MainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
			int position = ((MenuItemHolder) v.getTag()).position;

			// Matching on the title text maps each row to a page, so titles[2] leads to
			// PageSwitcher.showPage(3); a title changed without its branch makes that row do
			// nothing.
			if (titles[position].equals("انتخاب لیگ")) {
				PageSwitcher.showPage(1);
			} else if (titles[position].equals("بهترین تیم ها در لیگ")) {
				PageSwitcher.showPage(2);

			} else if (titles[position].equals("بهترین تیم ها در هفته گذشته")) {
				PageSwitcher.showPage(3);

			} else if (titles[position].equals("تاریخچه امتیاز")) {
				PageSwitcher.showPage(4);

			} else if (titles[position].equals("قوانین بازی")) {
				PageSwitcher.showPage(5);

			}
		}

	}

}
