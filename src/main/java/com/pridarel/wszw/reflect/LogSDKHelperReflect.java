/*
 * Wraps an optional logging SDK class, named by LOGSDKHELPERPACKAGECLASS, whose static methods are
 * found and called by reflection. Every wrapper resolves the class again through
 * BaseReflectClass.getClass and skips silently when the class is absent. Any exception from the
 * lookup or the call is printed and swallowed, so reporting never stops the caller. init passes
 * the activity as a Context, while the event wrappers use the activity only to load the class.
 */
package com.pridarel.wszw.reflect;

import android.app.Activity;
import android.content.Context;

/**
 * 描述：反射 LogSDKHelper
 */
public class LogSDKHelperReflect extends BaseReflectClass {
    /**
     * The fully qualified name is resolved at run time; if no class by this name can be loaded,
     * every wrapper here becomes a no-op.
     */
    public static final String LOGSDKHELPERPACKAGECLASS = "com.logsdk.LogSDKHelper";

    /**
     * 初始化
     *
     * @param activity 上下文
     */
    public static void init(Activity activity) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                // The lookup asks for init(Context), so the activity matches through its Context
                // supertype; asking for Activity.class instead would not find that method.
                logClass.getMethod("init", Context.class).invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 充值
     *
     * @param activity 上下文
     */
    public static void onEventPurchase(Activity activity, String adJustKey, String orderId, String iapId, int amount, String currency, String paymentType, boolean status, int quantity) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                // The eight parameter types must match the target in order. amount and quantity
                // are looked up as primitive int and status as primitive boolean, and invoke
                // unboxes the wrapped arguments.
                logClass.getMethod("onEventPurchase", String.class, String.class, String.class, int.class, String.class, String.class, boolean.class, int.class).invoke(null, adJustKey, orderId, iapId, amount, currency, paymentType, status, quantity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知后台拉起支付渠道，固定上报 wechath5
     *
     * @param activity 上下文
     */
    public static void onEventAccessPaymentChannel(Activity activity, String paymentType, boolean cacheHit) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                logClass.getMethod("onEventAccessPaymentChannel", String.class, boolean.class).invoke(null, "wechath5", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册
     *
     * @param activity 上下文
     * @param method   注册的方式
     * @param status   注册的状态
     */
    public static void onEventRegister(Activity activity, String method, boolean status) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                // Uses the same String-and-boolean shape as the account and login calls below;
                // only the method name differs.
                logClass.getMethod("onEventRegister", String.class, boolean.class).invoke(null, method, status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 接入账号
     *
     * @param activity 上下文
     * @param method   接入账号的方式
     * @param status   接入的状态
     */
    public static void onEventAccessAccount(Activity activity, String method, boolean status) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                logClass.getMethod("onEventAccessAccount", String.class, boolean.class).invoke(null, method, status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     *
     * @param activity  上下文
     * @param loginType 登陆的方式
     * @param status    登陆的状态
     */
    public static void onEventLogin(Activity activity, String loginType, boolean status) {
        Class<?> logClass = getClass(activity, LOGSDKHELPERPACKAGECLASS);
        if (logClass != null) {
            try {
                logClass.getMethod("onEventLogin", String.class, boolean.class).invoke(null, loginType, status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
