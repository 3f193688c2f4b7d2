/*
 * Keeps the application context rather than the one passed in, so a static field never holds an
 * activity; getContext returns null until init runs.
 */
package com.belvenor.utils;

import android.content.Context;

/**
 * 保存应用的 Context
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
