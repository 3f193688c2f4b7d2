/*
 * Counts the application's started activities. When the count falls to zero it marks background
 * and calls switchToBackground; the next start from zero after that calls switchToForeground.
 * getInstance keeps one instance per application context and replaces it when asked with a
 * different one. Callbacks call listener without a null check, so init must run before events
 * arrive, and unregister stops them.
 */
package com.belvenor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 观察应用的 Activity：最后一个可见的 Activity 停止时报后台，之后再有 Activity 启动时报回到前台
 */
public class O_EYE implements Application.ActivityLifecycleCallbacks {
    private static O_EYE instance;
    private final Application application;
    private O_EYEListener listener;
    /**
     * background starts false, so the first start after init reports no foreground.
     */
    private int started;
    private boolean background;

    private O_EYE(Context context) {
        application = (Application) context.getApplicationContext();
    }

    /**
     * One O_EYE per Application.
     */
    public static synchronized O_EYE getInstance(Context context) {
        // Compares by identity with the caller's application context.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new O_EYE(context);
        }
        return instance;
    }

    public void init(O_EYEListener listener) {
        this.listener = listener;
        // Unregistering first means repeated init calls leave a single registration.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
        listener = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count, e.g. 0 to 1 after a background gives foreground.
        if (started++ == 0 && background) {
            background = false;
            listener.switchToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new count: 1 to 0 reports background.
        if (--started == 0) {
            background = true;
            listener.switchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
