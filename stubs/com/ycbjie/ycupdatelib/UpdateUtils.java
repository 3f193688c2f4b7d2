/*
 * Replacement for the update library's settings (not served by any registry).
 */
package com.ycbjie.ycupdatelib;

public class UpdateUtils {
    /**
     * The folder, under the app's files directory, that the APK is saved in.
     */
    public static String APP_UPDATE_DOWN_APK_PATH = "apk";
}
