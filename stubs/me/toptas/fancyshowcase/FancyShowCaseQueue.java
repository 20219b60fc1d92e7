// Stand-in for FancyShowCaseView's FancyShowCaseQueue (library not served by Maven Central):
// shows showcases one after another, each when the previous one is dismissed.
package me.toptas.fancyshowcase;

import java.util.LinkedList;
import java.util.Queue;

public class FancyShowCaseQueue {
    private final Queue<FancyShowCaseView> mQueue = new LinkedList<>();

    public FancyShowCaseQueue add(FancyShowCaseView showCaseView) {
        mQueue.add(showCaseView);
        return this;
    }

    public void show() {
        FancyShowCaseView next = mQueue.poll();
        if (next == null) return;
        next.setOnDismissedRunnable(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        next.show();
    }
}
