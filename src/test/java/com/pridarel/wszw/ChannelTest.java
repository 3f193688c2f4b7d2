/*
 * Calls the static Channel API directly against the local channel server, each call getting a
 * HashMap of parameters and an Answer callback, and then waits for the answer. It covers storing
 * the login in the "wx" preferences and Config, signing later calls with the token, the login type
 * for each third-party type, logout, captcha paths and failures, the one-time universal value,
 * every other server call, Creatobject and O_EYE. server.requests records each request line and
 * body, so lastRequest shows what the latest call sent.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvenor.sdk.Channel;
import com.belvenor.utils.Md5Util;
import com.belvenor.utils.O_EYE;
import com.belvenor.utils.O_EYEListener;
import com.belvenor.utils.RetrofitClient;
import com.belvenor.utils.SPUtils;
import com.belvenor.wx.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

/** Job 12 and the deep link of job 2: the channel SDK's own calls against the channel server. */
public class ChannelTest extends AppTestBase {

    /**
     * Builds a map from alternating key and value arguments. Keys must be Strings or the cast
     * throws, and an odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Runs the Channel method reference with a fresh map and Answer, then blocks in waitFor, for
     * up to ten seconds, until the callback fires.
     */
    static Answer call(BiConsumer<HashMap<String, Object>, Answer> call, Object... pairs) {
        Answer answer = new Answer();
        call.accept(map(pairs), answer);
        return answer.await();
    }

    /**
     * Throws if nothing was recorded, since the index would be -1.
     */
    static String lastRequest() {
        return server.requests.get(server.requests.size() - 1);
    }

    static Answer loginByName() {
        return call(Channel::loginByName, "name", "alice", "password", "secret");
    }

    @Test
    public void nameLoginIsStoredAndSignsLaterCalls() throws Exception {
        Answer login = loginByName();
        // The password is sent as the uppercase MD5 of the plain text.
        assertTrue(lastRequest().contains("\"password\":\"" + Md5Util.StringInMd5("secret").toUpperCase() + "\""));
        JSONObject user = new JSONObject(login.msg);
        SPUtils sp = SPUtils.getInstance("wx");
        assertEquals(user.getString("openid"), sp.getString("WL_OPENID", ""));
        assertEquals(user.getString("token"), sp.getString("WL_TOKEN", ""));
        assertEquals(1, sp.getInt("WL_PARAM_LOGIN_TYPE", 0));
        // login_info holds the same raw success message that was passed to sucess.
        assertEquals(login.msg, Config.login_info);

        assertEquals(0, call(Channel::addFriends, "friend", "bob").code);
        // Only the in-memory token is changed, and the next call fails with 401 "sign error", so
        // signing reads Config.WL_TOKEN rather than the stored preference.
        Config.WL_TOKEN = "wrong";
        Answer refused = call(Channel::addFriends, "friend", "bob");
        assertEquals(401, refused.code);
        assertTrue(refused.msg.contains("sign error"));
    }

    @Test
    public void thirdPartyLoginSetsLoginTypeByType() {
        // Types are paired with expected login types by index: vivo 4, baidu 10, an unknown type
        // 0. Config.type_login and the stored preference must both match.
        String[] types = {"vivo", "baidu", "unknown"};
        int[] expected = {4, 10, 0};
        for (int i = 0; i < types.length; i++) {
            call(Channel::loginbythirdpart, "type", types[i], "uid", "u1");
            assertEquals(expected[i], Config.type_login);
            assertEquals(expected[i], SPUtils.getInstance("wx").getInt("WL_PARAM_LOGIN_TYPE", -1));
        }
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        loginByName();
        // logout is checked right away with no wait, so it clears its state before returning.
        Channel.logout();
        assertEquals("", Config.WL_OPENID);
        assertEquals("", SPUtils.getInstance("wx").getString("WL_OPENID", ""));
        assertEquals(0, SPUtils.getInstance("wx").getInt("WL_PARAM_LOGIN_TYPE", 0));
    }

    @Test
    public void sendCaptchaPicksThePathAndReportsServerFailures() {
        // An email key picks the v1 user/email/sendcaptcha path; a phone key picks
        // user/sendcaptcha with format=json.
        assertEquals(0, call(Channel::sendCaptcha, "email", "a@b.c").code);
        assertTrue(lastRequest().startsWith("POST /channelapi/v1/user/email/sendcaptcha "));
        // An empty phone still reaches the server, which answers 400, and its message is passed
        // through to fail.
        Answer missing = call(Channel::sendCaptcha, "phone", "");
        assertTrue(lastRequest().startsWith("POST /channelapi/v1/user/sendcaptcha?format=json "));
        assertEquals(400, missing.code);
        assertTrue(missing.msg.contains("missing field: phone"));
        Answer none = new Answer();
        // A null map and an unreachable base URL (port 1) both end in code -1.
        Channel.sendCaptcha(null, none);
        assertEquals(-1, none.code);
        RetrofitClient.baseUrl = "http://127.0.0.1:1/";
        assertEquals(-1, call(Channel::sendCaptcha, "phone", "1").code);
    }

