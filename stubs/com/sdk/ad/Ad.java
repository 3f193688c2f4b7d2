/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here). playAd "plays" at once and reports
 * on the handler with what=1, the ad watched to the end, the message BaseChannel's handlers read.
 */
package com.sdk.ad;

import android.os.Handler;
import android.util.Log;

public class Ad {
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static void playAd() {
        Log.i("Ad", "playAd");
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The stand-in always has an ad ready.
     */
    public static boolean isPlay() {
        return true;
    }
}
