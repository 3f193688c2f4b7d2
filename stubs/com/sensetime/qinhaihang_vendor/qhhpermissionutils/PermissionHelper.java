/*
 * Replacement for the permission library's helper (not served by any registry). It hands the
 * request to the app's own com.belvenor.grantor.PermissionsUtil, which asks Android through an
 * activity of its own, and reports through ICallbackManager: onAllPermissonGranted(all granted?)
 * and, when some were refused, onDenyPermissions(the refused ones).
 */
package com.sensetime.qinhaihang_vendor.qhhpermissionutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.belvenor.grantor.PermissionListener;
import com.belvenor.grantor.PermissionsUtil;
import com.sensetime.qinhaihang_vendor.qhhpermissionutils.callback.ICallbackManager;

import java.util.Arrays;

public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();
    private Activity activity;
    private ICallbackManager.IRequestCallback mRequestCallback;
    private ICallbackManager.IDenyPermissionCallback mDenyPermissionCallback;

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * Starts a new request: the callbacks of an earlier one are dropped.
     */
    public PermissionHelper init(Activity activity) {
        this.activity = activity;
        mRequestCallback = null;
        mDenyPermissionCallback = null;
        return this;
    }

    public PermissionHelper setmRequestCallback(ICallbackManager.IRequestCallback callback) {
        mRequestCallback = callback;
        return this;
    }

    public PermissionHelper setmDenyPermissionCallback(ICallbackManager.IDenyPermissionCallback callback) {
        mDenyPermissionCallback = callback;
        return this;
    }

    public void checkPermission(String... permissions) {
        final ICallbackManager.IRequestCallback request = mRequestCallback;
        final ICallbackManager.IDenyPermissionCallback deny = mDenyPermissionCallback;
        PermissionsUtil.requestPermission(activity, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] granted) {
                if (request != null) {
                    request.onAllPermissonGranted(true);
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] refused) {
                if (request != null) {
                    request.onAllPermissonGranted(false);
                }
                if (deny != null) {
                    deny.onDenyPermissions(Arrays.asList(refused));
                }
            }
        }, permissions, false, null);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void startSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
