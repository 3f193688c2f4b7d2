/*
 * If every permission is already granted, requestPermission calls the listener at once on the
 * caller's thread. Otherwise it stores the listener in a static map under a new int key and starts
 * PermissionActivity with the permissions and that key; the activity later removes the listener
 * with take. Keys come from nextKey under the map's lock, so concurrent requests get distinct
 * keys.
 */
package com.belvenor.grantor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * 申请运行时权限。已全部允许时直接回调；否则由 PermissionActivity 向系统申请，按结果回调。
 */
public class PermissionsUtil {
    /**
     * Extra names read back by PermissionActivity.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_KEY = "key";
    private static final HashMap<Integer, PermissionListener> listeners = new HashMap<>();
    private static int nextKey;

    /**
     * showTip 与 tip 为调用方保留的参数，这里不显示提示
     */
    public static void requestPermission(Context context, PermissionListener listener, String[] permissions, boolean showTip, String tip) {
        // An empty array leaves granted true, so the listener gets permissionGranted with an empty
        // array.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.permissionGranted(permissions);
            return;
        }
        int key;
        synchronized (listeners) {
            key = nextKey++;
            listeners.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_KEY, key);
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Removes the entry, so each listener is returned once and later calls with the same key get
     * null.
     */
    static PermissionListener take(int key) {
        synchronized (listeners) {
            return listeners.remove(key);
        }
    }
}
