package com.pelsaren.sfflib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the notice service when the device has booted.
 */
public class BootReceiver extends BroadcastReceiver {  
    @Override  
    public void onReceive(Context context, Intent intent) {   
        context.startService(new Intent(context, FootballFantasyService.class));
    }  
}
