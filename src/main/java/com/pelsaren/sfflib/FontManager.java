/*
 * Loads asset fonts into shared static Typeface fields and applies them to view trees. initFonts
 * must run first with a Context, because until it succeeds the typefaces stay null and both apply
 * methods leave views unchanged. applyFont walks any view hierarchy with a chosen typeface, and
 * applyFontToChildren walks a ViewGroup with the default one.
 */
package com.pelsaren.sfflib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;

public class FontManager {

	static String fontFileName = "IRANYekanLightMobile(FaNum).ttf";

	/**
	 * Bold and light both name the same file, so all three typefaces load the same font.
	 */
	static String boldFontFileName = fontFileName;
	static String lightFontFileName = fontFileName;

	public static Typeface defaultTypeface = null;
	public static Typeface boldTypeface = null;
	public static Typeface lightTypeface = null;

	public static void initFonts(Context c) {
		// Any failure, such as a missing asset, is printed and swallowed; fields assigned before
		// the failure keep their new values.
		try {
			defaultTypeface = Typeface.createFromAsset(c.getAssets(),
					fontFileName);
			boldTypeface = Typeface.createFromAsset(c.getAssets(),
					boldFontFileName);
			lightTypeface = Typeface.createFromAsset(c.getAssets(),
					lightFontFileName);

			overrideMonospaceFont(c, fontFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void applyDefaultFont(View v) {
		applyFont(v, defaultTypeface);
	}

	public static void applyFont(View v, Typeface font) {
		// A null font falls back to the default, and if that is also null the view is left as it
		// is.
		if (font == null) {
			font = defaultTypeface;
		}
		if (font != null) {
			// The TextView test also matches its subclasses such as EditText and Button, so only
			// other ViewGroups are descended into.
			if (v instanceof TextView) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(font);
			} else if (v instanceof Button) {
				((Button) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				for (int i = 0; i < group.getChildCount(); i++) {
					applyFont(group.getChildAt(i), font);
				}
			}
		}
	}

	public static void applyFontToChildren(ViewGroup v) {
		// Does nothing for a null group or before a default typeface exists, and unlike applyFont
		// it always uses defaultTypeface.
		if (v != null && defaultTypeface != null) {
			int childrenCount = v.getChildCount();
			for (int i = 0; i < childrenCount; i++) {
				View child = v.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTypeface(defaultTypeface);
				} else if (child instanceof EditText) {
					((EditText) child).setTypeface(defaultTypeface);
				} else if (child instanceof RadioButton) {
					((RadioButton) child).setTypeface(defaultTypeface);
				} else if (child instanceof CheckBox) {
					((CheckBox) child).setTypeface(defaultTypeface);
				} else if (child instanceof Button) {
					((Button) child).setTypeface(defaultTypeface);
				} else if (child instanceof ViewGroup) {
					applyFontToChildren((ViewGroup) child);
				}
			}
		}
	}

	// Replaces the system MONOSPACE typeface with the given asset font via reflection
	private static void overrideMonospaceFont(Context context, String fileName) {
		try {
			final Typeface regular = Typeface.createFromAsset(
					context.getAssets(), fileName);
			final Typeface bold = Typeface.createFromAsset(context.getAssets(),
					fileName);
			final Typeface italic = Typeface.createFromAsset(
					context.getAssets(), fileName);
			final Typeface boldItalic = Typeface.createFromAsset(
					context.getAssets(), fileName);
			// Overwrites the static MONOSPACE field so later uses of Typeface.MONOSPACE get the
			// asset font; every exception is swallowed, and the system font stays in place if the
			// write fails.
			final Field staticField = Typeface.class
					.getDeclaredField("MONOSPACE");
			staticField.setAccessible(true);
			staticField.set(null, boldItalic);
		} catch (final NoSuchFieldException e) {

		} catch (IllegalAccessException e) {

		} catch (Throwable e) {

		}
	}
}
