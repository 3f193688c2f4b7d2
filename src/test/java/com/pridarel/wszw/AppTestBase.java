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
import java.util.ArrayList;
import java.util.List;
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

    static Object bridge(BrowserActivity activity) {
        return shadowOf(webView(activity)).getJavascriptInterface("pridarelObject");
    }

    /** The method of the page's bridge object pridarelObject with that name, or null. */
    static Method bridgeMethod(BrowserActivity activity, String name) {
        for (Method m : bridge(activity).getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /** Calls a method of the page's bridge object, as the page's script does. */
    static void page(BrowserActivity activity, String method, Object... args) {
        try {
            bridgeMethod(activity, method).invoke(bridge(activity), args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the page callback that starts with the given text. */
    static String callback(BrowserActivity activity, String start) {
        waitFor(() -> String.valueOf(lastUrl(activity)).startsWith(start));
        return lastUrl(activity);
    }

    static List<View> views(View root, List<View> into) {
        into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    static <T extends View> T find(View root, Class<T> type) {
        return views(root, new ArrayList<>()).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Thrown instead of ending the process when the app calls System.exit. */
    static class ExitException extends SecurityException {
        ExitException(int status) {
            super("exit " + status);
        }
    }

    /** Runs the action with System.exit turned into an ExitException. */
    static void blockingExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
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
