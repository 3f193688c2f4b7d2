/*
 * Login result that also carries a channel-specific ext of type T.
 */
package com.belvenor.entity;

/**
 * 第三方登录结果，ext 为渠道附加信息
 */
public class ThirdResult<T> extends User {
    private T ext;

    public T getExt() {
        return ext;
    }
}
