// Stand-in for the circle menu's CircleImageView (library not served by Maven Central): an
// ImageView item of a CircleLayout that carries a name from the `name` attribute.
package com.quavifen.circlemenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

// Attributes come through the app's generated R: the fixed numbers of com.quavifen.circlemenu.R
// (kept from the first commit) are not the ones aapt gives these attributes.
import com.pelsaren.varzesh11v2.R;

public class CircleImageView extends ImageView {
    private String mName;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
            mName = a.getString(R.styleable.CircleImageView_name);
            a.recycle();
        }
    }

    public String getName() {
        return mName;
    }
}
