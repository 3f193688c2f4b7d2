package com.belvenor.utils;

/**
 * 注入网页的 JS 桥对象
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
