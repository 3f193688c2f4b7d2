package com.pridarel.wszw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvenor.utils.ChannelCallback;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.function.BooleanSupplier;

import channelserver.ChannelServer;

/**
 * Shared setup: the channel server stand-in at the address the build gives (channel.baseurl), the
 * game page opened from the app's own start, the page's bridge, and waiting for the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    static final ChannelServer server;

    static {
        try {
            server = ChannelServer.start(URI.create(System.getProperty("channel.baseurl")).getPort());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the game page with the permissions granted, as the splash hands over. */
    static ActivityController<BrowserActivity> openGame() {
        grant();
        server.requests.clear();
        ActivityController<BrowserActivity> game = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app(), BrowserActivity.class)).setup();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("common/check")));
        return game;
    }

    static android.webkit.WebView webView(BrowserActivity activity) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webView)).getView();
    }

    static String lastUrl(BrowserActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Calls a method of the page's bridge object pridarelObject, as the page's script does. */
    static void page(BrowserActivity activity, String method, Object... args) {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("pridarelObject");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** Waits for the page callback that starts with the given text. */
    static String callback(BrowserActivity activity, String start) {
        waitFor(() -> String.valueOf(lastUrl(activity)).startsWith(start));
        return lastUrl(activity);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A channel callback that keeps what it got. */
    static class Answer implements ChannelCallback {
        boolean done;
        int code;
        String msg;

        @Override
        public void sucess(String str) {
            done = true;
            code = 0;
            msg = str;
        }

        @Override
        public void fail(int code, String message) {
            done = true;
            this.code = code;
            msg = message;
        }

        Answer await() {
            waitFor(() -> done);
            return this;
        }
    }
}
