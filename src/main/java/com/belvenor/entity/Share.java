package com.belvenor.entity;

/**
 * 分享/广告配置：type 为 ad、share 等，method 为 1 时分享到朋友圈
 */
public class Share {
    private String type;
    private int method;

    public String getType() {
        return type;
    }

    public int getMethod() {
        return method;
    }
}
