/*
 * Reports the device's country code from the current resource configuration and logs it, through a
 * single instance that is created lazily.
 */
package com.pridarel.wszw.language;

import android.content.Context;
import android.util.Log;

/**
 * @Description 获取语言，国家
 */
public class LocalLanguage {
    public static LocalLanguage localLanguage;

    private LocalLanguage() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LocalLanguage getInstance() {
        if (localLanguage == null) {
            localLanguage = new LocalLanguage();
        }
        return localLanguage;
    }

    /**
     * 获取语言，国家
     */
    public String getLanguage(Context context,String emptyString) {
        // Reads only the country part of the configuration locale, for example "CN", and not its
        // language part.
        String locale = context.getResources().getConfiguration().locale.getCountry();
        Log.i("language:", locale);
        // The switch only logs the listed codes; any other country, including an empty code, is
        // still returned unchanged.
        switch (locale) {
            case "MY"://马来西亚
                Log.i("language:", "MY");
                break;
            case "SG"://新加坡
                Log.i("language:", "SG");
                break;
            case "US"://美国
                Log.i("language:", "US");
                break;
            case "CN":// 中国
                Log.i("language:", "CN");
                break;
        }
        return locale;
    }

}