    @Test
    public void deepLinkAndClipboardGoOutOnceAsUniversal() throws Exception {
        // The deep link stored by the splash goes out once, URL-encoded, as "universal" on the
        // next login, and the login after that no longer sends it.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrz://open?type=invite&id=7"))).setup();
        call(Channel::loginByUnName);
        assertTrue(lastRequest().contains("\"universal\":\"type%3Dinvite%26id%3D7\""));
        call(Channel::loginByUnName);
        assertFalse(lastRequest().contains("universal"));

        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is the other source: getMobileInfo reads and encodes it once and empties
        // the clipboard, so a second call has no universal field.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "type=clip"));
        assertEquals("type%3Dclip", Channel.getMobileInfo("normal").getString("universal"));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(Channel.getMobileInfo("normal").has("universal"));
    }

    @Test
    public void everyServerCallReachesItsCallback() {
        // Logging in first lets the signed calls succeed; each answer must be code 0, and its msg
        // is shown if one fails.
        loginByName();
        List<Answer> answers = new ArrayList<>();
        answers.add(call(Channel::register, "name", "bob", "password", "p"));
        answers.add(call(Channel::login, "phone", "138", "captcha", "1234"));
        answers.add(call(Channel::loginByUnName));
        answers.add(call(Channel::resetpwd, "phone", "138", "password", "p2"));
        answers.add(call(Channel::guessactive));
        answers.add(call(Channel::bindphone, "phone", "139"));
        answers.add(call(Channel::bindemail, "email", "a@b.c"));
        answers.add(call(Channel::changepwd, "oldPassword", "p2", "newPassword", "p3"));
        answers.add(call(Channel::setpwd, "password", "p4"));
        answers.add(call(Channel::removeFriends, "friend", "bob"));
        answers.add(call(Channel::certification, "name", "A", "idcard", "1"));
        answers.add(call(Channel::spider, "page", "home"));
        answers.add(call(Channel::getAAS));
        answers.add(call(Channel::addr, "kind", "cdn"));
        answers.add(call(Channel::hwjos, "order", "1"));
        answers.add(call(Channel::googlepay, "order", "1"));
        answers.add(call(Channel::googlepaygp, "order", "1"));
        answers.add(call(Channel::limit, "func", "f"));
        answers.add(call(Channel::report, "func", "f"));
        answers.add(call(Channel::report_v2, "func", "f"));
        answers.add(call(Channel::check, "version", "1"));
        // Calls that don't take the parameter map are adapted with lambdas that ignore it.
        answers.add(call((m, a) -> Channel.logup("{\"log\":1}", a)));
        answers.add(call((m, a) -> Channel.limit_v2(new String[]{"f"}, a)));
        answers.add(call((m, a) -> Channel.buryinPoint(null, map("func", "f"), a)));
        answers.add(call((m, a) -> Channel.buryinPoint_v2(null, map("func", "f"), a)));
        for (Answer answer : answers) {
            assertEquals(answer.msg, 0, answer.code);
        }
        // The last call, buryinPoint_v2, posts to v2 share/getdata.
        assertTrue(lastRequest().startsWith("POST /channelapi/v2/share/getdata "));
        // addr is sent as a GET with its parameter in the query string.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /channelapi/v1/user/addr?kind=cdn")));
    }

    @Test
    public void creatobjectUsesTheConstructorOfItsArguments() throws Exception {
        // The constructor is chosen to fit the arguments: Integer from the String "5" gives 5, and
        // null arguments use the no-argument constructor, giving "".
        assertEquals(5, Channel.Creatobject("java.lang.Integer", new Object[]{"5"}));
        assertEquals("", Channel.Creatobject("java.lang.String", null));
    }

    @Test
    public void foregroundListenerHearsTheAppLeaveAndReturn() {
        List<String> heard = new ArrayList<>();
        // O_EYE is a singleton bound to the application. Nothing is heard while the first activity
        // starts; stopping and then restarting it gives one background and one foreground event,
        // in that order.
        O_EYE.getInstance(app()).init(new O_EYEListener() {
            @Override
            public void switchToForeground() {
                heard.add("foreground");
            }

            @Override
            public void switchToBackground() {
                heard.add("background");
            }
        });
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(heard.isEmpty());
        splash.pause().stop();
        splash.restart().start().resume();
        assertEquals(List.of("background", "foreground"), heard);
    }
}
