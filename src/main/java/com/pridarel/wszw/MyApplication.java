/*
 * Sets up process-wide state before any activity starts: the web engine's load options, the
 * channel IDs and server URL, and the channel SDK with WX_APPID and its third-party setup. The
 * public static fields start with defaults and are overwritten in onCreate, so they hold their
 * final values only after it has run.
 */
package com.pridarel.wszw;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.belvenor.app.BaseApplication;
import com.belvenor.sdk.Channel;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class MyApplication extends BaseApplication {
    private static final String TAG = "MyApplication";
    public static String base_url = "";
    public static String APPID = "DEFAULT_APP_ID_PLACEHOLDER";
    public static String FROMCHANNEL = "pridarel";
    public static String CHANNELID = "pridarel";
    public static String SOURCECHANNEL = "normal";
    public static String WX_APPID = "DEFAULT_WX_APP_ID_PLACEHOLDER";

    @Override
    public void onCreate() {
        super.onCreate();
        HashMap<String, Object> map = new HashMap<>();
        // These options reach QbSdk.initTbsSettings before anything else in the app uses the web
        // engine.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Replaces the defaults with build values. CHANNELID is not replaced and stays "pridarel".
        // The system property channel.baseurl, where set, points the app at another channel server.
        base_url = System.getProperty("channel.baseurl", BuildConfig.RELEASE_BASE_URL);
        Log.d("hy_debug", "is release: " );
        APPID = BuildConfig.APPID;
        FROMCHANNEL = BuildConfig.FROMCHANNEL;
        SOURCECHANNEL = BuildConfig.SOURCECHANNEL;
        WX_APPID = BuildConfig.WX_APPID;
        // The fields are assigned above, so Channel.init receives the build values rather than the
        // defaults.
        Channel.init(this, base_url, APPID, CHANNELID, FROMCHANNEL, SOURCECHANNEL);
        Channel.initWechatID(this, WX_APPID);
        Channel.initThird(this);
        Log.d("hy_debug", "onCreate: ");
        Log.d("hy_debug", base_url);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, so classes in secondary
        // dex files can load before onCreate.
        MultiDex.install(this);

    }


}
