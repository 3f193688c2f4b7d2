/*
 * Replacement for the device-info library's package helper (not served by any registry): reads
 * this app's package info from Android.
 */
package com.mobile.mobilehardware.app;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

public class PackageHelper {

    /**
     * appName, packageName, appVersionName and appVersionCode (the number as a string)
     */
    public static JSONObject getPackageInfo(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            json.put("appName", String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
            json.put("packageName", info.packageName);
            json.put("appVersionName", info.versionName);
            json.put("appVersionCode", String.valueOf(info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
