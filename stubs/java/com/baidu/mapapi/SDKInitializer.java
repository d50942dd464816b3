/*
 * Stand-in for Baidu Map SDK's SDKInitializer: there is no native engine or key check to set up,
 * so initialize only remembers the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Stand-in only: the context given to initialize, or null. */
    public static Context getContext() {
        return context;
    }
}
