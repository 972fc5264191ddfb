/*
 * Tests the splash screen. With permission, it creates the Download/Video Movie Maker folder,
 * loads two apps from a local HTTP server and opens home after five seconds; with no network it
 * still opens home, and the app list stays empty. Denied storage permission leads to one of two
 * dialogs. When a rationale is due, a dialog appears whose OK asks again. Otherwise a settings
 * dialog appears: its OK opens the app's details page, and its cancel finishes the activity.
 * Denial is faked by feeding the request intent a result in which both permissions are denied.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.tellanex.videocutter.ringtonmaker.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import host.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two storage permissions in the order the splash asks for them; deny compares this array
     * with the last request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One result for each STORAGE entry, in the same order, all denied.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * Must equal the dialog's message exactly, because latestDialog compares whole strings.
     */
    private static final String SETTINGS_TEXT = "This app require permission to use awesome feature. Grant them in app settings.";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Port 0 lets the system pick a free port, which is then put into the splash's server URL.
        server = LocalServer.start(0, new File("stubs/server/data"));
        SplashActivity.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void splashMakesTheFolderLoadsTheAppsAndOpensHomeAfterFiveSeconds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both apps in the stub data are loaded, because none of them is installed in this test.
        TestHost.waitFor(() -> SplashActivity.appList.size() == 2, 10);
        // After 4000 ms nothing has started yet; the next 1000 ms then brings home, so the delay
        // falls between 4 and 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.videocutter", SplashActivity.appList.get(0).getPackageName());
        // The folder is created under TestHost.SDCARD during the same run.
        assertEquals(true, new File(TestHost.SDCARD, "Download/Video Movie Maker").isDirectory());
    }

    @Test
    public void withNoNetworkTheSplashStillOpensHome() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info means there is no connection, so the list is never loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SplashActivity.appList.isEmpty());
    }

    @Test
    public void deniedShowsTheRationaleWhoseOkAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A rationale due for WRITE_EXTERNAL_STORAGE alone is enough for the splash to show the
        // rationale dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        deny(splash);

        AlertDialog rationale = latestDialog("Give permission to access storage audio file");
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(false, rationale.isShowing());
        // Two permission requests are queued: the first one, which deny only peeked at and left in
        // place, and the new request the OK made. No third follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void dontAskAgainShowsTheSettingsDialogWhereAGrantOpensHomeAndCancelCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no rationale due, the same denial leads to the settings dialog instead.
        deny(splash);
        latestDialog(SETTINGS_TEXT).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());

        // TestHost.setUp runs again before the return from settings, and after it the splash goes
        // on to home.
        TestHost.setUp();
        // Returning from the settings page with RESULT_OK lets the splash open home within five
        // seconds.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // A fresh splash is denied again to test the cancel path of the same dialog.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        deny(second);
        latestDialog(SETTINGS_TEXT).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    /** The system's answer to the splash's permission request: both denied. */
    private static void deny(SplashActivity splash) {
        // Peek leaves the request queued; the rationale test counts it later.
        Intent request = shadowOf(splash).peekNextStartedActivity();
        assertArrayEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The result extras use the keys under which the platform returns a permission request's
        // names and results.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", DENIED));
        // Idling delivers the result, so the resulting dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog(String message) {
        // The newest dialog must be showing and carry exactly the given message; the cast expects
        // an AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }
}
