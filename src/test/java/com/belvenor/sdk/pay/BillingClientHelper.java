package com.belvenor.sdk.pay;

import android.app.Activity;

/** Test helper: the billing helper that BaseChannel.startPay loads when a build bundles one. */
public class BillingClientHelper {
    public static Activity started;

    public static void initBillingClient(Activity activity) {
        started = activity;
    }
}
