/*
 * Http delivers sucess for 2xx bodies and fail with the status, or -1 when there is none.
 */
package com.belvenor.pay;

/**
 * 网络请求结果，在主线程回调
 */
public interface ReqCallback {
    void sucess(String str);

    void fail(int code, String message);
}
