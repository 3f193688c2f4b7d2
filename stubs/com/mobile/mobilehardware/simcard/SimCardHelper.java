/*
 * Replacement for the device-info library's SIM helper (not served by any registry): the IMEI of
 * each of three slots from TelephonyManager, empty where the device gives none or the
 * READ_PHONE_STATE permission is missing.
 */
package com.mobile.mobilehardware.simcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public class SimCardHelper {

    public static JSONObject mobileSimInfo(Context context) {
        JSONObject json = new JSONObject();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        for (int slot = 0; slot < 3; slot++) {
            String imei = "";
            if (allowed && tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = tm.getImei(slot);
                } catch (Exception e) {
                    imei = "";
                }
            }
            try {
                json.put("sim" + (slot + 1) + "Imei", imei == null ? "" : imei);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
