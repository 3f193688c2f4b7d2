/*
 * Stand-in for the Baidu game SDK, a sign-in and billing service that is not rebuilt here: it
 * answers on the caller's thread with what the app's code needs to run. Privacy is agreed, login
 * gives this device a user id and a fresh token, pay answers unpaid, and role reports are kept.
 * Only a test's own call may change these answers (setPrivacyResult, setLoginResult, setPaid);
 * switchAccount and sessionInvalid play the SDK's own events.
 */
package com.baidu.game.publish;

import android.app.Activity;
import android.util.Log;

import com.baidu.game.publish.base.IResponse;
import com.belvenor.utils.PhoneIdHelper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BDGameSDK {
    public static final int RESULT_OK = 0;
    public static final int RESULT_PRIVACY_REFUSED = -70;
    public static final int RESULT_LOGIN_CANCEL = -20;
    public static final int RESULT_PAY_UNPAID = -30;
    private static final String TAG = "BDGameSDK";

    private static int privacyResult = RESULT_OK;
    private static int loginResult = RESULT_OK;
    private static boolean paid;
    private static String uid = "";
    private static String accessToken = "";
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static List<Object> reportedRole;

    public static void checkPrivacyAgreement(Activity activity, IResponse<Void> response) {
        response.onResponse(privacyResult, privacyResult == RESULT_OK ? "agreed" : "refused", null);
    }

    public static void setChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void login(Activity activity, IResponse<Void> response) {
        if (loginResult != RESULT_OK) {
            response.onResponse(loginResult, loginResult == RESULT_LOGIN_CANCEL ? "cancel" : "login failed", null);
            return;
        }
        uid = "bd" + PhoneIdHelper.getUniqueID(activity).replace("-", "");
        accessToken = UUID.randomUUID().toString();
        response.onResponse(RESULT_OK, "ok", null);
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void pay(Activity activity, String orderId, long amount, String goodsName, IResponse<String> response) {
        Log.i(TAG, "pay " + orderId + " " + amount + " " + goodsName + " paid=" + paid);
        if (paid) {
            response.onResponse(RESULT_OK, "paid", orderId);
        } else {
            response.onResponse(RESULT_PAY_UNPAID, "未支付", orderId);
        }
    }

    public static void reportRole(Activity activity, String v1, String v2, String v3, String v4, String v5, String v6, boolean flag) {
        reportedRole = Arrays.<Object>asList(v1, v2, v3, v4, v5, v6, flag);
        Log.i(TAG, "role " + reportedRole);
    }

    public static List<Object> getReportedRole() {
        return reportedRole;
    }

    public static void switchAccount() {
        fire(changeAccountListener);
    }

    public static void sessionInvalid() {
        fire(sessionInvalidListener);
    }

    private static void fire(IResponse<Void> listener) {
        if (listener != null) {
            listener.onResponse(RESULT_OK, "", null);
        }
    }

    public static void setPrivacyResult(int result) {
        privacyResult = result;
    }

    public static void setLoginResult(int result) {
        loginResult = result;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
