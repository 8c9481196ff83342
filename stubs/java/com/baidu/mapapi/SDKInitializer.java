/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the app only starts it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
