/*
 * Sets a TextView's text from a String.
 */
package com.pelsaren.sfflib.ui;

import android.widget.TextView;

public class TextViewHelper {
    public static void setText(TextView tv, String text) {
        tv.setText(text);
    }
}
