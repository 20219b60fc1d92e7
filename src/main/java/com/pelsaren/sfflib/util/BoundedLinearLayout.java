/*
 * Lowers the sizes offered to LinearLayout measuring to pixel limits read from layout attributes,
 * leaving smaller offers untouched.
 */
package com.pelsaren.sfflib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelsaren.sfflib.R;

/**
 * A LinearLayout whose measured width and height are capped by optional maximums.
 */
public class BoundedLinearLayout extends LinearLayout {

	private final int	maxWidth;
	private final int	maxHeight;

	public BoundedLinearLayout(Context context) {
		super(context);
		// Built in code, no limits apply, since 0 disables capping.
		maxWidth = 0;
		maxHeight = 0;
	}

	public BoundedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedLinearLayout);
		// Absent attributes default to 0, meaning no limit on that axis.
		maxWidth = a.getDimensionPixelSize(R.styleable.BoundedLinearLayout_BoundedLinearLayout_width, 0);
		maxHeight = a.getDimensionPixelSize(R.styleable.BoundedLinearLayout_BoundedLinearLayout_height, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSetting = widthMeasureSpec;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Only a larger offered size is replaced and the mode is kept: maxWidth 300 against
		// AT_MOST 500 becomes AT_MOST 300, while an offer of 200 is left alone.
		if (maxWidth > 0 && maxWidth < widthSize) {
			widthSetting = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
		}

		int heightSetting = heightMeasureSpec;
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (maxHeight > 0 && maxHeight < heightSize) {
			heightSetting = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
		}

		super.onMeasure(widthSetting, heightSetting);
	}
}
