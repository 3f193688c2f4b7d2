package com.belvenor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.belvenor.entity.Share;
import com.belvenor.entity.ThirdResult;
import com.belvenor.entity.ThirdResultExt;
import com.belvenor.entity.UkUser;
import com.belvenor.entity.User;
import com.belvenor.entity.WxUser;
import com.belvenor.grantor.PermissionListener;
import com.belvenor.grantor.PermissionsUtil;
import com.belvenor.pay.Callback;
import com.belvenor.pay.H5Api;
import com.belvenor.pay.Http;
import com.belvenor.pay.ReqCallback;
import com.belvenor.utils.ChannelCallback;
import com.belvenor.utils.Md5Util;
import com.belvenor.utils.O_EYE;
import com.belvenor.utils.O_EYEListener;
import com.belvenor.utils.PhoneIdHelper;
import com.belvenor.utils.RetrofitClient;
import com.belvenor.utils.SPUtils;
import com.belvenor.utils.Utils;
import com.belvenor.wx.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.mobilehardware.app.PackageHelper;
import com.mobile.mobilehardware.build.BuildHelper;
import com.mobile.mobilehardware.simcard.SimCardHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseChannel {
    public static final String TAG = "BaseChannel";
    /**
     * Class name that startPay loads through the activity's class loader; when the class is
     * present, its static initBillingClient(Activity) is invoked after certain logins.
     */
    private static String GOOGLEPLAYINAPPPAYPACKAGECLASS = "com.belvenor.sdk.pay.BillingClientHelper";
    /**
     * Ad helper used by isPlay, getdata_temp, getdata and playAd_v2 through its static isPlay(),
     * setHandler(Handler) and playAd() methods. A missing class only prints a stack trace, so the
     * second helper below is still tried.
     */
    private static final String PACKNAME = "com.sdk.ad.Ad";
    /**
     * Second ad helper, tried after PACKNAME in every ad flow through its static listener(Handler)
     * and showAd(String). It receives the same Handler, so its messages are reported in the same
     * way.
     */
    private static final String PACKNAME_OPENMEDIATION = "com.pridarel.openmediation.AdsHelper";
    /**
     * Activity stored by onCreate and cleared by onDestroy. Successful logins pass it to startPay,
     * and a null value here makes startPay do nothing, because the NullPointerException is
     * swallowed there.
     */
    private static Activity mactivity;
    /**
     * Assigned in init and read by getMobileInfo. Any method that builds device info before init
     * has run fails with a NullPointerException, because getMobileInfo catches only JSONException.
     */
    public static ClipboardManager myClipboard;
    /**
     * Single receiver shared by both OpenWx overloads. It is created and registered on first use,
     * and unregistered and reset in onDestroy. Each OpenWx call overwrites its callback and
     * params, so only the most recent caller gets the login result.
     */
    private static WXBroadcastReceiver wxBroadcastReceiver;

    /**
     * Does no launch work: it reports success with an empty string at once, so callers can chain
     * their next step on it.
     */
    public static void onLauchOnCreate(Activity activity, ChannelCallback channelCallback) {
        channelCallback.sucess("");
    }


    /**
     * Must be called before the rest of the class. Utils.init supplies the context that later
     * getContext calls return, and the Config values set here are added to most requests.
     */
    public static void init(Context context, String baseurl, String appid, String channelid, String fromChannel, String sourceChannel) {
        Utils.init(context);
        RetrofitClient.baseUrl = baseurl;
        Log.d("BaseChannel Init", "baseurl: " + baseurl);
        Config.appid = appid;
        Config.channelid = channelid;
        Config.fromChannel = fromChannel;
        Config.sourceChannel = sourceChannel;

        // Starts the O_EYE listener, so that each switch of the app to the foreground triggers
        // activereport.
        appListener(context);

        // Restores the session left by the last login. After logout, or on a first start, these
        // read back as empty strings and login type 0.
        Config.UID = SPUtils.getInstance("wx").getString("WL_UID", "");
        Config.WL_OPENID = SPUtils.getInstance("wx").getString("WL_OPENID", "");
        Config.WL_TOKEN = SPUtils.getInstance("wx").getString("WL_TOKEN", "");
        Config.type_login = SPUtils.getInstance("wx").getInt("WL_PARAM_LOGIN_TYPE", 0);
        Config.login_info = SPUtils.getInstance("wx").getString("WL_PARAM_LOGIN_INFO", "");
        // Kept in a static field for getMobileInfo, which reads the primary clip and may empty it.
        myClipboard = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // login_info 含登录令牌，只记录是否存在
        Log.i("login_info", (Config.login_info == null || Config.login_info.isEmpty()) ? "empty" : "loaded");
    }


    /**
     * Five %s slots are filled in order, and the fifth is appended directly after ts with no
     * separator. For example, formatting with a, n, o, t and K gives
     * appid=a&nonce=n&openid=o&ts=tK.
     */
    public static String SIGNFORMAT = "appid=%s&nonce=%s&openid=%s&ts=%s%s";

    /**
     * Copies every key of jsonObject2 into jsonObject1 in place and returns jsonObject1. Values
     * are copied through optString, so they become strings, and keys already present are
     * overwritten. For example, {"a":1} merged with {"a":2,"b":true} gives {"a":"2","b":"true"}.
     */
    public static JSONObject combineJson(JSONObject jsonObject1, JSONObject jsonObject2) throws JSONException {
        //合并jsonObject2到jsonObject1
        Iterator<String> it = jsonObject2.keys();
        String key;
        while (it.hasNext()) {
            key = it.next();
            jsonObject1.put(key, jsonObject2.optString(key));
        }
        return jsonObject1;
    }


    //微信SDK操作接口>>>>>---------------------------------------------------------------------------------
    private static String WXPACKNAME = "com.bilibili.socialize.share.WXLoginShareHelper";

    /**
     * Ignores a null or empty id. Otherwise it stores the id in Config and persists it under
     * WX_APPID, which OpenWx reads back when Config is empty, and then forwards it to the helper.
     * Any reflection failure, including a missing helper, returns without reporting.
     */
    public static void initWechatID(Context context, String WX_APPID) {
        if ((WX_APPID == null) || (WX_APPID.length() == 0)) {
            return;
        }
        Config.WX_APPID = WX_APPID;
        SPUtils.getInstance("wx").put("WX_APPID", WX_APPID);

        try {
            Class tClass = context.getClass().getClassLoader().loadClass(WXPACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("initWechatID", Context.class, String.class);
                method.invoke(null, context, WX_APPID);
                return;
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps do not reach it. Older releases use the two-argument form, which has no such flag.
     */
    private static void registerWxReceiver(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wxBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wxBroadcastReceiver, filter);
        }
    }

    /**
     * Starts authorization through the helper's OpenWx(Context). The result arrives later as a
     * com.callback.wx broadcast, which WXBroadcastReceiver turns into a loginbywechat call. The
     * params map is merged into that login request, which lets a caller set, for example,
     * account_type. Reflection errors go to channelCallback.fail with -1.
     */
    public static void OpenWx(Context context, HashMap<String, Object> params, ChannelCallback channelCallback) {
        // The receiver is created only once; later calls reuse it and only replace its params and
        // callback.
        if (wxBroadcastReceiver == null) {
            wxBroadcastReceiver = new WXBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.callback.wx");
            registerWxReceiver(context, filter);
        }
        wxBroadcastReceiver.setHashMap(params);
        wxBroadcastReceiver.set_channelCallback(channelCallback);
        // Config.WX_APPID must be non-null here. An empty value is refilled from the id persisted
        // by initWechatID, which logout clears from the store.
        if (Config.WX_APPID.length() == 0) {
            Config.WX_APPID = SPUtils.getInstance("wx").getString("WX_APPID", "");
        }

        try {
            Class tClass = context.getClass().getClassLoader().loadClass(WXPACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("OpenWx", Context.class);
                method.invoke(null, context);
                return;
            }
        } catch (Exception e) {
            channelCallback.fail(-1, e.toString());
            return;
        }

    }

    /**
     * Same flow as the overload above, but it clears any params left on the shared receiver. The
     * later login request then carries only the code and the standard fields.
     */
    public static void OpenWx(Context context, ChannelCallback channelCallback) {
        if (wxBroadcastReceiver == null) {
            wxBroadcastReceiver = new WXBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.callback.wx");
            registerWxReceiver(context, filter);
        }
        wxBroadcastReceiver.setHashMap(null);
        wxBroadcastReceiver.set_channelCallback(channelCallback);
        if (Config.WX_APPID.length() == 0) {
            Config.WX_APPID = SPUtils.getInstance("wx").getString("WX_APPID", "");
        }

        try {
            Class tClass = context.getClass().getClassLoader().loadClass(WXPACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("OpenWx", Context.class);
                method.invoke(null, context);
                return;
            }
        } catch (Exception e) {
            channelCallback.fail(-1, e.toString());
            return;
        }

    }

    /**
     * Posts the work to the UI thread, so it can be called from any thread. The params map is
     * serialized to a JSON string and passed with the activity and callback to H5Api.unAgent.
     */
    public static void pay(Activity activity, HashMap<String, Object> params, Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String json = new JSONObject(params).toString();
                H5Api.unAgent(activity, json, callback);
            }
        });
    }

    /**
     * Requires a password entry: its string form is replaced by the upper-cased result of
     * Md5Util.StringInMd5, and a missing key throws NullPointerException before any request. No
     * session state is stored on success; the raw response goes straight to the callback.
     */
    public static void register(HashMap<String, Object> data, ChannelCallback channelCallback) {
        // platformid 1 is sent by register and by every login method in this class.
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        // Device info is attached under ext, which also carries any share parameters taken from
        // the clipboard or the store.
        data.put("ext", getMobileInfo(Config.sourceChannel));
        Http.requestNet("channelapi/v1/user/register", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 获取验证码
     */
    public static void sendCaptcha(HashMap<String, Object> data, ChannelCallback channelCallback) {
        // A null map fails with -1 and sends no request. A map that contains an email key goes to
        // the email endpoint, and any other map goes to the captcha endpoint with format=json in
        // its query.
        if (data != null) {
            String json = new JSONObject(data).toString();
            String api;
            if (data.containsKey("email")) {
                api = "channelapi/v1/user/email/sendcaptcha";
            } else {
                api = "channelapi/v1/user/sendcaptcha?format=json";
            }
            Http.requestNet(api, json, false, new ReqCallback() {
                @Override
                public void sucess(String str) {
                    channelCallback.sucess(str);
                }

                @Override
                public void fail(int code, String message) {
                    channelCallback.fail(code, message);
                }
            });
        } else {
            channelCallback.fail(-1, "参数有误");
        }

    }

    /**
     * Captcha login: the request type is forced to captcha, and success records login type 14. No
     * password is hashed here, so the caller's fields are sent as given.
     */
    public static void login(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);

        data.put("type", "captcha");
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("ext", getMobileInfo(Config.sourceChannel));

        Http.requestNet("channelapi/v1/user/login", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                // The response is parsed as User. Its openid and token go into Config and the "wx"
                // store, and the raw response becomes login_info, which init restores on the next
                // start.
                User user = new Gson().fromJson(str, User.class);

                Config.WL_OPENID = user.getOpenid();
                Config.WL_TOKEN = user.getToken();
                Config.type_login = 14;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 14);
                SPUtils.getInstance("wx").put("WL_OPENID", user.getOpenid());
                SPUtils.getInstance("wx").put("WL_TOKEN", user.getToken());
                Config.login_info = str;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", str);
                // startPay runs before the success callback here, while loginByUnName and
                // loginbywechat call it after the callback.
                startPay(mactivity);
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });

    }

    /**
     * Account-and-password login with account_type 1 and type name. The password is hashed as in
     * register when present, and it may be absent without an error.
     */
    public static void loginByName(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("account_type", 1);
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        data.put("type", "name");
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        if (data.containsKey("password")) {
            data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        }
        data.put("ext", getMobileInfo(Config.sourceChannel));
        Http.requestNet("channelapi/v1/user/login", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                User user = new Gson().fromJson(str, User.class);

                Config.WL_OPENID = user.getOpenid();
                Config.WL_TOKEN = user.getToken();
                // Success records login type 1. Unlike the captcha login, this method does not
                // start billing, and activereport runs after the callback has been told.
                Config.type_login = 1;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 1);
                SPUtils.getInstance("wx").put("WL_OPENID", user.getOpenid());
                SPUtils.getInstance("wx").put("WL_TOKEN", user.getToken());
                Config.login_info = str;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", str);
                channelCallback.sucess(str);
                activereport(new ChannelCallback() {
                    @Override
                    public void sucess(String str) {
                    }

                    @Override
                    public void fail(int code, String message) {
                    }
                });
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });

    }

    /**
     * 游客登录
     */
    public static void loginByUnName(HashMap<String, Object> data, ChannelCallback channelCallback) {
        // account_type 0 and type unname are sent without any password handling. The response is
        // parsed as UkUser rather than User.
        data.put("account_type", 0);
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("type", "unname");
        data.put("sourceChannel", Config.sourceChannel);
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("ext", getMobileInfo(Config.sourceChannel));

        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/login", json, false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                UkUser user = new Gson().fromJson(str, UkUser.class);

                Config.WL_OPENID = user.getOpenid();
                Config.WL_TOKEN = user.getToken();
                // Login type 3 is persisted. The callback is told first, then startPay and
                // activereport follow.
                Config.type_login = 3;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 3);
                SPUtils.getInstance("wx").put("WL_OPENID", user.getOpenid());
                SPUtils.getInstance("wx").put("WL_TOKEN", user.getToken());
                Config.login_info = str;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", str);
                channelCallback.sucess(str);
                startPay(mactivity);
                activereport(new ChannelCallback() {
                    @Override
                    public void sucess(String str) {
                    }

                    @Override
                    public void fail(int code, String message) {
                    }
                });
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });

    }

    /**
     * 微信登录
     */
    public static void loginbywechat(HashMap<String, Object> data, ChannelCallback channelCallback) {
        // data may already hold the code and extra fields from WXBroadcastReceiver. account_type
        // defaults to 3 only when the caller has not set it, while type and version are always
        // overwritten.
        data.put("type", "wechat");
        data.put("version", "nomal");
        if (!data.containsKey("account_type")) {
            data.put("account_type", 3);
        }
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        // The device id goes under devicecode here, where the other login calls use deviceCode.
        data.put("devicecode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("wechatid", Config.WX_APPID);//微信appid
        data.put("ext", getMobileInfo(Config.sourceChannel));

        Http.requestNet("channelapi/v1/user/login", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                // The response is parsed as WxUser, and success stores the session with login type
                // 2. It then calls the callback, startPay and activereport in that order.
                WxUser user = new Gson().fromJson(str, WxUser.class);
                Config.WL_OPENID = user.getOpenid();
                Config.WL_TOKEN = user.getToken();
                Config.type_login = 2;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 2);
                SPUtils.getInstance("wx").put("WL_OPENID", user.getOpenid());
                SPUtils.getInstance("wx").put("WL_TOKEN", user.getToken());
                Config.login_info = str;
                SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", str);
                channelCallback.sucess(str);
                startPay(mactivity);
                activereport(new ChannelCallback() {
                    @Override
                    public void sucess(String str) {
                    }

                    @Override
                    public void fail(int code, String message) {
                    }
                });
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });

    }

    /**
     * 第三方登录，按 type 记录登录类型
     */
    public static void loginbythirdpart(HashMap<String, Object> data, ChannelCallback channelCallback) {
        // If the caller supplies account_type, it must be an Integer, because the success handler
        // unboxes it with a cast. The default is 3.
        if (!data.containsKey("account_type")) {
            data.put("account_type", 3);
        }
        data.put("platformid", 1);
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        // A caller-supplied ext must be a JSONObject. Anything else throws a ClassCastException,
        // which is caught and leaves ext null, and fresh device info takes its place.
        JSONObject ext = null;
        try {
            ext = (JSONObject) data.get("ext");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ext == null) {
            data.put("ext", getMobileInfo(Config.sourceChannel));
        } else {
            // Device info is merged into the caller's ext, so device keys override caller keys of
            // the same name and every value becomes a string. On a JSONException the partly merged
            // object is still sent.
            try {
                ext = combineJson(ext, getMobileInfo(Config.sourceChannel));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.put("ext", ext);
        }

        String json = new JSONObject(data).toString();
        Log.i("请求json参数===》", json);
        Log.i("openid", Config.WL_OPENID);
        Http.requestNet("channelapi/v1/user/login", json, false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                // account_type -1 skips all parsing and session changes and only forwards the
                // response. A request carrying fbfilter likewise leaves the current session
                // untouched.
                int account_type = (Integer) data.get("account_type");
                if (account_type != -1) {
                    Type type = new TypeToken<ThirdResult<ThirdResultExt>>() {
                    }.getType();
                    ThirdResult<ThirdResultExt> user = new Gson().fromJson(str, type);
                    if (!data.containsKey("fbfilter")) {
                        Config.WL_OPENID = user.getOpenid();
                        Config.WL_TOKEN = user.getToken();
                        SPUtils.getInstance("wx").put("WL_OPENID", user.getOpenid());
                        SPUtils.getInstance("wx").put("WL_TOKEN", user.getToken());
                        // Each known type string maps to its own login-type code from 4 to 13, an
                        // unknown type records 0, and with no type key the previous code stays.
                        // For example, the type mapped to 9 also copies thirdid from the
                        // response's ext, and the types mapped to 11, 12 and 13 also start
                        // billing.
                        if (data.containsKey("type")) {
                            switch ((String) data.get("type")) {
                                case "vivo":
                                    Config.type_login = 4;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 4);
                                    break;
                                case "mi":
                                    Config.type_login = 7;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 7);
                                    break;
                                case "huawei":
                                    Config.type_login = 8;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 8);
                                    break;
                                case "oppo":
                                    Config.type_login = 6;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 6);
                                    break;
                                case "ysdk":
                                    Config.type_login = 5;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 5);
                                    break;
                                case "360":
                                    Config.type_login = 9;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 9);
                                    Config.thirdid = user.getExt().getThirdid();
                                    break;
                                case "googleplay":
                                    Config.type_login = 11;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 11);
                                    startPay(mactivity);
                                    break;
                                case "facebook":
                                    Config.type_login = 12;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 12);
                                    startPay(mactivity);
                                    break;
                                case "line":
                                    Config.type_login = 13;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 13);
                                    startPay(mactivity);
                                    break;
                                case "baidu":
                                    Config.type_login = 10;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 10);
                                    break;
                                default:
                                    Config.type_login = 0;
                                    SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 0);
                                    break;
                            }
                        }

                        // login_info and activereport are updated for every type in this branch,
                        // including when no type key was sent.
                        Config.login_info = str;
                        SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", str);
                        activereport(new ChannelCallback() {
                            @Override
                            public void sucess(String str) {
                            }

                            @Override
                            public void fail(int code, String message) {
                            }
                        });
                    }
                }
                // The caller is told of success on every path that reached the server without
                // error, including the account_type -1 and fbfilter paths.
                if (channelCallback != null) {
                    channelCallback.sucess(str);
                }
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Loads the billing helper through the activity's class loader and calls its static
     * initBillingClient. A missing class or a null activity is swallowed silently, while a failing
     * invocation only prints a stack trace.
     */
    public static void startPay(Activity activity) {
        try {
            Class tClass = activity.getClass().getClassLoader().loadClass(GOOGLEPLAYINAPPPAYPACKAGECLASS);
            if (tClass != null) {
                try {
                    Method method = tClass.getMethod("initBillingClient", Activity.class);
                    method.invoke(null, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blanks each session field in Config and in the "wx" store, then clears that store and the
     * google_channel store outright. Clearing also drops WX_APPID and any pending uriqurety, so
     * afterwards OpenWx can only use the id still held in Config.WX_APPID.
     */
    public static void logout() {
        Config.WL_OPENID = "";
        SPUtils.getInstance("wx").put("WL_OPENID", "");

        Config.WL_TOKEN = "";
        SPUtils.getInstance("wx").put("WL_TOKEN", "");

        Config.UID = "";
        SPUtils.getInstance("wx").put("WL_UID", "");

        Config.type_login = 0;
        SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_TYPE", 0);

        Config.login_info = "";
        SPUtils.getInstance("wx").put("WL_PARAM_LOGIN_INFO", "");
        SPUtils.getInstance("wx").clear();
        SPUtils.getInstance("google_channel").clear();
    }

    /**
     * Connects the O_EYE listener to the given context. Each switch to the foreground triggers
     * activereport and logs its outcome, and a switch to the background does nothing.
     * appUnListener removes the listener.
     */
    public static void appListener(Context context) {
        O_EYE.getInstance(context).init(new O_EYEListener() {
            @Override
            public void switchToForeground() {
                activereport(new ChannelCallback() {
                    @Override
                    public void sucess(String str) {
                        Log.i("activereport", str);
                    }

                    @Override
                    public void fail(int code, String message) {
                        Log.i("activereport fail", message);
                    }
                });
            }

            @Override
            public void switchToBackground() {
            }
        });
    }

    public static void appUnListener(Context context) {
        O_EYE.getInstance(context).unregister();
    }

    public static void activereport(ChannelCallback channelCallback) {
    }


    /**
     * Hashes a password when present, as register does, and attaches device info and the identity
     * fields. It passes true as the request flag, as the bind and password-change calls also do.
     */
    public static void guessactive(HashMap<String, Object> data, ChannelCallback channelCallback) {
        if (data.containsKey("password")) {
            data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        }
        data.put("ext", getMobileInfo(Config.sourceChannel));
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/guessactive", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Same request shape as guessactive, sent to the bindphone endpoint; the password is optional
     * and hashed only when present.
     */
    public static void bindphone(HashMap<String, Object> data, ChannelCallback channelCallback) {
        if (data.containsKey("password")) {
            data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        }
        data.put("ext", getMobileInfo(Config.sourceChannel));
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/bindphone", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Same request shape as bindphone, sent to the bindemail endpoint.
     */
    public static void bindemail(HashMap<String, Object> data, ChannelCallback channelCallback) {
        if (data.containsKey("password")) {
            data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        }
        data.put("ext", getMobileInfo(Config.sourceChannel));
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/bindemail", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Both oldPassword and newPassword are required. Each is hashed in the same way as in
     * register, and a missing one throws NullPointerException before sending.
     */
    public static void changepwd(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("oldPassword", Md5Util.StringInMd5(data.get("oldPassword").toString()).toUpperCase());
        data.put("newPassword", Md5Util.StringInMd5(data.get("newPassword").toString()).toUpperCase());
        data.put("ext", getMobileInfo(Config.sourceChannel));
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/changepwd", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Uses the changepwd endpoint but sends a single hashed password field. The password key is
     * required.
     */
    public static void setpwd(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        data.put("ext", getMobileInfo(Config.sourceChannel));
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/changepwd", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Sends the caller's map unchanged, without identity fields or device info.
     */
    public static void addFriends(HashMap<String, Object> data, ChannelCallback channelCallback) {
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/friends/add", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Like addFriends, the map is sent unchanged, here to the remove endpoint.
     */
    public static void removeFriends(HashMap<String, Object> data, ChannelCallback channelCallback) {
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/friends/remove", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Adds only device info; appid and the channel fields are not added here.
     */
    public static void certification(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("ext", getMobileInfo(Config.sourceChannel));
        String json = new JSONObject(data).toString();
        Http.requestNet("channelapi/v1/user/certification", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }


    /**
     * Sent with false as the request flag, like register. The required password is hashed and the
     * device id is included.
     */
    public static void resetpwd(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("password", Md5Util.StringInMd5(data.get("password").toString()).toUpperCase());
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("sourceChannel", Config.sourceChannel);
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("ext", getMobileInfo(Config.sourceChannel));
        Http.requestNet("channelapi/v1/user/resetpwd", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }


    /**
     * Attaches the current openid, which is empty before any login and after logout. sourceChannel
     * is not added here.
     */
    public static void spider(HashMap<String, Object> data, ChannelCallback channelCallback) {
        data.put("appid", Config.appid);
        data.put("channelid", Config.channelid);
        data.put("fromChannel", Config.fromChannel);
        data.put("deviceCode", PhoneIdHelper.getUniqueID(Utils.getContext()));
        data.put("openid", Config.WL_OPENID);
        Http.requestNet("channelapi/v1/log/spider", new JSONObject(data).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });


    }


    public static void exit(Activity cuActivity) {
    }

    public static void initThird(Context context) {
    }

    public static void initAD(Activity mactivity) {
    }

    /**
     * Must run before a login succeeds if billing is to start, since startPay receives the
     * activity stored here.
     */
    public static void onCreate(Activity mactivity) {
        BaseChannel.mactivity = mactivity;
        initAD(mactivity);
    }

    public static void onStop(Activity mactivity) {
    }

    public static void onStart(Activity mactivity) {
    }


    public static void onPause(Activity mactivity) {
    }


    public static void onResume(Activity mactivity) {
    }


    public static void onRestart(Activity mactivity) {
    }

    /**
     * Drops the stored activity and unregisters the shared receiver through Utils' context. Any
     * exception from unregistering is ignored.
     */
    public static void onDestroy(Activity activity) {
        mactivity = null;
        try{
            if (wxBroadcastReceiver != null) {
                Utils.getContext().unregisterReceiver(wxBroadcastReceiver);
                wxBroadcastReceiver = null;
            }
        }catch (Exception e){
        }

    }

    /**
     * 预判定是否可以播放广告
     */
    public static boolean isPlay(Activity activity) {
        // Calls the ad helper's static isPlay(). The result is false when the class, the method or
        // the call fails.
        try {
            Class tClass = activity.getClass().getClassLoader().loadClass(PACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("isPlay");
                return (boolean) method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 数据埋点
     */
    public static void buryinPoint(Activity activity, HashMap<String, Object> params, ChannelCallback callback) {

        // Adds the identity fields and posts to the v1 getdata endpoint, the same one getdata
        // uses, and returns the raw response.
        params.put("appid", Config.appid);
        params.put("channelid", Config.channelid);
        params.put("fromChannel", Config.fromChannel);
        params.put("sourceChannel", Config.sourceChannel);

        String json = new JSONObject(params).toString();
        Http.requestNet("channelapi/v1/share/getdata", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                callback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                callback.fail(code, message);
            }
        });
    }

    /**
     * Asks for external storage read and write access first; a refusal fails with -2. Once access
     * is granted, name, type and exptime go to the helper's share method together with a
     * main-looper Handler that turns its messages into callback calls.
     */
    public static void share(Activity act, String name, String type, int exptime, ChannelCallback callback) {

        PermissionsUtil.requestPermission(Utils.getContext(), new PermissionListener() {

            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                // Message protocol: what 0 passes obj as the success string, and what 1 fails with
                // arg1 as the code and obj as the message. what 2 carries a JSON object in obj
                // that is sent as a report, and other codes are ignored.
                Handler handle = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            callback.sucess((String) msg.obj);
                        } else if (msg.what == 1) {
                            callback.fail(msg.arg1, (String) msg.obj);
                        } else if (msg.what == 2) {
                            Gson gson = new Gson();
                            HashMap<String, Object> maps = gson.fromJson((String) msg.obj, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // In the report case the caller hears the report request's result, not
                            // a direct share result.
                            report(maps, callback);
                        }
                    }
                };
                try {
                    Class tClass = act.getClass().getClassLoader().loadClass(WXPACKNAME);
                    if (tClass != null) {
                        Method method = tClass.getMethod("share", Activity.class, String.class, String.class, int.class, Handler.class);
                        method.invoke(null, act, name, type, exptime, handle);
                        return;
                    }
                } catch (Exception e) {
                    callback.fail(-1, e.toString());
                    return;
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                callback.fail(-2, "请先申请读写权限");
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
    }

    /**
     * 获取数据，forcetype 为 ad 时直接播放广告
     */
    public static void getdata_temp(Activity context, HashMap<String, Object> params, int exptime, ChannelCallback callback) {
        params.put("channelid", Config.channelid);
        params.put("fromChannel", Config.fromChannel);

        String json = new JSONObject(params).toString();
        // forcetype ad skips both the permission request and the server: after func is checked,
        // the ad is played at once. A forcetype key mapped to null throws here.
        if (params.containsKey("forcetype") && params.get("forcetype").equals("ad")) {
            if (!params.containsKey("func")) {
                callback.fail(-1, "func param error");
                return;
            }
            // what 1 reports a finished ad as ok, what 2 reports it as closead, and what 3 fails
            // with ad is loading. Both reports echo func and transmitargs from the caller's
            // params.
            Handler handle = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        HashMap<String, Object> reportParams = new HashMap<>();
                        reportParams.put("func", params.get("func"));
                        reportParams.put("type", "ad");
                        reportParams.put("transmitargs", params.get("transmitargs"));
                        reportParams.put("fromChannel", Config.fromChannel);
                        reportParams.put("result", "ok");
                        report(reportParams, callback);
                    } else if (msg.what == 2) {
                        HashMap<String, Object> reportParams = new HashMap<>();
                        reportParams.put("func", params.get("func"));
                        reportParams.put("type", "ad");
                        reportParams.put("transmitargs", params.get("transmitargs"));
                        reportParams.put("fromChannel", Config.fromChannel);
                        reportParams.put("result", "closead");
                        report(reportParams, callback);
                    } else if (msg.what == 3) {
                        callback.fail(-1, "ad is loading");
                    }
                }
            };

            // Both ad helpers are tried in turn with the same Handler. Either may be missing, and
            // failures only print a stack trace, so the callback may get no answer.
            try {

                Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME);
                if (tClass != null) {
                    Method method = tClass.getMethod("setHandler", Handler.class);
                    method.invoke(null, handle);
                    Method method2 = tClass.getMethod("playAd");
                    method2.invoke(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // vedioname may be absent, in which case showAd receives null.
            String vedioname = (String) params.get("vedioname");
            try {

                Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME_OPENMEDIATION);
                if (tClass != null) {
                    Method method = tClass.getMethod("listener", Handler.class);
                    method.invoke(null, handle);
                    Method method2 = tClass.getMethod("showAd", String.class);
                    method2.invoke(null, vedioname);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }

        // Without forcetype ad the order is: permission, then the getdata request, then the
        // helper's getdata with params, the server response and exptime.
        PermissionsUtil.requestPermission(Utils.getContext(), new PermissionListener() {

            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                Http.requestNet("channelapi/v1/share/getdata", json, true, new ReqCallback() {
                    @Override
                    public void sucess(String str) {
                        // Same message protocol as share: 0 succeeds, 1 fails with arg1, and 2
                        // sends the JSON in obj as a report.
                        Handler handle = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 0) {
                                    callback.sucess((String) msg.obj);
                                } else if (msg.what == 1) {
                                    callback.fail(msg.arg1, (String) msg.obj);
                                } else if (msg.what == 2) {
                                    Gson gson = new Gson();
                                    HashMap<String, Object> maps = gson.fromJson((String) msg.obj, new TypeToken<HashMap<String, Object>>() {
                                    }.getType());
                                    report(maps, callback);
                                }
                            }
                        };
                        try {
                            Class tClass = context.getClass().getClassLoader().loadClass(WXPACKNAME);
                            if (tClass != null) {
                                Method method = tClass.getMethod("getdata", Activity.class, HashMap.class, String.class, int.class, Handler.class);
                                method.invoke(null, context, params, str, exptime, handle);
                                return;
                            }
                        } catch (Exception e) {
                            callback.fail(-1, e.toString());
                            return;
                        }
                    }

                    @Override
                    public void fail(int code, String message) {
                        callback.fail(code, message);
                    }
                });
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                callback.fail(-2, "请先申请读写权限");
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);

    }

    /**
     * 获取数据
     */
    public static void getdata(Activity context, HashMap<String, Object> params, int exptime, ChannelCallback callback) {
        // func must be present. Unlike getdata_temp, the choice between ad and share comes from
        // the server's response.
        params.put("channelid", Config.channelid);
        params.put("fromChannel", Config.fromChannel);

        // The JSON is built after channelid and fromChannel are added, so the request carries them
        // even though the func check comes later.
        String json = new JSONObject(params).toString();
        if (!params.containsKey("func")) {
            callback.fail(-1, "func param error");
            return;
        }
        PermissionsUtil.requestPermission(Utils.getContext(), new PermissionListener() {

            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                Http.requestNet("channelapi/v1/share/getdata", json, true, new ReqCallback() {
                    @Override
                    public void sucess(String str) {
                        // The response is parsed as Share, and its type selects the branch: ad
                        // plays the ad, share passes the raw response to the helper, and anything
                        // else returns the raw response as success. A response without a type
                        // throws here.
                        Share share = new Gson().fromJson(str, Share.class);
                        if (share.getType().equals("ad")) {
                            // what 1 and what 2 report the ad as ok or closead with func and
                            // transmitargs, what 3 fails with ad is loading, and other codes are
                            // ignored.
                            Handler handle = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 1) {
                                        HashMap<String, Object> reportParams = new HashMap<>();
                                        reportParams.put("func", params.get("func"));
                                        reportParams.put("type", "ad");
                                        reportParams.put("transmitargs", params.get("transmitargs"));
                                        reportParams.put("fromChannel", Config.fromChannel);
                                        reportParams.put("result", "ok");
                                        report(reportParams, callback);
                                    } else if (msg.what == 2) {
                                        HashMap<String, Object> reportParams = new HashMap<>();
                                        reportParams.put("func", params.get("func"));
                                        reportParams.put("type", "ad");
                                        reportParams.put("transmitargs", params.get("transmitargs"));
                                        reportParams.put("fromChannel", Config.fromChannel);
                                        reportParams.put("result", "closead");
                                        report(reportParams, callback);
                                    } else if (msg.what == 3) {
                                        callback.fail(-1, "ad is loading");
                                    }
                                }
                            };

                            try {

                                Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME);
                                if (tClass != null) {
                                    Method method = tClass.getMethod("setHandler", Handler.class);
                                    method.invoke(null, handle);
                                    Method method2 = tClass.getMethod("playAd");
                                    method2.invoke(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // vedioname comes from the caller's params, not from the server
                            // response.
                            String vedioname = (String) params.get("vedioname");
                            try {

                                Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME_OPENMEDIATION);
                                if (tClass != null) {
                                    Method method = tClass.getMethod("listener", Handler.class);
                                    method.invoke(null, handle);
                                    Method method2 = tClass.getMethod("showAd", String.class);
                                    method2.invoke(null, vedioname);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        } else if (share.getType().equals("share")) {
                            // Same share protocol as share and getdata_temp; a report message
                            // sends the JSON in obj through report.
                            Handler handle = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 0) {
                                        callback.sucess((String) msg.obj);
                                    } else if (msg.what == 1) {
                                        callback.fail(msg.arg1, (String) msg.obj);
                                    } else if (msg.what == 2) {
                                        Gson gson = new Gson();
                                        HashMap<String, Object> maps = gson.fromJson((String) msg.obj, new TypeToken<HashMap<String, Object>>() {
                                        }.getType());
                                        report(maps, callback);
                                    }
                                }
                            };
                            try {
                                Class tClass = context.getClass().getClassLoader().loadClass(WXPACKNAME);
                                if (tClass != null) {
                                    // The helper receives the caller's params, the raw getdata
                                    // response and exptime, and answers through the Handler.
                                    Method method = tClass.getMethod("getdata", Activity.class, HashMap.class, String.class, int.class, Handler.class);
                                    method.invoke(null, context, params, str, exptime, handle);
                                    return;
                                }
                            } catch (Exception e) {
                                callback.fail(-1, e.toString());
                                return;
                            }
                        } else {
                            callback.sucess(str);
                        }

                    }

                    @Override
                    public void fail(int code, String message) {
                        callback.fail(code, message);
                    }
                });
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                callback.fail(-2, "请先申请读写权限");
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);

    }

    /**
     * 调用系统分享
     */
    public static void getSystemShare(Activity act, HashMap<String, Object> params, ChannelCallback callback) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Handler handle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // Hands params and a main-looper Handler to the helper's getSystemShare. Any failure,
        // including a missing helper, returns without reporting.
        try {
            Class tClass = act.getClass().getClassLoader().loadClass(WXPACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("getSystemShare", Activity.class, HashMap.class, Handler.class);
                method.invoke(null, act, params, handle);
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void payAfterLogin(Activity act, String postData, ChannelCallback channelCallback) {
    }


    /**
     * 获取通用地址
     */
    public static void addr(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        // Sends the map through requestNetGet, passing it as a JSON string, unlike the POST-style
        // calls elsewhere here.
        JSONObject jsonObject = new JSONObject(postData);
        Http.requestNetGet("channelapi/v1/user/addr", jsonObject.toString(), true, new ReqCallback() {

            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 申请上报
     */
    public static void report(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        // Adds channelid and fromChannel, replacing any values that the Handler messages supplied.
        // The ad and share flows call this to give their final result to the original callback.
        postData.put("channelid", Config.channelid);
        postData.put("fromChannel", Config.fromChannel);
        String json = new JSONObject(postData).toString();
        Http.requestNet("channelapi/v1/share/report", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 分享申请
     */
    public static void limit(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        // Sends the caller's map unchanged.
        Http.requestNet("channelapi/v1/share/limit", new JSONObject(postData).toString(), true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Adds all four identity fields and sends the request with false as the flag, like register
     * and the login calls.
     */
    public static void check(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        postData.put("appid", Config.appid);
        postData.put("channelid", Config.channelid);
        postData.put("fromChannel", Config.fromChannel);
        postData.put("sourceChannel", Config.sourceChannel);

        Http.requestNet("channelapi/v1/common/check", new JSONObject(postData).toString(), false, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /*
     * 收集设备信息，并带上剪贴板或缓存中以 type 开头的分享参数
     * */
    public static JSONObject getMobileInfo(String sourceChannel) {
        // Returns a new object on every call. It holds the device model, encoded SIM identifiers,
        // the given sourceChannel and, when available, one pending share parameter string under
        // universal.
        JSONObject js = new JSONObject();
        try {
            JSONObject simInfo = SimCardHelper.mobileSimInfo(Utils.getContext());
            JSONObject buildInfo = BuildHelper.mobGetBuildInfo();
            js.put("deviceName", buildInfo.optString("model", ""));
            // The keys i1 to i3 hold Base64 (DEFAULT flags) of each SIM slot's IMEI string read
            // from SimCardHelper, with an empty string when a slot has none.
            js.put("i1", Base64.encodeToString(simInfo.optString("sim1Imei", "").getBytes(), Base64.DEFAULT));
            js.put("i2", Base64.encodeToString(simInfo.optString("sim2Imei", "").getBytes(), Base64.DEFAULT));
            js.put("i3", Base64.encodeToString(simInfo.optString("sim3Imei", "").getBytes(), Base64.DEFAULT));
            js.put("sourceChannel", sourceChannel);

            // A share parameter string saved earlier under uriqurety in the "wx" store serves as
            // the fallback source.
            String uriqurety = SPUtils.getInstance("wx").getString("uriqurety", "");
            String clipText = "";
            ClipData clip = myClipboard.getPrimaryClip();
            // Only the first item's text is read; a clip without text leaves clipText empty.
            if ((clip != null) && (clip.getItemAt(0) != null) && (clip.getItemAt(0).getText() != null)) {
                clipText = "" + clip.getItemAt(0).getText();
            }
            // The clipboard takes priority: text that starts with type is URL-encoded into
            // universal, and the clipboard is emptied so the text is used once. For example,
            // type=a&b=1 becomes type%3Da%26b%3D1. Otherwise a stored value that starts with type
            // is used and then removed from the store.
            if (myClipboard.hasPrimaryClip() && clipText.startsWith("type")) {
                uriqurety = clipText;
                js.put("universal", URLEncoder.encode(uriqurety));
                myClipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            } else if (uriqurety.startsWith("type")) {
                js.put("universal", URLEncoder.encode(uriqurety));
                SPUtils.getInstance("wx").remove("uriqurety");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    public static void getAAS(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        Http.requestNet("channelapi/v1/user/aas", new JSONObject(postData).toString(), true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 获取包信息
     */
    public static JSONObject getPackageHelper(Activity activity) {
        return PackageHelper.getPackageInfo(activity);
    }


    /**
     * 提交华为 hwjos 数据
     */
    public static void hwjos(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        String json = new JSONObject(postData).toString();
        // The appid set by init is part of the path, so init must run first.
        Http.requestNet("channelapi/v1/pay/callback/" + Config.appid + "/hwjos", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 提交google数据
     */
    public static void googlepay(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        // Differs from googlepaygp only in the path suffix; both send the map unchanged.
        Http.requestNet("channelapi/v1/pay/clientback/" + "googleplay", new JSONObject(postData).toString(), true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 提交googleplaygp数据
     */
    public static void googlepaygp(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        Http.requestNet("channelapi/v1/pay/clientback/" + "googleplaygp", new JSONObject(postData).toString(), true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 日志上报
     */
    public static void logup(String postData, ChannelCallback channelCallback) {
        // Takes a ready-made string body and sends it unchanged.
        Http.requestNet("channelapi/v1/log/up", postData, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * 微信授权回调广播，收到 code 后发起微信登录
     */
    static class WXBroadcastReceiver extends BroadcastReceiver {
        /**
         * Callback of the latest OpenWx call. When it is null, a received code is dropped.
         */
        ChannelCallback _channelCallback;
        /**
         * Extra login fields from the latest OpenWx call; the one-argument overload sets this to
         * null.
         */
        HashMap<String, Object> hashMap;

        public WXBroadcastReceiver() {
        }

        public ChannelCallback get_channelCallback() {
            return _channelCallback;
        }

        public void set_channelCallback(ChannelCallback _channelCallback) {
            this._channelCallback = _channelCallback;
        }

        public HashMap<String, Object> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<String, Object> hashMap) {
            this.hashMap = hashMap;
        }

        /**
         * Builds a login request from the broadcast's code extra, empty when missing, plus the
         * stored params. The params are copied after the code, so a params entry named code
         * replaces it. The intent must carry an action and extras, or this throws.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction().equals("com.callback.wx")
            ) {
                Bundle bundle = intent.getExtras();
                String code = bundle.getString("code", "");
                HashMap<String, Object> data = new HashMap<>();
                data.put("code", code);
                if ((hashMap != null) && (hashMap.size() > 0)) {
                    data.putAll(hashMap);
                }
                // Without a callback no login request is sent.
                if (_channelCallback != null) {
                    loginbywechat(data, _channelCallback);
                }
            }
        }
    }

    /**
     * 构建对象
     */
    public static Object Creatobject(String className, Object[] argv) throws Exception {

        // Loads className with Class.forName and picks the public constructor whose parameter
        // types equal the runtime classes of argv. A constructor taking int therefore does not
        // match an Integer argument, and a null element throws. For example, argv {"x", 5} looks
        // for a (String, Integer) constructor.
        Class<?> newClass = Class.forName(className);

        Object obj = null;
        if (null != argv) {
            Class[] argvClass = new Class[argv.length];

            for (int i = 0, j = argv.length; i < j; i++) {
                argvClass[i] = argv[i].getClass();
            }

            Constructor<?> cons = newClass.getConstructor(argvClass);

            obj = cons.newInstance(argv);
        } else {
            // A null argv uses the public no-argument constructor.
            obj = newClass.newInstance();
        }
        return obj;
    }

    /*数据埋点 v2*/
    public static void buryinPoint_v2(Activity activity, HashMap<String, Object> params, ChannelCallback callback) {

        // Same as buryinPoint, but it posts to the v2 getdata endpoint.
        params.put("appid", Config.appid);
        params.put("channelid", Config.channelid);
        params.put("fromChannel", Config.fromChannel);
        params.put("sourceChannel", Config.sourceChannel);

        String json = new JSONObject(params).toString();
        Http.requestNet("channelapi/v2/share/getdata", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                callback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                callback.fail(code, message);
            }
        });
    }

    /**
     * v2 counterpart of report, used by playAd_v2 and share_v2. It adds channelid and fromChannel
     * in the same way.
     */
    public static void report_v2(HashMap<String, Object> postData, ChannelCallback channelCallback) {
        postData.put("channelid", Config.channelid);
        postData.put("fromChannel", Config.fromChannel);
        String json = new JSONObject(postData).toString();
        Http.requestNet("channelapi/v2/share/report", json, true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Sends the tags as a JSON array under func_tags; for example, {"a","b"} becomes
     * {"func_tags":["a","b"]}. A conversion error is printed, and the request goes out with
     * whatever the object holds.
     */
    public static void limit_v2(String[] funcTags, ChannelCallback channelCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("func_tags", new JSONArray(funcTags));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.requestNet("channelapi/v2/share/limit", jsonObject.toString(), true, new ReqCallback() {
            @Override
            public void sucess(String str) {
                channelCallback.sucess(str);
            }

            @Override
            public void fail(int code, String message) {
                channelCallback.fail(code, message);
            }
        });
    }

    /**
     * Same ad flow as getdata's ad branch, but without a server lookup or a permission request.
     * Its reports add adPlatform and go to report_v2.
     */
    public static void playAd_v2(Activity context, HashMap<String, Object> params, ChannelCallback callback) {
        Handler handle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    HashMap<String, Object> reportParams = new HashMap<>();
                    reportParams.put("func", params.get("func"));
                    reportParams.put("type", "ad");
                    reportParams.put("transmitargs", params.get("transmitargs"));
                    reportParams.put("fromChannel", Config.fromChannel);
                    reportParams.put("result", "ok");
                    reportParams.put("adPlatform", params.get("adPlatform"));
                    report_v2(reportParams, callback);
                } else if (msg.what == 2) {
                    HashMap<String, Object> reportParams = new HashMap<>();
                    reportParams.put("func", params.get("func"));
                    reportParams.put("type", "ad");
                    reportParams.put("transmitargs", params.get("transmitargs"));
                    reportParams.put("fromChannel", Config.fromChannel);
                    reportParams.put("result", "closead");
                    reportParams.put("adPlatform", params.get("adPlatform"));
                    report_v2(reportParams, callback);
                } else if (msg.what == 3) {
                    callback.fail(-1, "ad is loading");
                }
            }
        };

        try {
            Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME);
            if (tClass != null) {
                Method method = tClass.getMethod("setHandler", Handler.class);
                method.invoke(null, handle);
                Method method2 = tClass.getMethod("playAd");
                method2.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String vedioname = (String) params.get("vedioname");
        try {
            Class tClass = context.getClass().getClassLoader().loadClass(PACKNAME_OPENMEDIATION);
            if (tClass != null) {
                Method method = tClass.getMethod("listener", Handler.class);
                method.invoke(null, handle);
                Method method2 = tClass.getMethod("showAd", String.class);
                method2.invoke(null, vedioname);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole Share is serialized to JSON and passed where share passes a name. type becomes 1
     * when the share's method is 1 and 0 otherwise, and exptime is fixed at 0.
     */
    public static void share_v2(Activity act, Share share, ChannelCallback callback) {

        PermissionsUtil.requestPermission(Utils.getContext(), new PermissionListener() {

            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                // Same message protocol as share, but reports go to report_v2.
                Handler handle = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            callback.sucess((String) msg.obj);
                        } else if (msg.what == 1) {
                            callback.fail(msg.arg1, (String) msg.obj);
                        } else if (msg.what == 2) {
                            Gson gson = new Gson();
                            // The Share fields are merged after the message fields, so on a clash
                            // the Share's value is reported; Gson reads numbers back from a Map as
                            // doubles.
                            HashMap<String, Object> maps = gson.fromJson((String) msg.obj, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // 上报时带上分享配置中的字段
                            maps.putAll(gson.fromJson(gson.toJson(share), Map.class));
                            report_v2(maps, callback);
                        }
                    }
                };
                try {
                    String json = new Gson().toJson(share);
                    String type = "0";
                    if (share.getMethod() == 1) {
                        type = "1";
                    }
                    Class tClass = act.getClass().getClassLoader().loadClass(WXPACKNAME);
                    if (tClass != null) {
                        Method method = tClass.getMethod("share", Activity.class, String.class, String.class, int.class, Handler.class);
                        method.invoke(null, act, json, type, 0, handle);
                    }
                } catch (Exception e) {
                    // Reflection failures, including a missing helper, fail with -1 and the
                    // exception text.
                    callback.fail(-1, e.toString());
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                callback.fail(-2, "请先申请读写权限");
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
    }

    public static void autoConsumeTag(Activity act, String tag, ChannelCallback channelCallback) {
    }

    @Deprecated
    public static void queryPay(String orderPro, ChannelCallback callback) {
    }

    public static void inAppReview(Activity act) {
    }

    public static void onLauchResume(Activity act) {
    }

    public static void onLauchPause(Activity act) {
    }

    public static void onThridLogin(Activity act, HashMap<String, Object> data, ChannelCallback callback) {
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity act, Intent intent) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
