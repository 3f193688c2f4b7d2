/*
 * Channel reports SDK results through it: sucess with the SDK's order id after payment, fail with
 * the SDK's code.
 */
package com.belvenor.utils;

/**
 * 渠道接口的结果回调
 */
public interface ChannelCallback {
    void sucess(String str);

    void fail(int code, String message);
}
