/*
 * Hosts the game as a web page in a WebView and links it to a channel SDK for login, payment,
 * sharing and role reports. Startup is gated in order: a privacy check, then a permission request.
 * Only after that does the layout load, the home URL get picked from BuildConfig.HOMEURL, and
 * init() set up the WebView and register the JavaScript object "pridarelObject". Page calls on
 * that object reach Channel methods. Results go back by loading javascript: URLs that call window
 * functions such as loginCallBack, shareCallBack and thirdPayCallback, with text escaped by
 * jsString. The lifecycle overrides from onStart to onDestroy forward to the matching Channel
 * methods.
 */
package com.pridarel.wszw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.base.IResponse;
import com.belvenor.sdk.Channel;
import com.belvenor.utils.ChannelCallback;
import com.belvenor.utils.SPUtils;
import com.belvenor.utils.Utils;
import com.belvenor.utils.WebViewJavaScriptFunction;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sensetime.qinhaihang_vendor.qhhpermissionutils.PermissionHelper;
import com.sensetime.qinhaihang_vendor.qhhpermissionutils.callback.ICallbackManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.pridarel.wszw.update.AppUpdate;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Same object as this, set first in onCreate so anonymous callbacks can pass the activity to
     * SDK calls.
     */
    private BrowserActivity app;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private long mExitTime;

    /**
     * Home page URLs keyed by the text before "~" in each "@"-separated HOMEURL entry. With the
     * shown HOMEURL the keys are "debug" and "release", and each URL ends in a ?randTime= suffix.
     */
    private HashMap<String, String> weburl = new HashMap<String, String>();

    /**
     * Set true just before Channel.pay and cleared on the next onResume.
     */
    public boolean flag = false;

    /**
     * URL that init() loads. It is set by commonUrl, which must run first or the WebView loads the
     * empty string.
     */
    private String mHomeUrl = "";


    /**
     * Last login result: the raw success message, or on failure a JSON text with code and msg.
     * Only the success value is sent to the page.
     */
    private String callbackH5 = "";

    /**
     * Status sent as the first loginCallBack argument; only 0 is ever assigned.
     */
    private int callbackH5_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;

        //1. 调用权限合规检测api
        BDGameSDK.checkPrivacyAgreement(app, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Result 0 continues startup and -70 closes the activity. Any other code leaves
                // the activity without content, since setContentView only runs further down.
                if (resultCode == 0) {//合规检测通过
                    // All setup runs inside this permission callback whatever isAllGranted holds,
                    // so nothing is shown until the permission helper answers.
                    PermissionHelper.getInstance().init(app)
                            .setmRequestCallback(new ICallbackManager.IRequestCallback() {
                                @Override
                                public void onAllPermissonGranted(boolean isAllGranted) {
                                    Log.d("qhh", "onAllPermissonGranted = " + isAllGranted);
                                    getWindow().setFormat(PixelFormat.TRANSLUCENT);
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    setContentView(R.layout.activity_browser);
                                    // One timestamp is shared by every entry, so all URLs get the
                                    // same randTime value for this launch.
                                    long millis = System.currentTimeMillis();
                                    String urls = BuildConfig.HOMEURL;
                                    // Each entry must contain "~"; without it keyAndUrl has one
                                    // element and index 1 throws. Example: "release~U" maps
                                    // "release" to "U?randTime=<millis>".
                                    String[] splits = urls.split("@");
                                    for (String split : splits) {
                                        String[] keyAndUrl = split.split("~");
                                        weburl.put(keyAndUrl[0], keyAndUrl[1] + "?randTime=" + millis);
                                    }
                                    // A language saved under "language" in the "wx" preferences
                                    // wins. Otherwise the system locale's country code, such as
                                    // "CN", is used.
                                    String lang = SPUtils.getInstance("wx").getString("language", "");
                                    if (lang.length() <= 0) {
                                        lang = Utils.getContext().getResources().getConfiguration().locale.getCountry();

                                    }
                                    // Must run before init(), which loads mHomeUrl.
                                    commonUrl(lang);

                                    Channel.onCreate(app);
                                    try {
                                        // Build.VERSION.SDK is a string, so the parse sits inside
                                        // try and a bad value only skips hardware acceleration.
                                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                                            getWindow().setFlags(
                                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                                        }
                                    } catch (Exception e) {
                                    }
                                    AppUpdate.version(app);
                                    // init() creates mWebView, so it has to run before the two
                                    // listeners below, which call mWebView when they fire.
                                    init();

                                    // An account change and an invalid session both produce the
                                    // same page call: window.switchAccountCallback with no
                                    // arguments.
                                    BDGameSDK.setChangeAccountListener(app, new IResponse<Void>() {
                                        @Override
                                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                            Log.i("account switch", "onResponse: ");
                                            mWebView.loadUrl("javascript:window['switchAccountCallback']()");
                                        }
                                    });
                                    BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                                        @Override
                                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                            Log.i("state change", "onResponse: ");
                                            mWebView.loadUrl("javascript:window['switchAccountCallback']()");
                                        }
                                    });
                                }
                            })
                            .checkPermission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

                } else if (resultCode == -70) {//合规检测没通过
                    app.finish();
                }
            }
        });
    }

    /**
     * Builds the lookup key from language plus build type, e.g. "CN" + "release" = "CNrelease".
     * With the shown HOMEURL that key is absent, so the plain "release" entry is used. If the
     * fallback key is missing too, mHomeUrl becomes null.
     */
    private void commonUrl(String lang) {
        lang = lang + BuildConfig.BUILD_TYPE;
        if (weburl.containsKey(lang)) {
            mHomeUrl = weburl.get(lang);
        } else {
            mHomeUrl = weburl.get(BuildConfig.BUILD_TYPE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Channel.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Channel.onRestart(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Channel.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Channel.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化组件
     */
    private void init() {

        // mWebView stays null until this line, which is why onBackPressed and onDestroy check it.
        mWebView = findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            // Returning false lets the WebView load every navigated URL itself instead of passing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go to private app directories created by getDir.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages come from the cache whenever a copy exists, even a stale one, and from the network
        // only otherwise. The randTime suffix gives each launch a distinct home URL.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Page scripts call these methods as pridarelObject.name(...). Bridge calls come in on a
        // thread other than the UI thread, so the methods that show dialogs or call loadUrl first
        // post to it with runOnUiThread.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            public void onJsFunctionCalled(String tag) {
            }

            /*
             * 支付的方法
             */
            @JavascriptInterface
            public void zhifu(final String json) {
                // Payment entry: it asks for the three permissions again. A denial shows tip();
                // only a full grant goes on to validate json and call Channel.pay.
                BrowserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.getInstance().init(BrowserActivity.this)
                                .setmDenyPermissionCallback(new ICallbackManager.IDenyPermissionCallback() {
                                    @Override
                                    public void onDenyPermissions(List<String> deniedPermissions) {
                                        tip();
                                    }
                                })
                                .setmRequestCallback(new ICallbackManager.IRequestCallback() {
                                    @Override
                                    public void onAllPermissonGranted(boolean isAllGranted) {
                                        if (isAllGranted){
                                            // isJson uses Gson, so a JSON array passes it. new
                                            // JSONObject then throws, and the exception is only
                                            // printed, with no reply to the page.
                                            if (!BrowserActivity.this.isJson(json)) {
                                                Toast.makeText(BrowserActivity.this, BrowserActivity.this.getApplicationContext().getResources().getString(R.string.app_wszw_cer_param_content), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                HashMap<String, Object> map = new HashMap<>();
                                                // Missing fields become empty strings. clientType is
                                                // fixed to "APP" and type to
                                                // BuildConfig.FLAVOR_NAME.
                                                map.put("goodsTag", jsonObject.optString("goodsTag", ""));
                                                map.put("goodsName", jsonObject.optString("goodsName", ""));
                                                map.put("tradeNo", jsonObject.optString("tradeNo", ""));
                                                map.put("transmitArgs", jsonObject.optString("transmitArgs", ""));
                                                map.put("clientType", "APP");
                                                map.put("type", BuildConfig.FLAVOR_NAME);
                                                flag = true;
                                                // Only fail and thirdPay act here; sucess and
                                                // callBackResult have empty bodies, so the page gets
                                                // no call on a direct success.
                                                Channel.pay(BrowserActivity.this, map, new com.belvenor.pay.Callback() {
                                                    @Override
                                                    public void sucess(String orderNum) {
                                                    }

                                                    @Override
                                                    public void fail(int failCode, String failMessage) {
                                                        Toast.makeText(BrowserActivity.this, failMessage, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void callBackResult(String tradeNo) {
                                                    }

                                                    @Override
                                                    public void thirdPay(String tradeNo) {
                                                        // thirdPay passes the trade number to payAfterLogin,
                                                        // whose result goes to thirdPayCallback(error,
                                                        // message).
                                                        Channel.payAfterLogin(BrowserActivity.this, tradeNo, new ChannelCallback() {
                                                            @Override
                                                            public void sucess(String msg) {
                                                                Log.i("payAfterLogin", "sucess:" + msg);
                                                                // The concatenated null turns into the text null
                                                                // inside quotes, so the error argument is the string
                                                                // 'null'. Example: msg ok gives
                                                                // thirdPayCallback('null',"ok").
                                                                mWebView.loadUrl("javascript:window['thirdPayCallback']('" + null + "'," + jsString(msg) + ")");

                                                            }

                                                            @Override
                                                            public void fail(int failCode, String failMessage) {
                                                                Log.i("payAfterLogin", "fail:" + failMessage);
                                                                // On failure the message is the first argument and
                                                                // the second is the string 'null'.
                                                                mWebView.loadUrl("javascript:window['thirdPayCallback'](" + jsString(failMessage) + ",'" + null + "')");

                                                            }
                                                        });
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                })
                                .checkPermission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

                    }
                });
            }

            /*
             * 登录，在UI线程中调用wl_login()
             */
            @JavascriptInterface
            public void login() {
                // Defers to wl_login on the UI thread, where the permission helper is started.
                BrowserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BrowserActivity.this.wl_login();
                    }
                });
            }

            @JavascriptInterface
            public void certification() {

            }

            @JavascriptInterface
            public void testDemo(String str1, String str2) {

            }

            @JavascriptInterface
            public void share(String json) {
                BrowserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Share entry, with the same permission gate as payment, but json is not
                        // checked first. Malformed json throws JSONException, which is printed and
                        // sends no callback.
                        PermissionHelper.getInstance().init(BrowserActivity.this)
                                .setmDenyPermissionCallback(new ICallbackManager.IDenyPermissionCallback() {
                                    @Override
                                    public void onDenyPermissions(List<String> deniedPermissions) {
                                        tip();
                                    }
                                })
                                .setmRequestCallback(new ICallbackManager.IRequestCallback() {
                                    @Override
                                    public void onAllPermissonGranted(boolean isAllGranted) {
                                        if (isAllGranted){
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("forcetype", jsonObject.optString("forcetype", ""));
                                                map.put("func", jsonObject.optString("func", ""));
                                                // forcemethod is read as an int that defaults to 2;
                                                // the other fields default to empty strings.
                                                map.put("forcemethod", jsonObject.optInt("forcemethod", 2));
                                                map.put("transmitargs", jsonObject.optString("transmitargs", ""));
                                                map.put("custom", jsonObject.optString("custom", ""));
                                                // The 0 argument goes straight to Channel.getdata,
                                                // and the result goes to shareCallBack.
                                                Channel.getdata(BrowserActivity.this, map, 0, new ChannelCallback() {
                                                    @Override
                                                    public void sucess(String msg) {
                                                        mWebView.loadUrl("javascript:window['shareCallBack'](" + jsString(msg) + ")");

                                                    }

                                                    @Override
                                                    public void fail(int failCode, String failMessage) {
                                                        try {
                                                            // On failure the page gets a JSON text built from
                                                            // code, msg, the request's forcetype as type, and
                                                            // transmitargs. jsString quotes it, so shareCallBack
                                                            // receives a string, not an object.
                                                            JSONObject object = new JSONObject();
                                                            object.put("code", failCode);
                                                            object.put("msg", failMessage);
                                                            object.put("type", jsonObject.optString("forcetype", ""));
                                                            object.put("transmitargs", jsonObject.optString("transmitargs", ""));
                                                            mWebView.loadUrl("javascript:window['shareCallBack'](" + jsString(object.toString()) + ")");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                })
                                .checkPermission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

                    }
                });
            }

            @JavascriptInterface
            public void roleReport(String map1, String map2, String map3, String map4, String map5, String map6, boolean b) {
                // Passes the six strings and the flag straight to Channel.updateGameCharacter on
                // the bridge thread, without moving to the UI thread.
                Channel.updateGameCharacter(app, map1, map2, map3, map4, map5, map6, b);

            }

        }, "pridarelObject");
        long time = System.currentTimeMillis();
        mWebView.loadUrl(mHomeUrl);
        // Measures only how long loadUrl takes to return, not the page load itself.
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // The cookie sync manager is created and synced after the first load has been started.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /*
     * 调用登陆的方法
     */

    private void wl_login() {
        // Login goes ahead once the helper answers, whether or not every permission was granted.
        // The map starts empty, and third_login adds the type.
        PermissionHelper.getInstance().init(BrowserActivity.this)
                .setmRequestCallback(new ICallbackManager.IRequestCallback() {
                    @Override
                    public void onAllPermissonGranted(boolean isAllGranted) {
                        HashMap<String, Object> map = new HashMap<>();
                        third_login(map);
                    }
                })
                .checkPermission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void third_login(HashMap<String, Object> map) {
        // type is BuildConfig.FLAVOR_NAME, the same value payment sends.
        map.put("type", BuildConfig.FLAVOR_NAME);
        Channel.onThridLogin(BrowserActivity.this, map, new ChannelCallback() {
            @Override
            public void sucess(String msg) {
                Log.i("loginbythirdpart", msg);
                callbackH5_type = 0;
                callbackH5 = msg;
                // Example: msg {"uid":1} gives loginCallBack('0',"{\"uid\":1}"), so the page
                // receives the message as a string.
                mWebView.loadUrl("javascript:window['loginCallBack']('" + callbackH5_type + "'," + jsString(callbackH5) + ")");
            }

            @Override
            public void fail(int failCode, String failMessage) {
                Log.i("loginbythirdpart fail", failMessage);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", failCode);
                    jsonObject.put("msg", failMessage);
                    // The failure JSON is kept in callbackH5 but is not sent to the page.
                    callbackH5 = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // That exact text ends the game with a toast and finish(); any other failure only
                // shows its message.
                if (failMessage.equals("取消")) {
                    Toast.makeText(BrowserActivity.this, "必须登录才能进入游戏", Toast.LENGTH_SHORT).show();
                    BrowserActivity.this.finish();
                } else {

                    Toast.makeText(BrowserActivity.this, failMessage, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Channel.onResume(this);
        // Clears the flag set before a payment once the activity is back in front.
        if (flag) {
            flag = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the exit logic runs only when there is no history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        } else {
            // Two presses within 2000 ms exit. Example: a press at t=10000 shows the toast and
            // stores 10000. A second press at 11500 is 1500 ms later and exits; one at 12500 is
            // 2500 ms later and shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getApplicationContext().getResources().getString(R.string.app_wszw_cer_exit), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) after finish() ends the whole process, not just this activity.
                System.exit(0);
            }
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Channel.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is null if startup never reached init(), for example after a failed privacy
        // check. It is destroyed before Channel.onDestroy and super.onDestroy.
        if (mWebView != null) {
            mWebView.destroy();
        }
        Channel.onDestroy(this);
        super.onDestroy();
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Null or empty input returns false before parsing. Otherwise it returns true exactly when
     * Gson parses the text without a JsonParseException.
     */
    public boolean isJson(String content) {
        if (TextUtils.isEmpty(content) || content.length() == 0) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            parser.parse(content);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
    /**
     * Shows a dialog about denied permissions; its positive button opens the settings screen
     * through PermissionHelper.
     */
    public void tip(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
        builder.setTitle("提示");
        builder.setMessage("您拒绝了相关权限，将会影响App功能的使用，请到权限管理中打开权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionHelper.getInstance().startSettingActivity(BrowserActivity.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }
}
