/*
 * Stand-in for the log analytics SDK (an analytics service, not rebuilt here): keeps and logs each
 * event it gets, in EVENTS.
 */
package com.logsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogSDKHelper {
    public static final List<List<Object>> EVENTS = new ArrayList<>();

    private static void keep(Object... event) {
        EVENTS.add(Arrays.asList(event));
        Log.i("LogSDKHelper", Arrays.toString(event));
    }

    public static void init(Context context) {
        keep("init");
    }

    public static void onEventPurchase(String key, String orderId, String iapId, int amount, String currency, String paymentType, boolean status, int quantity) {
        keep("onEventPurchase", key, orderId, iapId, amount, currency, paymentType, status, quantity);
    }

    public static void onEventAccessPaymentChannel(String paymentType, boolean cacheHit) {
        keep("onEventAccessPaymentChannel", paymentType, cacheHit);
    }

    public static void onEventRegister(String method, boolean status) {
        keep("onEventRegister", method, status);
    }

    public static void onEventAccessAccount(String method, boolean status) {
        keep("onEventAccessAccount", method, status);
    }

    public static void onEventLogin(String loginType, boolean status) {
        keep("onEventLogin", loginType, status);
    }
}
