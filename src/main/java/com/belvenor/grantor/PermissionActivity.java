/*
 * Asks the system for the permissions in its intent, then finishes and reports the result to the
 * listener stored in PermissionsUtil under the intent's key. onRequestPermissionsResult collects
 * each permission not reported as granted, takes the listener out of PermissionsUtil, finishes,
 * and calls permissionGranted with all permissions or permissionDenied with only the refused ones.
 */
package com.belvenor.grantor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * 透明的 Activity，向系统申请 PermissionsUtil 交给它的权限，结果交回申请方后关闭
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as denied, e.g. three permissions and
            // two results leaves the third denied; requestCode is not checked.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // A missing key extra gives -1; take returns null for an unknown or already taken key, and
        // then the activity only finishes.
        PermissionListener listener = PermissionsUtil.take(getIntent().getIntExtra(PermissionsUtil.EXTRA_KEY, -1));
        finish();
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(denied.toArray(new String[0]));
        }
    }
}
