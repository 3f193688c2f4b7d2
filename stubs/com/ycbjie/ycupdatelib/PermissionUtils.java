/*
 * Replacement for the update library's permission helper (not served by any registry). The APK is
 * saved in the app's own storage, which needs no permission, so there is nothing to ask for.
 */
package com.ycbjie.ycupdatelib;

import android.app.Activity;

public class PermissionUtils {

    public static void init(Activity activity) {
    }
}
