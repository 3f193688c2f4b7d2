/*
 * Wraps one named SharedPreferences file for string and int values; each getInstance call makes a
 * new wrapper. Utils.init must run first, since the constructor reads Utils.getContext().
 */
package com.belvenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字读写应用的 SharedPreferences
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        // apply saves asynchronously; reads through this instance see the value at once.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Reading a key stored with a different type throws ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
