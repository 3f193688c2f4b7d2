/*
 * Tests the page bridge's Baidu channel paths: login through the SDK and then the channel server,
 * pay handed to the SDK, role reporting, and the SDK's account events, each reported back to the
 * page as a javascript: URL. The SDK's login result and paid flag are static, so resetSdk restores
 * them after every test.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;

import com.baidu.game.publish.BDGameSDK;
import com.belvenor.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 4, 5 (Baidu pay), 7 and 11: the page's login, third-party pay, role report, account events. */
public class BaiduChannelTest extends AppTestBase {

    @After
    public void resetSdk() {
        BDGameSDK.setLoginResult(BDGameSDK.RESULT_OK);
        BDGameSDK.setPaid(false);
    }

    /**
     * Opens the game, calls the page's login, and waits until the page is sent loginCallBack with
     * code '0'.
     */
    static BrowserActivity loggedInGame() {
        BrowserActivity game = openGame().get();
        page(game, "login");
        callback(game, "javascript:window['loginCallBack']('0',");
        return game;
    }

    @Test
    public void pageLoginAnswersWithTheServerLoginAndStoresIt() {
        String url = lastUrl(loggedInGame());
        String openid = SPUtils.getInstance("wx").getString("WL_OPENID", "");
        assertFalse(openid.isEmpty());
        // The callback carries the login JSON as an escaped string, so the quotes around openid
        // appear backslash-escaped in the URL.
        assertTrue(url, url.contains("\\\"openid\\\":\\\"" + openid + "\\\""));
        // The type field is pulled out of the user/login request body with a regex and must be
        // "baiduwy".
        assertEquals("baiduwy", server.requests.stream().filter(r -> r.contains("user/login"))
                .map(r -> r.replaceAll(".*\"type\":\"(\\w+)\".*", "$1")).findFirst().get());
    }

    @Test
    public void cancelledLoginClosesTheGameOtherFailuresOnlyToast() {
        BrowserActivity game = openGame().get();
        // A failure code other than RESULT_LOGIN_CANCEL only toasts and keeps the game open; a
        // cancel toasts a different text and finishes it.
        BDGameSDK.setLoginResult(-5);
        page(game, "login");
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        BDGameSDK.setLoginResult(BDGameSDK.RESULT_LOGIN_CANCEL);
        page(game, "login");
        assertEquals("必须登录才能进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
    }

    @Test
    public void thirdPayAnswersUnpaidUnlessTheSdkPays() {
        BrowserActivity game = loggedInGame();
        page(game, "zhifu", "{\"goodsTag\":\"g6\",\"tradeNo\":\"T1\"}");
        assertEquals("javascript:window['thirdPayCallback'](\"未支付\",'null')",
                callback(game, "javascript:window['thirdPayCallback']"));
        BDGameSDK.setPaid(true);
        page(game, "zhifu", "{\"goodsTag\":\"g6\",\"tradeNo\":\"T2\"}");
        // Once the SDK pays, the second argument is the order id, matched as O, digits, a dash and
        // the trade number T2.
        assertTrue(callback(game, "javascript:window['thirdPayCallback']('null',")
                .matches("javascript:window\\['thirdPayCallback'\\]\\('null',\"O\\d+-T2\"\\)"));
    }

    @Test
    public void roleReportReachesTheSdkInOrder() {
        BrowserActivity game = openGame().get();
        page(game, "roleReport", "1", "s1", "r1", "Hero", "10", "vip", true);
        assertEquals(Arrays.<Object>asList("1", "s1", "r1", "Hero", "10", "vip", true), BDGameSDK.getReportedRole());
    }

    @Test
    public void accountSwitchAndSessionEndTellThePage() {
        BrowserActivity game = openGame().get();
        BDGameSDK.switchAccount();
        assertEquals("javascript:window['switchAccountCallback']()", lastUrl(game));
        // The page is cleared between the two events, so the second assertion proves that
        // sessionInvalid sends switchAccountCallback by itself.
        webView(game).loadUrl("about:blank");
        BDGameSDK.sessionInvalid();
        assertEquals("javascript:window['switchAccountCallback']()", lastUrl(game));
    }
}
