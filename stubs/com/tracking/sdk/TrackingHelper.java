/*
 * Stand-in for the tracking analytics SDK (an analytics service, not rebuilt here): keeps and logs
 * each event it gets, in EVENTS; getDeviceId answers the device's ANDROID_ID once initialised.
 */
package com.tracking.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackingHelper {
    public static final List<List<Object>> EVENTS = new ArrayList<>();
    private static Context context;

    private static void keep(Object... event) {
        EVENTS.add(Arrays.asList(event));
        Log.i("TrackingHelper", Arrays.toString(event));
    }

    public static void initWithKeyAndChannelId(Activity activity) {
        context = activity.getApplicationContext();
        keep("initWithKeyAndChannelId");
    }

    public static void setRegisterWithAccountID(String account) {
        keep("setRegisterWithAccountID", account);
    }

    public static void setLoginSuccessBusiness(String account) {
        keep("setLoginSuccessBusiness", account);
    }

    public static void setPayment(String payment, String orderId, String currencyType, float amount) {
        keep("setPayment", payment, orderId, currencyType, amount);
    }

    public static void setEvent(String event) {
        keep("setEvent", event);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        keep("setOrder", orderId, currencyType, amount);
    }

    public static void setAdShow(String adType, String adPlatform, String adAction) {
        keep("setAdShow", adType, adPlatform, adAction);
    }

    public static void setAdClick(String adType, String adPlatform) {
        keep("setAdClick", adType, adPlatform);
    }

    public static void setAppDuration(long duration) {
        keep("setAppDuration", duration);
    }

    public static void setPageDuration(String page, long interval) {
        keep("setPageDuration", page, interval);
    }

    public static void exitSdk() {
        keep("exitSdk");
    }

    public static String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
