/*
 * Stand-in for the WeChat login/share helper (a sign-in and share service, not rebuilt here).
 * OpenWx authorises at once and sends the com.callback.wx broadcast with a code; share and getdata
 * "share" what they are given and answer on the handler with what=2 and the JSON of the share
 * result (func, type, transmitargs, result); getSystemShare hands the text to Android's share sheet.
 */
package com.bilibili.socialize.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class WXLoginShareHelper {
    private static final String TAG = "WXLoginShareHelper";
    private static String wechatId = "";

    public static void initWechatID(Context context, String appId) {
        wechatId = appId;
    }

    public static void OpenWx(Context context) {
        Intent intent = new Intent("com.callback.wx");
        intent.setPackage(context.getPackageName());
        intent.putExtra("code", wechatId + "-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }

    public static void share(Activity activity, String name, String type, int exptime, Handler handler) {
        Log.i(TAG, "share " + name + " to " + type);
        answer(handler, name, "share", "");
    }

    public static void getdata(Activity activity, HashMap<String, Object> params, String data, int exptime, Handler handler) {
        Log.i(TAG, "share " + data);
        answer(handler, params.get("func"), "share", params.get("transmitargs"));
    }

    public static void getSystemShare(Activity activity, HashMap<String, Object> params, Handler handler) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(params.get("text")));
        activity.startActivity(Intent.createChooser(send, null));
    }

    private static void answer(Handler handler, Object func, String type, Object transmitargs) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("func", func);
        result.put("type", type);
        result.put("transmitargs", transmitargs);
        result.put("result", "ok");
        handler.obtainMessage(2, new JSONObject(result).toString()).sendToTarget();
    }
}
