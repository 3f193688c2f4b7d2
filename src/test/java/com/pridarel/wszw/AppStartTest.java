/*
 * Robolectric tests that drive SplashActivity and BrowserActivity through the app's start: the
 * splash timing and Back, storing the deep-link query, loading the game page, waiting on the
 * permission screen, refusing privacy, the double-Back exit, and the tip after a refused pay
 * permission. They use AppTestBase for the application, for openGame (which grants permissions and
 * waits for the server's check request) and for the bridge helpers. Time on the main looper
 * advances only when a test idles it, so delayed posts run exactly when the test says.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.baidu.game.publish.BDGameSDK;
import com.belvenor.grantor.PermissionActivity;
import com.belvenor.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1, 2, 3, 9 and 10: the splash, the deep link, the game page, Back, refused permissions. */
public class AppStartTest extends AppTestBase {

    @Test
    public void splashHandsOverAfterTwoSecondsAndIgnoresBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back during the splash must not finish it; the assertion right after checks that it
        // stays open.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());
        // The looper is advanced 1900 ms and then 100 more, bracketing the two-second handover:
        // nothing is started at 1900 ms, and the BrowserActivity intent appears at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void deepLinkWithTypeQueryIsStoredOthersAreNot() {
        // The first link, with id before type, leaves the "uriqurety" preference empty; the
        // second, whose query starts with type, is stored as the raw query string.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrz://open?id=1&type=a"))).setup();
        assertEquals("", SPUtils.getInstance("wx").getString("uriqurety", ""));
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mrz://open?type=a&id=1"))).setup();
        assertEquals("type=a&id=1", SPUtils.getInstance("wx").getString("uriqurety", ""));
    }

    @Test
    public void gamePageLoadsReleaseHomeWithBridge() {
        BrowserActivity game = openGame().get();
        // The randTime value differs per load, so only the prefix is compared.
        assertTrue(lastUrl(game).startsWith("https://cdn.example/client/game/web-mobile/index.html?randTime="));
        assertNotNull(shadowOf(webView(game)).getJavascriptInterface("pridarelObject"));
    }

    @Test
    public void gamePageWaitsForPermissionAnswer() {
        // Built without openGame, so permissions are not granted: the page has no webView yet, and
        // a PermissionActivity intent has been started.
        ActivityController<BrowserActivity> game = Robolectric.buildActivity(BrowserActivity.class).setup();
        assertNull(game.get().findViewById(R.id.webView));
        Intent ask = shadowOf(app()).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // All three results are -1 (denied), yet the permission screen finishes and the game page
        // still loads a URL, so the page waits for an answer, not for a grant.
        permission.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1});
        assertTrue(permission.isFinishing());
        assertNotNull(lastUrl(game.get()));
    }

    @Test
    public void refusedPrivacyFinishes() {
        // The privacy result is static SDK state; the finally block restores RESULT_OK so later
        // tests start clean.
        BDGameSDK.setPrivacyResult(BDGameSDK.RESULT_PRIVACY_REFUSED);
        try {
            assertTrue(Robolectric.buildActivity(BrowserActivity.class).setup().get().isFinishing());
        } finally {
            BDGameSDK.setPrivacyResult(BDGameSDK.RESULT_OK);
        }
    }

    @Test
    public void backWarnsThenExitsWithinTwoSeconds() {
        BrowserActivity game = openGame().get();
        // The first Back only shows the exit warning toast. The second, within two seconds, calls
        // System.exit(0), which blockingExit turns into ExitException, so reaching fail means no
        // exit happened.
        game.onBackPressed();
        assertEquals(game.getString(R.string.app_wszw_cer_exit), ShadowToast.getTextOfLatestToast());
        try {
            blockingExit(game::onBackPressed);
            fail("no exit");
        } catch (ExitException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // The second Back also leaves the activity finishing.
        assertTrue(game.isFinishing());
    }

    @Test
    public void refusedPermissionOnPayShowsTipWhoseOkOpensSettings() {
        BrowserActivity game = openGame().get();
        // Permissions are denied after the game has opened, so the pay call made through the
        // bridge starts a new permission request.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        page(game, "zhifu", "{\"tradeNo\":\"T1\"}");
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // Granting only the first of the three permissions still counts as a refusal and brings up
        // the tip dialog.
        permission.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1, -1});
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Activities started earlier are cleared so the next intent read is the one from OK; the
        // looper is idled so any work posted by the click runs.
        shadowOf(app()).clearNextStartedActivities();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the game activity's shadow, since the activity itself starts the
        // app-details settings screen for its package URI.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.weiyou.mrz", settings.getDataString());
    }
}
