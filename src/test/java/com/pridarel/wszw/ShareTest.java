/*
 * Tests share, ad and data calls through the page bridge and Channel, checking both the server
 * requests and the JSON handed back. The share helper reads the page's shareCallBack argument, a
 * JSON string literal that wraps JSON, so it decodes twice. Logged-in games succeed, while a game
 * opened without login gets the server's 401 "sign error", which the callback reports together
 * with type and transmitargs.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvenor.entity.Share;
import com.belvenor.grantor.PermissionActivity;
import com.belvenor.sdk.Channel;
import com.belvenor.sdk.pay.BillingClientHelper;
import com.belvenor.utils.SPUtils;
import com.belvenor.wx.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 6 and the share, ad and WeChat calls of job 12. */
public class ShareTest extends AppTestBase {

    static JSONObject share(BrowserActivity game, String json) throws Exception {
        // Clearing the page first stops callback from matching an older shareCallBack URL.
        webView(game).loadUrl("about:blank");
        page(game, "share", json);
        String url = callback(game, "javascript:window['shareCallBack'](");
        // Strips the prefix and the closing parenthesis, leaving a quoted string. Wrapping it as
        // {"v":...} lets JSONObject unescape it, and the result is then parsed as the real JSON,
        // e.g. "{\"a\":1}" becomes {"a":1}.
        String quoted = url.substring("javascript:window['shareCallBack'](".length(), url.length() - 1);
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    @Test
    public void pageShareOfEachServerType() throws Exception {
        BrowserActivity game = PayTest.loggedIn();
        // forcetype ad reports to v1 share/report and echoes transmitargs.
        JSONObject ad = share(game, "{\"func\":\"f1\",\"forcetype\":\"ad\",\"transmitargs\":\"x\"}");
        assertEquals("ok", ad.getString("result"));
        assertEquals("x", ad.getString("transmitargs"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /channelapi/v1/share/report ")));

        // Without forcetype the answer's type is share, with result ok and the func echoed.
        JSONObject shared = share(game, "{\"func\":\"f2\",\"transmitargs\":\"y\"}");
        assertEquals("share", shared.getString("type"));
        assertEquals("ok", shared.getString("result"));
        assertEquals("f2", shared.getString("func"));

        // Any other forcetype is passed through as the type, and no result field is set.
        JSONObject other = share(game, "{\"func\":\"f3\",\"forcetype\":\"gift\"}");
        assertEquals("gift", other.getString("type"));
        assertFalse(other.has("result"));
    }

    @Test
    public void pageShareFailureAnswersCodeMsgTypeAndArgs() throws Exception {
        JSONObject failed = share(openGame().get(), "{\"func\":\"f1\",\"forcetype\":\"ad\",\"transmitargs\":\"x\"}");
        assertEquals(401, failed.getInt("code"));
        assertTrue(failed.getString("msg").contains("sign error"));
        assertEquals("ad", failed.getString("type"));
        assertEquals("x", failed.getString("transmitargs"));
    }

    @Test
    public void getdataNeedsFuncAndStoragePermission() {
        BrowserActivity game = openGame().get();
        // The lambda passes the empty map, which has no func, and the answer is "func param
        // error".
        Answer noFunc = ChannelTest.call((m, a) -> Channel.getdata(game, m, 0, a));
        assertEquals("func param error", noFunc.msg);
        // With the storage permissions denied, getdata asks for them, and refusing both answers
        // code -2.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        Answer refused = new Answer();
        Channel.getdata(game, ChannelTest.map("func", "f"), 0, refused);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(1, new String[]{PERMISSIONS[1], PERMISSIONS[2]}, new int[]{-1, -1});
        assertEquals(-2, refused.code);
    }

    @Test
    public void openWxLogsInWithWechatStartsBillingAndWorksAfterTheGameCloses() throws Exception {
        ActivityController<BrowserActivity> game = openGame();
        // OpenWx stores the openid, sets login type 2, and starts the billing helper with the
        // current game activity.
        Answer answer = ChannelTest.call((m, a) -> Channel.OpenWx(app(), a));
        assertEquals(new JSONObject(answer.msg).getString("openid"), SPUtils.getInstance("wx").getString("WL_OPENID", ""));
        assertEquals(2, Config.type_login);
        assertSame(game.get(), BillingClientHelper.started);
        // After the game activity is destroyed, OpenWx still succeeds when given only the
        // application.
        game.destroy();
        assertEquals(0, ChannelTest.call((m, a) -> Channel.OpenWx(app(), a)).code);
    }

    @Test
    public void playAdV2ReportsWithItsAdPlatform() throws Exception {
        BrowserActivity game = PayTest.loggedIn();
        // The adPlatform given in the parameters comes back in the answer, and the report goes to
        // v2.
        Answer answer = ChannelTest.call((m, a) -> Channel.playAd_v2(game, m, a), "func", "f", "adPlatform", "pangle");
        assertEquals("pangle", new JSONObject(answer.msg).getString("adPlatform"));
        assertTrue(ChannelTest.lastRequest().startsWith("POST /channelapi/v2/share/report "));
    }

    @Test
    public void reflectedShareAndAdCallsReachTheirHelpers() throws Exception {
        BrowserActivity game = PayTest.loggedIn();
        assertEquals("ok", new JSONObject(ChannelTest.call((m, a) -> Channel.share(game, "n", "0", 0, a)).msg).getString("result"));
        Share share = new com.google.gson.Gson().fromJson("{\"type\":\"share\",\"method\":1}", Share.class);
        ChannelTest.call((m, a) -> Channel.share_v2(game, share, a));
        assertTrue(ChannelTest.lastRequest().startsWith("POST /channelapi/v2/share/report "));
        assertEquals("ok", new JSONObject(ChannelTest.call((m, a) -> Channel.getdata_temp(game, m, 0, a),
                "forcetype", "ad", "func", "f").msg).getString("result"));
        // isPlay reports true for the logged-in game here.
        assertTrue(Channel.isPlay(game));
        shadowOf(app()).clearNextStartedActivities();
        // A null callback is accepted; the system share starts a chooser that wraps a text intent
        // carrying the given text.
        Channel.getSystemShare(game, ChannelTest.map("text", "hi"), null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
