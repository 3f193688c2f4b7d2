package com.pridarel.wszw.reflect;

import android.app.Activity;

/**
 * 描述：TrackingHelperReflect
 */
public class TrackingHelperReflect extends BaseReflectClass {

    public static final String TRACKINGHELPERPACKAGECLASS = "com.tracking.sdk.TrackingHelper";


    /**
     * SDK 初始化
     */
    public static void initWithKeyAndChannelId(Activity activity) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("initWithKeyAndChannelId", Activity.class).invoke(null, activity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 注册
     */
    public static void setRegisterWithAccountID(Activity activity, String account) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setRegisterWithAccountID", String.class).invoke(null, account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登陆
     */
    public static void setLoginSuccessBusiness(Activity activity, String getLoginSuccessBusiness) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setLoginSuccessBusiness", String.class).invoke(null, getLoginSuccessBusiness);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 支付
     */
    @Deprecated
    public static void setPayment(Activity activity, String getPayment, String getOrderID, String getCurrencyType, float getMoneyAmount) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setPayment", String.class, String.class, String.class, float.class).invoke(null, getPayment, getOrderID, getCurrencyType, getMoneyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 事件
     */
    public static void setEvent(Activity activity, String setEvent) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setEvent", String.class).invoke(null, setEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 订单生成
     */
    public static void setOrder(Activity activity, String getOrderID, String getCurrencyType, float getMoneyAmount) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setOrder", String.class, String.class, float.class).invoke(null, getOrderID, getCurrencyType, getMoneyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 广告展示
     */
    public static void setAdShow(Activity activity, String getAdType, String getAdPlatform, String getAdAction) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setAdShow", String.class, String.class, String.class).invoke(null, getAdType, getAdPlatform, getAdAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告点击
     */
    public static void setAdClick(Activity activity, String getAdType, String getAdPlatform) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setAdClick", String.class, String.class).invoke(null, getAdType, getAdPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 应用使用时长
     */
    public static void setAppDuration(Activity activity, long getDuration) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setAppDuration", long.class).invoke(null, getDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面关闭时填写界面名称和打开持续时间
     */
    public static void setPageDuration(Activity activity, String getPage, long getInterval) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("setPageDuration", String.class, long.class).invoke(null, getPage, getInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出
     */
    public static void exitSdk(Activity activity) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                log.getMethod("exitSdk").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备id，失败时返回空串
     */
    public static String getDeviceId(Activity activity) {
        Class<?> log = getClass(activity, TRACKINGHELPERPACKAGECLASS);
        if (log != null) {
            try {
                return (String) log.getMethod("getDeviceId").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
