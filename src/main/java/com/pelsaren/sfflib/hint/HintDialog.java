/*
 * Shows a hint as a sequence of images in a dialog, once per hint name. showHints gets the image
 * names from consumeHintImages, which marks the hint as shown. It displays the first image and
 * stores the index of the next one in the ImageView's tag. Each tap or back-key press shows the
 * image at that index and advances the tag. Once the tag passes the last image, the dialog is
 * dismissed; with three images the tag goes 1, 2, 3 and the third press closes it.
 */
package com.pelsaren.sfflib.hint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;

import java.util.ArrayList;

public class HintDialog {
    /**
     * Shared by the listeners, so a later showHints call replaces both this and the list.
     */
    static Dialog dialog;
    static ArrayList<String> hints = new ArrayList<String>();

    public static void showHints(String hintName) {
        hints = MainActivity.dataManager.consumeHintImages(hintName);
        if (hints.size() > 0) {
            dialog = MainActivity.createDialog();
            dialog.setContentView(R.layout.dialog_hint);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, and the key listener returns true for every key, so only the
            // stepping below can close the dialog.
            dialog.setCancelable(false);
            final ImageView hintImage = (ImageView) dialog.findViewById(R.id.ivHint);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            int idx = (Integer) hintImage.getTag();
                            if (idx < hints.size()) {
                                // Image names are resolved by name to drawable resources in the
                                // app's package.
                                hintImage.setImageResource(MainActivity.activeInstance.getApplicationContext().getResources().getIdentifier(hints.get(idx), "drawable", MainActivity.activeInstance.getPackageName()));
                                hintImage.setTag(idx + 1);
                            } else
                                dialog.dismiss();
                        }
                    }
                    return true;
                }
            });
            hintImage.setImageResource(MainActivity.activeInstance.getApplicationContext().getResources().getIdentifier(hints.get(0), "drawable", MainActivity.activeInstance.getPackageName()));
            hintImage.setTag(1);
            hintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    int idx = (Integer) arg.getTag();
                    if (idx < hints.size()) {
                        hintImage.setImageResource(MainActivity.activeInstance.getApplicationContext().getResources().getIdentifier(hints.get(idx), "drawable", MainActivity.activeInstance.getPackageName()));
                        arg.setTag(idx + 1);
                    } else
                        dialog.dismiss();
                }

            });
            dialog.show();
        }
    }

}
