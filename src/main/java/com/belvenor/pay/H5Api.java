/*
 * Starts an H5 payment and routes the server's answer to a payment screen. unAgent keeps the
 * callback, the Activity and the "type" field of the product JSON in static fields. It then posts
 * the product to the order endpoint. The request callback forwards the outcome to the static
 * handler, which parses the reply as an Order and chooses a path by the stored type: WeChat H5,
 * Alipay H5 through ZfbActivity, or cback.thirdPay for anything else. Each call overwrites the
 * shared static state, so a reply is handled with whatever the last call stored.
 */
package com.belvenor.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvenor.entity.Order;
import com.belvenor.entity.OrderExt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class H5Api {
    /**
     * Values of Message.what that the request callback sets and handleMessage switches on.
     */
    public static final int HTTPSUCCESS = 1; //http请求成功
    public static final int HTTPFAIL = 2; //http请求失败
    private static final String alicode = "alipayh5";
    public static final String urlPath = "https://devpay.example/partner/order";
    private static final String wxcode = "wechath5";
    private static final String vivocode = "vivo";
    public static Callback cback;
    private static Context context;
    private static Activity acontext;
    /**
     * Starts empty, which matches neither payment code, so the handler falls through to thirdPay.
     * It is only reassigned when the product JSON has a "type" key; otherwise the previous call's
     * value stays.
     */
    private static String type = "";

    public static  void unAgent(Activity context, String product, Callback callback){
        try{
            H5Api.cback = callback;
            H5Api.context = context;
            acontext = context;
            // An empty product ends here without a request and without any callback; only the
            // static fields have been updated.
            if(TextUtils.isEmpty(product))return;
            // Malformed JSON throws here and is reported through the catch below as fail(-1, ...).
            JSONObject jsonObject = new JSONObject(product);
            if(jsonObject.has("type")){
                type = jsonObject.getString("type");
            }
            Http.requestNet("channelapi/v1/pay/order", product, true, new ReqCallback() {
                @Override
                public void sucess(String result) {
                    try {
                        // Both callbacks only repackage the outcome as a Message; all parsing and
                        // callback dispatch happens in handleMessage.
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = HTTPSUCCESS;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int status, String result) {
                    try {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = HTTPFAIL;
                            msg.arg1 = status;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            cback.fail(-1, "调起支付失败:json解析异常");
        }

    }

    /**
     * Created without a Looper, so it is bound to the thread that first loads this class, and
     * handleMessage runs there.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HTTPSUCCESS:
                        try {
                            String result = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(result);
                            Type orderType = new TypeToken<Order<OrderExt>>() {
                            }.getType();
                            // The reply is parsed by JSONObject first, which rejects non-JSON
                            // before Gson maps it onto Order<OrderExt>.
                            Order<OrderExt> order = new Gson().fromJson(jsonObject.toString(), orderType);
                            if(wxcode.equals(type)){
                                // Both payUrl and referer must be non-empty. For example, payUrl
                                // "x" with referer "" fails here. A null field throws instead, and
                                // the catch below reports it as fail(-1, message).
                                if (!(order.getPayUrl().length() > 0 && order.getReferer().length() > 0)) {
                                    cback.fail(-1, "调起支付失败:无referer或者pay_url");
                                    return;
                                }
                                // The raw result is reported to the caller before the payment page
                                // is opened.
                                cback.callBackResult(result);
                                WXPayH5(order.getPayUrl(), order.getReferer());
                                return;
                            }
                            if (alicode.equals(type)) {
                                if (!(order.getPayUrl().length() > 0)) {
                                    cback.fail(-1, "调起支付失败:无pay_url");
                                    return;
                                }
                                cback.callBackResult(result);
                                ZFBPayH5(order.getPayUrl());
                                return;
                            }
                            // Any other type, including the initial empty value, hands the raw
                            // result to the caller unprocessed.
                            cback.thirdPay(result);
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                            cback.fail(-1, e.getMessage());
                        }
                        return;

                    case HTTPFAIL:
                        String result = (String) msg.obj;
                        try {
                            // arg1 carries the HTTP status that the fail callback stored.
                            int status = msg.arg1;
                            cback.fail(status, result);
                        } catch (Exception e) {
                            cback.fail(-1, result);
                        }
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                cback.fail(-1, e.getMessage());
            }
        }
    };

    /**
     * 微信H5支付
     *
     * @param url
     * @param referer
     */
    private static void WXPayH5(String url, String referer) {
        // Uses the Activity stored by unAgent, not the plain Context field.
        Http.dialogweixin(url, referer, acontext);
    }

    //用ZfbActivity打开支付宝H5支付链接
    private static void ZFBPayH5(String payUrl) {
        try {
            // Starting the activity depends on the context stored by unAgent. Any exception is
            // only printed, so the caller has already received callBackResult even if the page
            // never opens.
            Intent intent = new Intent(context, ZfbActivity.class);
            intent.putExtra("url", payUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付宝H5支付
    private static void aliPayH5(String payUrl) {
        // Shows the Alipay link through Http.alidialog with the stored context, as an alternative
        // to the ZfbActivity path.
        Http.alidialog(payUrl, context);
    }
}
