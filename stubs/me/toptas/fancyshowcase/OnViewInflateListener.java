// Stand-in for FancyShowCaseView's OnViewInflateListener (library not served by Maven Central):
// told when a showcase's custom layout has been inflated.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
