/*
 * Http puts this in front of every API path; it is empty until set.
 */
package com.belvenor.utils;

/**
 * 渠道服务器地址，BaseChannel.init 设置
 */
public class RetrofitClient {
    public static String baseUrl = "";
}
