/*
 * Returns a random UUID stored under "id" in the "phone_id" preferences, creating and saving it
 * when it is missing or empty.
 */
package com.belvenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次取用时生成，之后每次相同（存在独立的 SharedPreferences 里，退出登录不会清掉）
 */
public class PhoneIdHelper {

    /**
     * synchronized so two first calls cannot create different ids; apply saves asynchronously, but
     * the next read sees the new value at once.
     */
    public static synchronized String getUniqueID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phone_id", Context.MODE_PRIVATE);
        String id = sp.getString("id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
