/*
 * Replacement for the device-info library's build helper (not served by any registry): reads
 * android.os.Build.
 */
package com.mobile.mobilehardware.build;

import android.os.Build;

import org.json.JSONObject;

public class BuildHelper {

    public static JSONObject mobGetBuildInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("release", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
