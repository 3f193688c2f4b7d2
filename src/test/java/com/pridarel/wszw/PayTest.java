/*
 * Tests pay through the page bridge and through Channel.pay, where the type in the server's order
 * decides how payment goes on: a dialog WebView for wechath5, ZfbActivity for alipayh5, and the
 * thirdPay callback for other types. PayAnswer keeps only the last callback and its argument, and
 * pay waits until any callback fires. loggedIn logs in by name first so the server accepts the
 * signed request; a game from openGame alone gets "sign error".
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.belvenor.pay.Callback;
import com.belvenor.pay.ZfbActivity;
import com.belvenor.sdk.Channel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the page's pay and H5Api's WeChat H5, Alipay H5 and third-party paths. */
public class PayTest extends AppTestBase {

    /** A pay callback that keeps which of its methods was called last, and with what. */
    static class PayAnswer implements Callback {
        /**
         * Name of the last callback method that ran; it stays null until one runs, which is what
         * pay waits on.
         */
        String how;
        String what;

        @Override
        public void sucess(String str) {
            how = "sucess";
            what = str;
        }

        @Override
        public void fail(int code, String message) {
            how = "fail";
            what = message;
        }

        @Override
        public void callBackResult(String result) {
            how = "callBackResult";
            what = result;
        }

        @Override
        public void thirdPay(String result) {
            how = "thirdPay";
            what = result;
        }
    }

    /**
     * Parameters are built with ChannelTest.map, so keys and values alternate.
     */
    static PayAnswer pay(BrowserActivity game, Object... pairs) {
        PayAnswer answer = new PayAnswer();
        Channel.pay(game, ChannelTest.map(pairs), answer);
        waitFor(() -> answer.how != null);
        return answer;
    }

    static BrowserActivity loggedIn() {
        BrowserActivity game = openGame().get();
        ChannelTest.loginByName();
        return game;
    }

    @Test
    public void pageInputThatIsNotJsonToastsAndSendsNothing() {
        BrowserActivity game = openGame().get();
        // Cleared after openGame's check request, so any request caused by the bad input would
        // show up.
        server.requests.clear();
        page(game, "zhifu", "not json");
        assertEquals(game.getString(R.string.app_wszw_cer_param_content), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void serverFailureToastsItsMessage() {
        BrowserActivity game = openGame().get();
        page(game, "zhifu", "{\"tradeNo\":\"T1\"}");
        // The toast comes only after the server answers, hence the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sign error"));
    }

    @Test
    public void wechatH5OpensThePayPageWithItsRefererAndHandsWeixinToAndroid() throws Exception {
        BrowserActivity game = loggedIn();
        PayAnswer answer = pay(game, "type", "wechath5", "tradeNo", "T1", "goodsTag", "g1");
        // For wechath5 the order JSON goes to callBackResult, and a dialog opens pay_url with the
        // order's referer as the Referer header.
        assertEquals("callBackResult", answer.how);
        JSONObject order = new JSONObject(answer.what);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(order.getString("pay_url"), shadowOf(page).getLastLoadedUrl());
        assertEquals(order.getString("referer"), shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        shadowOf(app()).clearNextStartedActivities();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?p=1"));
        Intent weixin = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://wap/pay?p=1", weixin.getDataString());
        assertFalse(dialog.isShowing());

        // An order with no type has no referer or pay_url, so fail gets this fixed message.
        PayAnswer noReferer = pay(game, "tradeNo", "T2");
        assertEquals("fail", noReferer.how);
        assertEquals("调起支付失败:无referer或者pay_url", noReferer.what);
    }

    @Test
    public void alipayH5OpensZfbActivityWithThePayUrl() throws Exception {
        BrowserActivity game = loggedIn();
        shadowOf(app()).clearNextStartedActivities();
        PayAnswer answer = pay(game, "type", "alipayh5", "tradeNo", "T1");
        String payUrl = new JSONObject(answer.what).getString("pay_url");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ZfbActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(payUrl, started.getStringExtra("url"));
        ZfbActivity zfb = Robolectric.buildActivity(ZfbActivity.class, started).setup().get();
        WebView page = find(zfb.getWindow().getDecorView(), WebView.class);
        assertEquals(payUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(zfb.isFinishing());
    }

    @Test
    public void otherTypesGoToThirdPayUnchecked() throws Exception {
        // For vivo the order goes to thirdPay unchecked, even with an empty pay_url.
        PayAnswer answer = pay(loggedIn(), "type", "vivo", "tradeNo", "T1");
        assertEquals("thirdPay", answer.how);
        assertEquals("", new JSONObject(answer.what).getString("pay_url"));
    }
}
