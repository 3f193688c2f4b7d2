/*
 * Bridges the app to an optional tracking SDK class, named by TRACKINGHELPERPACKAGECLASS. It
 * covers initialisation, account, payment, order, ad, duration and exit events, plus a device id
 * query. Each method reloads the class through BaseReflectClass.getClass from the activity's class
 * loader and returns without effect if it is missing. Otherwise it invokes a static method of the
 * same name with the arguments that follow the activity, and exceptions are printed and swallowed.
 * initWithKeyAndChannelId is the only call that hands the activity itself to the SDK, and
 * getDeviceId is the only one that returns a value.
 */
package com.pridarel.wszw.reflect;

import android.app.Activity;

/**
 * 描述：TrackingHelperReflect
 */
public class TrackingHelperReflect extends BaseReflectClass {

    /**
     * The class is resolved on each call rather than cached, so the class-loader lookup runs for
     * every event.
     */
    public static final String TRACKINGHELPERPACKAGECLASS = "com.tracking.sdk.TrackingHelper";


    /**
     * SDK 初始化
     */
    public static void initWithKeyAndChannelId(Activity activity) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // The target signature takes an Activity, so the lookup uses Activity.class and
                // the instance is forwarded unchanged.
                trackingClass.getMethod("initWithKeyAndChannelId", Activity.class).invoke(null, activity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 注册
     */
    public static void setRegisterWithAccountID(Activity activity, String account) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // The account string is forwarded as is; the wrapper does not check it, so a null
                // account still reaches the SDK.
                trackingClass.getMethod("setRegisterWithAccountID", String.class).invoke(null, account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登陆
     */
    public static void setLoginSuccessBusiness(Activity activity, String loginSuccessBusiness) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                trackingClass.getMethod("setLoginSuccessBusiness", String.class).invoke(null, loginSuccessBusiness);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 支付
     */
    @Deprecated
    public static void setPayment(Activity activity, String payment, String orderId, String currencyType, float moneyAmount) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // moneyAmount is matched as primitive float, and invoke unboxes the autoboxed
                // Float, so a value such as 6.0f arrives as 6.0.
                trackingClass.getMethod("setPayment", String.class, String.class, String.class, float.class).invoke(null, payment, orderId, currencyType, moneyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 事件
     */
    public static void setEvent(Activity activity, String event) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                trackingClass.getMethod("setEvent", String.class).invoke(null, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 订单生成
     */
    public static void setOrder(Activity activity, String orderId, String currencyType, float moneyAmount) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // Order creation uses the same currency and float amount shape as setPayment, but
                // without the payment label.
                trackingClass.getMethod("setOrder", String.class, String.class, float.class).invoke(null, orderId, currencyType, moneyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 广告展示
     */
    public static void setAdShow(Activity activity, String adType, String adPlatform, String adAction) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // adAction is what separates this three-string call from setAdClick, which takes
                // only the type and platform.
                trackingClass.getMethod("setAdShow", String.class, String.class, String.class).invoke(null, adType, adPlatform, adAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告点击
     */
    public static void setAdClick(Activity activity, String adType, String adPlatform) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                trackingClass.getMethod("setAdClick", String.class, String.class).invoke(null, adType, adPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 应用使用时长
     */
    public static void setAppDuration(Activity activity, long duration) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // duration is matched as primitive long; naming the Long wrapper type here would
                // not find the method.
                trackingClass.getMethod("setAppDuration", long.class).invoke(null, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面关闭时填写界面名称和打开持续时间
     */
    public static void setPageDuration(Activity activity, String page, long interval) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // interval is a primitive long like setAppDuration's duration, and the wrapper
                // passes it on without any unit conversion.
                trackingClass.getMethod("setPageDuration", String.class, long.class).invoke(null, page, interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出
     */
    public static void exitSdk(Activity activity) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // The lookup has no parameter types, so only a no-argument static exitSdk matches.
                trackingClass.getMethod("exitSdk").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备id，失败时返回空串
     */
    public static String getDeviceId(Activity activity) {
        Class<?> trackingClass = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (trackingClass != null) {
            try {
                // The cast expects the SDK to return a String; any other type raises
                // ClassCastException, which is caught below. A null result is returned as null
                // rather than as the empty string.
                return (String) trackingClass.getMethod("getDeviceId").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This line is reached when the class is missing or any step above throws.
        return "";
    }

}
