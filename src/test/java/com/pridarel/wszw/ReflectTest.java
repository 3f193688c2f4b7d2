/*
 * Checks that the reflect helpers forward each call, with its arguments in order, to the bundled
 * SDK helper classes, whose EVENTS lists record every call as the method name followed by its
 * arguments. Each test starts a SplashActivity to get a real Activity to pass. The last test
 * checks that LocalLanguage reports the country of the configured locale.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;

import android.app.Activity;

import com.logsdk.LogSDKHelper;
import com.pridarel.wszw.language.LocalLanguage;
import com.pridarel.wszw.reflect.AdJustHelperReflect;
import com.pridarel.wszw.reflect.LogSDKHelperReflect;
import com.pridarel.wszw.reflect.TrackingHelperReflect;
import com.sdk.adjust.AdJustHelper;
import com.tracking.sdk.TrackingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Job 13: the reflect helpers reach the SDK the app bundles; LocalLanguage gives the country. */
public class ReflectTest extends AppTestBase {

    static Activity activity() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The most recent recorded call; an empty list throws.
     */
    static List<Object> last(List<List<Object>> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void adJustGetsTheMoneyEvent() {
        AdJustHelperReflect.trackEventMoney(activity(), AdJustHelperReflect.ADJUST_PAY, "O1", 6.5, "CNY");
        // ADJUST_PAY must reach the helper as the event token shown here, along with the order id,
        // amount and currency.
        assertEquals(Arrays.<Object>asList("trackEventMoney", "5rpdva", "O1", 6.5, "CNY"), last(AdJustHelper.EVENTS));
    }

    @Test
    public void logSdkGetsThePurchaseInOrder() {
        // The int amount and the trailing flag and count must arrive unchanged and in the same
        // order.
        LogSDKHelperReflect.onEventPurchase(activity(), "k", "O1", "iap1", 600, "CNY", "wechath5", true, 2);
        assertEquals(Arrays.<Object>asList("onEventPurchase", "k", "O1", "iap1", 600, "CNY", "wechath5", true, 2),
                last(LogSDKHelper.EVENTS));
    }

    @Test
    public void trackingGetsPaymentAndOrder() {
        Activity activity = activity();
        TrackingHelperReflect.setPayment(activity, "wechat", "O1", "CNY", 6.5f);
        assertEquals(Arrays.<Object>asList("setPayment", "wechat", "O1", "CNY", 6.5f), last(TrackingHelper.EVENTS));
        TrackingHelperReflect.setOrder(activity, "O2", "CNY", 1f);
        assertEquals(Arrays.<Object>asList("setOrder", "O2", "CNY", 1f), last(TrackingHelper.EVENTS));
    }

    @Test
    @Config(qualifiers = "ms-rMY")
    public void languageIsTheConfiguredCountry() {
        // The ms-rMY qualifier sets language ms and region MY; getLanguage returns the region.
        assertEquals("MY", LocalLanguage.getInstance().getLanguage(app(), ""));
    }
}
