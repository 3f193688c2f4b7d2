/*
 * Runs the app under Robolectric from a line-based script and prints what happens. It launches
 * SplashActivity with a launcher intent or a VIEW intent, settles, then handles each script line
 * in order with step followed by settle. settle idles the main looper and calls poll until nothing
 * new appears. poll prints new WebView loads (collected in urls by RecordingWebView), toasts,
 * dialogs, started intents, the reported role and finished activities, and passes any intent aimed
 * at the app's own package to start. The counters toasts and dialogs and the finished list record
 * what has already been printed, so each event prints once.
 */
package com.pridarel.wszw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.game.publish.BDGameSDK;
import com.belvenor.grantor.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's host, not a test: runs the app under Robolectric the way a phone does and plays the
 * parts outside it (the player, the game page, the Baidu SDK's events) from a page script that
 * starts as the splash shows, printing what the app shows and sends. Settings: -Dscript=FILE
 * (default host/example.page), -Dlink=URL (launch from a link), -Ddeny=true (refuse permission
 * requests until the script says grant).
 */
@Config(shadows = AppHost.RecordingWebView.class)
public class AppHost extends AppTestBase {
    /**
     * Static so the static nested shadow can add to it; poll removes and prints the entries oldest
     * first.
     */
    static final List<String> urls = new ArrayList<>();
    /**
     * Controllers in launch order, never removed; back and callPage skip finishing entries and use
     * the last one that remains.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Activities already reported as finishing, so each "finish" line prints once.
     */
    private final List<Activity> finished = new ArrayList<>();
    /**
     * Read by start each time a PermissionActivity comes up; the script's deny and grant lines
     * change it for later requests.
     */
    private boolean deny = Boolean.getBoolean("deny");
    /**
     * Number of toasts and dialogs already printed; poll prints only entries past these counts.
     */
    private int toasts;
    private int dialogs;
    /**
     * Last role object seen; poll compares by reference, so a new object counts as a change even
     * with equal contents.
     */
    private List<Object> role;

    /** Records every URL a WebView of the app loads. */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Headers are appended only when present, e.g. "load URL {Referer=r}"; with a null or
            // empty map the line is just the URL.
            urls.add("load " + url + (headers == null || headers.isEmpty() ? "" : " " + headers));
            super.loadUrl(url, headers);
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("channel server on " + server.url() + ", app pointed at " + System.getProperty("channel.baseurl"));
        String link = System.getProperty("link");
        // Without a link the launch looks like a tap on the launcher icon; with one,
        // SplashActivity gets the parsed URI as its intent data.
        Intent launch = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setClass fills in the component, which start needs to resolve the activity class by
        // name.
        start(launch.setClass(app(), SplashActivity.class));
        // Lets the splash's startup work finish before the first script line runs.
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "host/example.page")))) {
            // Only lines whose first character is # count as comments; the trim is applied only
            // after this check.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A false result ends the run at once, without a final settle.
            if (!step(line.trim())) {
                return;
            }
            settle();
        }
    }

    /** Plays one script line; false when the app's process has exited. */
    private boolean step(String line) throws Exception {
        // Limit 2 keeps spaces inside the rest, e.g. "login a b" gives "login" and "a b".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "back":
                return back();
            case "deny":
            case "grant":
                // Only sets the flag; it affects the next PermissionActivity that start answers.
                deny = words[0].equals("deny");
                return true;
            case "press":
                press(rest);
                return true;
            case "switchAccount":
                BDGameSDK.switchAccount();
                return true;
            case "wait":
                // Both clocks move: the wall clock that the app's own classes read, then the looper's.
                long ms = Long.parseLong(rest);
                // A non-numeric argument makes parseLong throw, ending the run.
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                return true;
            default:
                // Any other first word is taken as the name of a bridge method on the game page.
                callPage(words[0], rest);
                return true;
        }
    }

    private void callPage(String name, String rest) {
        // Keeps the last BrowserActivity in launch order that is not finishing, i.e. the most
        // recently launched live page.
        BrowserActivity game = null;
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() instanceof BrowserActivity && !c.get().isFinishing()) {
                game = (BrowserActivity) c.get();
            }
        }
        if (game == null) {
            System.out.println("no game page");
            return;
        }
        Method m = bridgeMethod(game, name);
        if (m == null) {
            System.out.println("no bridge method " + name);
            return;
        }
        Class<?>[] types = m.getParameterTypes();
        // A one-parameter method gets the whole rest, spaces included; otherwise the words are
        // matched to parameters by position, and fewer words than parameters throws.
        String[] words = types.length == 1 ? new String[]{rest} : rest.split("\\s+");
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // boolean parameters use parseBoolean, so any word but "true" (in any case) gives
            // false; every other parameter receives the word as a String.
            args[i] = types[i] == boolean.class ? Boolean.parseBoolean(words[i]) : words[i];
        }
        page(game, name, args);
    }

    /**
     * Returns false to stop the script when no activity is left or the process exits.
     */
    private boolean back() {
        Activity top = null;
        for (ActivityController<? extends Activity> c : running) {
            if (!c.get().isFinishing()) {
                top = c.get();
            }
        }
        if (top == null) {
            return false;
        }
        try {
            blockingExit(top::onBackPressed);
            return true;
        } catch (ExitException e) {
            // Prints the events from just before the exit, since no settle follows.
            poll();
            System.out.println("process " + e.getMessage());
            return false;
        }
    }

    /**
     * Searches the newest dialog first and clicks only the first visible Button whose text matches
     * exactly.
     */
    private void press(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (View v : views(shown.get(i).getWindow().getDecorView(), new ArrayList<>())) {
                if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text)) {
                    v.performClick();
                    return;
                }
            }
        }
        System.out.println("no button " + text);
    }

    private void start(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            // The intent is passed to the controller, so the activity's getIntent returns it.
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Added before setup, so poll can report the activity even if it finishes during setup.
        running.add(c);
        System.out.println("launch " + intent.getComponent().getShortClassName() + (intent.getData() == null ? "" : " " + intent.getData()));
        // setup takes the activity through create, start and resume; PermissionActivity makes its
        // request during this.
        c.setup();
        if (c.get() instanceof PermissionActivity) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            // -1 and 0 are the values of PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
            Arrays.fill(results, deny ? -1 : 0);
            if (deny) {
                // The app's permission state is updated as well, so later checkSelfPermission
                // calls agree with the answer given here.
                shadowOf(app()).denyPermissions(request.requestedPermissions);
            } else {
                shadowOf(app()).grantPermissions(request.requestedPermissions);
            }
            System.out.println((deny ? "deny " : "grant ") + Arrays.toString(request.requestedPermissions));
            // Delivers the answer directly, the way the system's permission result would arrive.
            c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Lets the main looper and the network settle, printing what changes. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Stops after 10 polls in a row with no change (about 200 ms at 20 ms per pass) or after
        // 15 s; any change resets quiet to 0.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = poll() ? 0 : quiet + 1;
        }
    }

    /**
     * Returns true when it printed anything.
     */
    private boolean poll() {
        boolean changed = false;
        while (!urls.isEmpty()) {
            System.out.println(urls.remove(0));
            changed = true;
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++, changed = true) {
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Indexes the shown-dialog list from the first unprinted position.
        for (; dialogs < shown.size(); dialogs++, changed = true) {
            List<String> texts = new ArrayList<>();
            List<String> buttons = new ArrayList<>();
            for (View v : views(shown.get(dialogs).getWindow().getDecorView(), new ArrayList<>())) {
                // Button extends TextView, so visible non-empty buttons go into buttons and other
                // text goes into texts.
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    (v instanceof Button ? buttons : texts).add(((TextView) v).getText().toString());
                }
            }
            System.out.println("dialog " + texts + " buttons " + buttons);
        }
        // Drains every started intent; only those for the app's own package are launched, while
        // others, such as scheme links, are just printed.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; changed = true) {
            System.out.println("start " + intent + (intent.getExtras() == null ? "" : " extras " + intent.getExtras())
                    + (intent.getData() == null ? "" : " data " + intent.getData()));
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                start(intent);
            }
        }
        if (BDGameSDK.getReportedRole() != role) {
            role = BDGameSDK.getReportedRole();
            System.out.println("baidu sdk role " + role);
            changed = true;
        }
        // Iterates over a copy of running.
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing() && !finished.contains(c.get())) {
                finished.add(c.get());
                System.out.println("finish " + c.get().getClass().getSimpleName());
                changed = true;
            }
        }
        return changed;
    }
}
