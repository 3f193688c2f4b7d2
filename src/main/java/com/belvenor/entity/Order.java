/*
 * pay_url and referer default to empty strings rather than null; ext stays null when the reply has
 * none, which Channel.payAfterLogin checks.
 */
package com.belvenor.entity;

/**
 * 下单结果：H5 支付的 pay_url 和 referer，ext 为订单信息
 */
public class Order<T> {
    private String pay_url = "";
    private String referer = "";
    private T ext;

    public String getPayUrl() {
        return pay_url;
    }

    public String getReferer() {
        return referer;
    }

    public T getExt() {
        return ext;
    }
}
