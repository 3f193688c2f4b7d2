package com.belvenor.pay;

/**
 * 支付结果：H5 支付拉起前 callBackResult 收到下单结果，其他类型由 thirdPay 交给渠道支付
 */
public interface Callback {
    void sucess(String str);

    void fail(int code, String message);

    void callBackResult(String result);

    void thirdPay(String result);
}
