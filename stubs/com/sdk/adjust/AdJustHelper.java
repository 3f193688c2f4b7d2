/*
 * Stand-in for the AdJust analytics helper (an analytics service, not rebuilt here): keeps and
 * logs each event it gets, in EVENTS.
 */
package com.sdk.adjust;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdJustHelper {
    public static final List<List<Object>> EVENTS = new ArrayList<>();

    private static void keep(Object... event) {
        EVENTS.add(Arrays.asList(event));
        Log.i("AdJustHelper", Arrays.toString(event));
    }

    public static void init(Application application) {
        keep("init");
    }

    public static void trackEvent(String key) {
        keep("trackEvent", key);
    }

    public static void trackEventWithParam(String key, String valueName) {
        keep("trackEventWithParam", key, valueName);
    }

    public static void trackEventMoney(String key, String orderId, double price, String currency) {
        keep("trackEventMoney", key, orderId, price, currency);
    }
}
