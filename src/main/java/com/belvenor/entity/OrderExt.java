/*
 * Channel.payAfterLogin passes orderid, amount and goodsname unchanged to BDGameSDK.pay.
 */
package com.belvenor.entity;

/**
 * 订单信息：订单号、金额（分）和商品名
 */
public class OrderExt {
    private String orderid;
    private long amount;
    private String goodsname;

    public String getOrderid() {
        return orderid;
    }

    public long getAmount() {
        return amount;
    }

    public String getGoodsname() {
        return goodsname;
    }
}
