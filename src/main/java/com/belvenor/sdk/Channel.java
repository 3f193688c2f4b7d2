/*
 * Sends login, payment and role reporting to BDGameSDK. onThridLogin adds the SDK's uid and access
 * token to data and continues with loginbythirdpart; payAfterLogin parses the server's order JSON
 * into Order<OrderExt> and pays with its ext; updateGameCharacter forwards its arguments
 * unchanged. SDK failures reach the ChannelCallback as fail with the SDK's result code.
 */
package com.belvenor.sdk;

import android.app.Activity;

import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.base.IResponse;
import com.belvenor.entity.Order;
import com.belvenor.entity.OrderExt;
import com.belvenor.utils.ChannelCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 百度渠道：登录、支付和角色上报交给百度 SDK，其余沿用 BaseChannel
 */
public class Channel extends BaseChannel {

    /**
     * 百度登录成功后带上 uid 和 accesstoken 登录渠道服务器；玩家取消时以 "取消" 回调失败
     */
    public static void onThridLogin(Activity act, HashMap<String, Object> data, ChannelCallback callback) {
        BDGameSDK.login(act, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == BDGameSDK.RESULT_OK) {
                    // Writes into the caller's map, so the caller sees uid and accesstoken added.
                    data.put("uid", BDGameSDK.getLoginUid());
                    data.put("accesstoken", BDGameSDK.getLoginAccessToken());
                    // From here the callback is answered by loginbythirdpart.
                    loginbythirdpart(data, callback);
                } else if (resultCode == BDGameSDK.RESULT_LOGIN_CANCEL) {
                    callback.fail(resultCode, "取消");
                } else {
                    callback.fail(resultCode, resultDesc);
                }
            }
        });
    }

    /**
     * 用服务器下单结果（H5Api 交给 thirdPay 的内容）拉起百度支付
     */
    public static void payAfterLogin(Activity act, String postData, ChannelCallback channelCallback) {
        OrderExt ext = null;
        try {
            // The TypeToken keeps the generic type, so ext is parsed as OrderExt rather than a
            // map.
            Order<OrderExt> order = new Gson().fromJson(postData, new TypeToken<Order<OrderExt>>() {
            }.getType());
            ext = order.getExt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers bad JSON and also null or empty postData: fromJson then returns null, and the
        // NullPointerException from getExt is caught above.
        if (ext == null) {
            channelCallback.fail(-1, "订单解析失败");
            return;
        }
        BDGameSDK.pay(act, ext.getOrderid(), ext.getAmount(), ext.getGoodsname(), new IResponse<String>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, String orderId) {
                if (resultCode == BDGameSDK.RESULT_OK) {
                    // Reports the order id returned by the SDK's callback.
                    channelCallback.sucess(orderId);
                } else {
                    channelCallback.fail(resultCode, resultDesc);
                }
            }
        });
    }

    /**
     * 角色上报，按网页给出的顺序交给百度 SDK
     */
    public static void updateGameCharacter(Activity act, String v1, String v2, String v3, String v4, String v5, String v6, boolean flag) {
        BDGameSDK.reportRole(act, v1, v2, v3, v4, v5, v6, flag);
    }
}
