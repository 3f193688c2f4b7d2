/*
 * Checks the app's update flow against the test channel server: each test sets the server's
 * version and forced flag, opens the game page, then inspects the dialog fragment the app adds
 * under UpdateFragment.TAG. Clicking update must download the served APK into app files and start
 * an install view intent. A forced update must hide cancel, and an equal version must show no
 * dialog.
 */
package com.pridarel.wszw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ycbjie.ycupdatelib.UpdateFragment;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Job 8: the version check on the game page, the update dialog, download and install. */
public class UpdateTest extends AppTestBase {

    @After
    public void resetServer() {
        // Puts the shared server back to the app's own version, unforced, so later tests start
        // with no pending update.
        server.version = BuildConfig.VERSION_CODE;
        server.forced = false;
    }

    static DialogFragment updateFragment(BrowserActivity game) {
        // The fragment is not found at once, so poll until the fragment manager holds it.
        waitFor(() -> game.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null);
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        server.version = 2;
        BrowserActivity game = openGame().get();
        AlertDialog dialog = (AlertDialog) updateFragment(game).getDialog();
        assertEquals("channel_2", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("新版本 2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Clears earlier starts so the wait below sees only the activity the click launches.
        shadowOf(app()).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs after the click returns, so wait for the install intent.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.weiyou.mrz.fileprovider/apk/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app().getFilesDir(), "apk/downApk/update.apk");
        // The server serves "apk " plus the path, so this proves the version 2 url was fetched.
        assertEquals("apk /download/app-2.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        server.version = 3;
        server.forced = true;
        DialogFragment fragment = updateFragment(openGame().get());
        assertEquals(View.GONE, ((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(fragment.isCancelable());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        BrowserActivity game = openGame().get();
        Answer check = new Answer();
        // Runs a check directly and awaits its answer, so the null assertion follows a finished
        // check.
        com.belvenor.sdk.Channel.check(ChannelTest.map("version", "1"), check);
        check.await();
        assertNull(game.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));
    }
}
