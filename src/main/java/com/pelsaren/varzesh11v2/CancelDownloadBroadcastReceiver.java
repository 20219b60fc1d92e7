/*
 * Reads the "action_dismiss_download" string extra from the broadcast and dispatches to one of two
 * empty action methods. It then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to close the notification
 * tray.
 */
package com.pelsaren.varzesh11v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelDownloadBroadcastReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra must be present, because a missing extra yields null and the equals call below
        // would throw.
        String action = intent.getStringExtra("action_dismiss_download");
        // The branch is chosen by the extra's value, not by the intent's action. The only other
        // handled value is "action2".
        if (action.equals("action_dismiss_download")) {
            performAction1();
        } else if (action.equals("action2")) {
            performAction2();
        }
        //This is used to close the notification tray
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }

    public void performAction1() {};

    public void performAction2() {};
}
