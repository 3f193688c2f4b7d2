/*
 * Checks a remote service for a newer app build and shows a download dialog when one exists.
 * version reads the local version code and package name from Channel.getPackageHelper and sends
 * the code with the BAIDU channel type to Channel.check. In the success callback it parses the
 * JSON into Check and compares the versions. updateApk then sets the download folder and hands the
 * URL, version label, notes and forced flag to UpdateFragment. The fail callback does nothing.
 */
package com.pridarel.wszw.update;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.belvenor.entity.Check;
import com.belvenor.sdk.Channel;
import com.belvenor.utils.ChannelCallback;
import com.google.gson.Gson;
import com.pridarel.wszw.config.Configure;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.ycbjie.ycupdatelib.UpdateUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：AppUpdate
 */
public class AppUpdate {

    /**
     * 版本更新
     */
    public static void version(final AppCompatActivity activity) {
        PermissionUtils.init(activity);
        final JSONObject packageHelper = Channel.getPackageHelper(activity);
        final String appVersionCode = packageHelper.optString("appVersionCode", "");
        String appVersionName = packageHelper.optString("appVersionName", "");
        Log.i("appVersionCode", appVersionCode);
        Log.i("appVersionName", appVersionName);
        final String packageName = packageHelper.optString("packageName", "");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("version", appVersionCode);
        hashMap.put("type", Configure.BAIDU);
        Channel.check(hashMap, new ChannelCallback() {
            @Override
            public void sucess(String data) {
                Check check = new Gson().fromJson(data, Check.class);
                // An update is offered only when the server version is strictly higher: local 12
                // with server 13 shows the dialog, while 13 with 13 does not.
                if (Integer.parseInt(appVersionCode) < check.getVersion()) {
                    updateApk(activity, check, packageName);
                }
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     * 版本更新
     */
    public static void updateApk(AppCompatActivity activity, Check check, String packageName) {
        /** 定义下载APK存放路径 */
        UpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
        String description = check.getContent();
        String url = check.getUrl();
        String version = "channel_" + check.getVersion();
        // Only a forced value of exactly 1 makes the update mandatory; 0 or any other value leaves
        // it optional.
        boolean isMustUpdate = check.getForced() == 1;
        UpdateFragment.showFragment(activity, isMustUpdate, url, version, description, packageName, false);

    }
}
