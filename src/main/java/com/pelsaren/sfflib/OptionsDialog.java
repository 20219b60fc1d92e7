/*
 * Shows a list of string choices in one shared dialog. initDialog must run first to create the
 * dialog and find its container. Each showOptions call then rebuilds the rows from scratch and
 * shows the dialog.
 */
package com.pelsaren.sfflib;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionsDialog {
	public static Dialog dialog;
	static LinearLayout itemContainer;
	static String[] options;

	public static void initDialog() {
		dialog = MainActivity.createDialog();
		dialog.setContentView(R.layout.dialog_options);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		itemContainer = (LinearLayout) dialog.findViewById(R.id.itemContainer);
	}

	public static void showOptions(String[] options,
			View.OnClickListener listener) {
		OptionsDialog.options = options;
		itemContainer.removeAllViews();
		View v;
		for (int i = 0; i < OptionsDialog.options.length; i++) {
			v = MainActivity.activeInstance.getLayoutInflater().inflate(
					R.layout.listitem_league, null);
			((TextView) v.findViewById(R.id.label))
					.setText(OptionsDialog.options[i]);
			// The tag is the option's index as an Integer, which the listener can read to tell
			// which row was tapped.
			v.setTag(i);
			v.setOnClickListener(listener);
			itemContainer.addView(v);
		}
		dialog.show();
	}
}
