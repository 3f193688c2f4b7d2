/*
 * Provides the class lookup shared by the reflection wrappers, returning null instead of throwing
 * when a class is unavailable.
 */
package com.pridarel.wszw.reflect;

import android.content.Context;

/**
 * 描述：BaseReflectClass
 */
public class BaseReflectClass {

    /**
     * 反射获取类，找不到时返回 null
     */
    public static Class<?> getClass(Context context, String packageClass) {
        try {
            return context.getClass().getClassLoader().loadClass(packageClass);
        } catch (Exception exception) {
            return null;
        }
    }
}
