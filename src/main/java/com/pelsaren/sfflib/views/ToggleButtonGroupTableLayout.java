/*
 * A TableLayout that makes radio buttons spread over several rows act as one single-choice group.
 * Each time a row is added, the layout registers itself as the click listener on every child of
 * that row that is a radio button or a container. A click finds the radio button, unchecks the
 * previous one, checks the new one and reports its id to the listener. The field checkedButton is
 * shared by onClick, setChildrenOnClickListener, setCheck and getCheckedRadioButtonId.
 */
package com.pelsaren.sfflib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener
{
	/**
	 * The button this group treats as checked. It is null until a click happens, a pre-checked
	 * button is found in an added row, or setCheck matches an id.
	 */
	private RadioButton checkedButton;
	OnCheckedChangeListener listener=null;
	
	public ToggleButtonGroupTableLayout(Context context) {
		super(context);
	}
	
	public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnCheckedChangeListner(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		RadioButton checkedRadioButton=null;
		
		if (v instanceof RadioButton) {
			checkedRadioButton = (RadioButton) v;
		} else if (v instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) v;
			
			// For a clicked container, the first direct RadioButton child is used. Deeper nesting
			// is not searched.
			for (int i=0; i<viewGroup.getChildCount(); i++) {
				if (viewGroup.getChildAt(i) instanceof RadioButton) {
					checkedRadioButton = (RadioButton) viewGroup.getChildAt(i);
					break;
				}
			}
		}
		
		if(checkedRadioButton != null) {
			// Unchecking comes before checking, so clicking the current button again unchecks it
			// and then checks it, and it stays checked.
			if(checkedButton != null)
				checkedButton.setChecked(false);

			checkedRadioButton.setChecked(true);
			
			// The listener runs before checkedButton is updated, so calling
			// getCheckedRadioButtonId from inside the callback still returns the previous id.
			if(listener != null)
				listener.onButtonChecked(checkedRadioButton.getId());
			
			checkedButton = checkedRadioButton;
		}
	}
	
	public interface OnCheckedChangeListener {
		void onButtonChecked(int checkedButtonId);
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every direct child must be a TableRow, because the cast throws ClassCastException for
		// any other view.
		setChildrenOnClickListener((TableRow)child);
	}
	
	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		setChildrenOnClickListener((TableRow)child);
	}

	private void setChildrenOnClickListener(TableRow tr) {
		for (int i=0, count=tr.getChildCount(); i<count; i++) {
			View view = tr.getChildAt(i);
			
			if (view instanceof ViewGroup) {
				view.setOnClickListener(this);
				
				// Only radio buttons inside a container are read for their initial checked state.
				// If several are checked, the last one scanned becomes checkedButton.
				for (int x=0; x<((ViewGroup)view).getChildCount(); x++) {
					if (((ViewGroup)view).getChildAt(x) instanceof RadioButton) {
						RadioButton radioButton = (RadioButton)((ViewGroup)view).getChildAt(x);
						if(radioButton.isChecked())
							checkedButton = radioButton;
					}
				}
				
			} else if (view instanceof RadioButton) {
				view.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Searches v recursively for RadioButtons whose id equals buttonId. On a match it unchecks the
	 * previous button, applies isChecked and records the match as checkedButton, even when
	 * isChecked is false. The listener is not called.
	 */
	public void setCheck(View v, int buttonId, boolean isChecked) {
		if (v instanceof RadioButton) {
			if(((RadioButton)v).getId()==buttonId) {
				if(checkedButton!=null)
					checkedButton.setChecked(false);
				
				((RadioButton)v).setChecked(isChecked);
				checkedButton=(RadioButton)v;
			}
		} else if (v instanceof ViewGroup) {
			for (int x=0; x<((ViewGroup)v).getChildCount(); x++) {
				View child = ((ViewGroup)v).getChildAt(x);
				setCheck(child, buttonId, isChecked);
			}
		}
	}

	public int getCheckedRadioButtonId() {
		// Returns -1 when no button has been recorded.
		return checkedButton==null? -1 : checkedButton.getId();
	}
}
