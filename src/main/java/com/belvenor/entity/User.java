/*
 * Base login result; the other login result types extend it.
 */
package com.belvenor.entity;

/**
 * 登录结果：账号的 openid 和 token
 */
public class User {
    private String openid;
    private String token;

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }
}
