/*
 * Sends requests to the channel server and shows H5 payment pages. requestNet and requestNetGet
 * build the URL from RetrofitClient.baseUrl and pass it to request, which makes the call on a new
 * thread and posts the outcome through mainHandler, so those callbacks run on the main thread.
 * Signed requests add appid, nonce, openid, ts and an MD5 sign built from Config values with
 * BaseChannel.SIGNFORMAT. payDialog shows a WebView in a Dialog; when the page navigates to a
 * listed scheme, openApp hands the link to the system and the dialog closes. ZfbActivity reuses
 * openApp.
 */
package com.belvenor.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belvenor.sdk.BaseChannel;
import com.belvenor.utils.Md5Util;
import com.belvenor.utils.RetrofitClient;
import com.belvenor.wx.Config;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 渠道服务器请求，以及微信、支付宝的 H5 支付页
 */
public class Http {
    /**
     * Bound to the main looper when the class loads; used to deliver every request result.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * POST json 到 baseUrl + api；signed 时带上登录身份和签名
     */
    public static void requestNet(String api, String json, boolean signed, ReqCallback callback) {
        // The json is sent as the body unchanged; while baseUrl is still empty the URL is just
        // api, which new URL rejects, ending in fail(-1, message).
        request("POST", RetrofitClient.baseUrl + api, json, signed, callback);
    }

    /**
     * GET baseUrl + api，json 的字段作为查询参数
     */
    public static void requestNetGet(String api, String json, boolean signed, ReqCallback callback) {
        StringBuilder url = new StringBuilder(RetrofitClient.baseUrl + api);
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            String sep = "?";
            while (keys.hasNext()) {
                String key = keys.next();
                // Each field is URL-encoded in the iteration order of keys(), first with ? and
                // then &, e.g. {"a":"1 2","b":"x"} gives api?a=1+2&b=x.
                url.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(jsonObject.optString(key), "UTF-8"));
                sep = "&";
            }
        } catch (Exception e) {
            // Invalid JSON is reported here synchronously on the caller's thread, and no request
            // is made.
            callback.fail(-1, e.getMessage());
            return;
        }
        request("GET", url.toString(), null, signed, callback);
    }

    private static void request(String method, String url, String body, boolean signed, ReqCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 stands for a failure that produced no HTTP status.
                int status = -1;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (signed) {
                        String nonce = UUID.randomUUID().toString();
                        // ts is in whole seconds; nonce is new for every request.
                        String ts = String.valueOf(System.currentTimeMillis() / 1000);
                        conn.setRequestProperty("appid", Config.appid);
                        conn.setRequestProperty("nonce", nonce);
                        conn.setRequestProperty("openid", Config.WL_OPENID);
                        conn.setRequestProperty("ts", ts);
                        // The sign is the MD5 of SIGNFORMAT filled with appid, nonce, openid, ts
                        // and token in that order; the token itself is not sent as a header.
                        conn.setRequestProperty("sign", Md5Util.StringInMd5(String.format(BaseChannel.SIGNFORMAT,
                                Config.appid, nonce, Config.WL_OPENID, ts, Config.WL_TOKEN)));
                    }
                    if (body != null) {
                        // setDoOutput must come before getOutputStream; GET calls pass a null body
                        // and skip this.
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    status = conn.getResponseCode();
                    // Statuses from 400 up are read from the error stream, which can be null; that
                    // gives an empty result.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    result = in == null ? "" : read(in);
                } catch (Exception e) {
                    status = -1;
                    // valueOf turns a null exception message into the text "null".
                    result = String.valueOf(e.getMessage());
                }
                final int code = status;
                final String answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx is success, e.g. a 404 calls fail(404, body).
                        if (code >= 200 && code < 300) {
                            callback.sucess(answer);
                        } else {
                            callback.fail(code, answer);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole stream, closes it and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * 微信 H5 支付页：带 Referer 打开 url，页面跳到 weixin:// 时交给系统并关闭
     */
    public static void dialogweixin(String url, String referer, Activity activity) {
        payDialog(activity, url, Collections.singletonMap("Referer", referer), "weixin://");
    }

    /**
     * 支付宝 H5 支付页，alipays:// 或 alipay:// 交给系统
     */
    public static void alidialog(String payUrl, Context context) {
        payDialog(context, payUrl, Collections.<String, String>emptyMap(), "alipays://", "alipay://");
    }

    /**
     * The listener is set before loadUrl, so even the first redirect to an app scheme is caught.
     */
    private static void payDialog(Context context, String url, Map<String, String> headers, final String... schemes) {
        final Dialog dialog = new Dialog(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true stops the WebView from loading the scheme link; any other link
                // loads in the page.
                if (openApp(view.getContext(), link, schemes)) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(url, headers);
    }

    /**
     * 链接以 schemes 之一开头时用 ACTION_VIEW 交给系统，返回是否已交出
     */
    static boolean openApp(Context context, String link, String... schemes) {
        for (String scheme : schemes) {
            if (link.startsWith(scheme)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }
}
