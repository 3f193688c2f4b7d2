/*
 * O_EYE calls these from its lifecycle callbacks, which run on the main thread.
 */
package com.belvenor.utils;

/**
 * 应用前后台切换监听
 */
public interface O_EYEListener {
    void switchToForeground();

    void switchToBackground();
}
