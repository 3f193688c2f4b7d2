/*
 * Forwards initialisation and event tracking to an optional class named by
 * ADJUSTHELPERPACKAGECLASS, which is reached only through reflection. Each method loads that class
 * through BaseReflectClass.getClass and does nothing when it is absent. Otherwise it calls a
 * static method of the same name, and any lookup or call failure is printed and swallowed. init
 * takes an Application while the tracking calls take an Activity, which serves only for class
 * loading. The four key constants label the register, login, pay and share events.
 */
package com.pridarel.wszw.reflect;

import android.app.Activity;
import android.app.Application;

/**
 * 描述：AdJustHelperReflect
 */
public class AdJustHelperReflect extends BaseReflectClass {
    public static final String ADJUSTHELPERPACKAGECLASS = "com.sdk.adjust.AdJustHelper";
    //注册
    public static final String ADJUST_REGISTER = "ch9tmk";
    //登录
    public static final String ADJUST_LOGIN = "d4uwrw";
    //支付
    public static final String ADJUST_PAY = "5rpdva";
    //分享
    public static final String ADJUST_SHARE = "c2ao78";


    /**
     * 初始化
     */
    public static void init(Application application) {
        Class<?> adjustClass = getClass(application, ADJUSTHELPERPACKAGECLASS);
        if (adjustClass != null) {
            try {
                // The null receiver targets a static init(Application); a missing or differently
                // typed method throws NoSuchMethodException, which the catch absorbs.
                adjustClass.getMethod("init", Application.class).invoke(null, application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户行为事件
     */
    public static void trackEvent(Activity activity, String adJustKey) {
        Class<?> adjustClass = getClass(activity, ADJUSTHELPERPACKAGECLASS);
        if (adjustClass != null) {
            try {
                adjustClass.getMethod("trackEvent", String.class).invoke(null, adJustKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 特殊事件
     */
    public static void trackEventWithParam(Activity activity, String adJustKey, String valueName) {
        Class<?> adjustClass = getClass(activity, ADJUSTHELPERPACKAGECLASS);
        if (adjustClass != null) {
            try {
                adjustClass.getMethod("trackEventWithParam", String.class, String.class).invoke(null, adJustKey, valueName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 金额事件
     */
    public static void trackEventMoney(Activity activity, String adJustKey, String orderId, double price, String currency) {
        Class<?> adjustClass = getClass(activity, ADJUSTHELPERPACKAGECLASS);
        if (adjustClass != null) {
            try {
                // price is looked up as the primitive double.class to match the target signature,
                // and invoke unboxes the autoboxed Double back to a double.
                adjustClass.getMethod("trackEventMoney", String.class, String.class, double.class, String.class).invoke(null, adJustKey, orderId, price, currency);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
