/*
 * Keeps the Context it is constructed with and a class-wide static defaultCount starting at 20.
 */
package com.pelsaren.sfflib.config;

import android.content.Context;

public class AppSettings {
    private Context context;

    public static int defaultCount = 20;

    public AppSettings(Context context){
        this.context = context;
    }
}
