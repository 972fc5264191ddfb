/*
 * Tests the home screen against a local HTTP server that serves stubs/server/data. The splash
 * loads the app list from it, and home shows only the listed apps that are not installed. Tapping
 * an app's icon opens its store page, and the three home buttons each open their own screen.
 * Before each test the server gets a free port, which is written into SplashActivity.serverUrl.
 * The shared static audioStatus is set before each test and reset after it.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPicActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import host.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Port 0 lets the system choose a free port, which the next line reads back into the URL.
        server = LocalServer.start(0, new File("stubs/server/data"));
        SplashActivity.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The catalogue is another job's: home loads none here and leaves the shared field as found.
        MainActivity.audioStatus = "";
    }

    @After
    public void tearDown() {
        MainActivity.audioStatus = null;
        server.stop(0);
    }

    @Test
    public void homeListsTheServersAppsThatAreNotInstalledAndAnIconOpensTheStore() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ringtonemaker";
        // Marking this package as installed removes it from the list, so one of the server's two
        // apps is left.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the background load, then runs five seconds of main-looper time so the splash
        // starts home.
        TestHost.waitFor(() -> SplashActivity.appList.size() == 1, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        // Home is built from the intent the splash started, as a real launch would deliver it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView apps = home.findViewById(R.id.rv_more_apps);
        // Idling lets the adapter lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, apps.getChildCount());
        assertEquals("Video Cutter", ((TextView) apps.getChildAt(0).findViewById(R.id.rv_textView)).getText().toString());
        // Clicking the icon starts a view intent for the store page of the app that is not
        // installed.
        apps.getChildAt(0).findViewById(R.id.rv_imageView).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.videocutter", store.getDataString());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_create, R.id.btn_my_video, R.id.btn_setting};
        Class<?>[] screens = {SelectPicActivity.class, MyVideoActivity.class, SettingActivity.class};
        // Each click is checked before the next one, so each started intent is matched with its
        // own button in order.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
