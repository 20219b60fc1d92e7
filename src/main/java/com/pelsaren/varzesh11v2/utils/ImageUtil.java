package com.pelsaren.varzesh11v2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * HTML text with its <img> pictures, for a TextView.
 */
public class ImageUtil {

    public interface Callback {
        void onImageClick(String imageUrl);
    }

    /**
     * Turns html into styled text. Each <img> starts as an empty drawable; Picasso loads the
     * picture from its src and, once it arrives, the drawable takes its size (at most the width
     * of textView) and the text of textView is laid out again.
     */
    @SuppressWarnings("deprecation")
    public static Spannable getSpannableHtmlWithImageGetter(final TextView textView, String html) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                UrlDrawable urlDrawable = new UrlDrawable(textView);
                if (source != null && source.trim().length() > 0) {
                    Picasso.with(textView.getContext()).load(source).into(urlDrawable);
                }
                return urlDrawable;
            }
        };
        Spanned spanned = Html.fromHtml(html, imageGetter, null);
        if (spanned instanceof Spannable) {
            return (Spannable) spanned;
        }
        return new SpannableString(spanned);
    }

    /**
     * Makes every picture of html clickable: a tap calls callback.onImageClick with the picture's
     * src. The TextView needs a LinkMovementMethod for the taps to arrive.
     */
    public static void setClickListenerOnHtmlImageGetter(Spannable html, final Callback callback) {
        for (ImageSpan imageSpan : html.getSpans(0, html.length(), ImageSpan.class)) {
            final String imageUrl = imageSpan.getSource();
            int start = html.getSpanStart(imageSpan);
            int end = html.getSpanEnd(imageSpan);
            html.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onImageClick(imageUrl);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Placeholder drawable of one <img>, filled in by Picasso. The ImageSpan that holds it keeps
     * it (and so the Picasso target) alive while the text is shown.
     */
    private static class UrlDrawable extends Drawable implements Target {
        private final TextView textView;
        private Drawable drawable;

        UrlDrawable(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            float density = textView.getResources().getDisplayMetrics().density;
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxWidth <= 0) {
                maxWidth = textView.getResources().getDisplayMetrics().widthPixels;
            }
            int width = Math.min(maxWidth, Math.round(bitmap.getWidth() * density));
            int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());

            drawable = new BitmapDrawable(textView.getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            // Same text again, so the lines are measured with the picture's new size.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
