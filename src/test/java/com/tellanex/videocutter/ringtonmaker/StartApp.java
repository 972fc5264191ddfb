/*
 * Walks through at most five screens, starting from the launcher activity. Each screen is built,
 * and then the main looper is advanced in 100 ms steps until the screen starts another activity or
 * 60 rounds pass. Its visible texts are then printed and its decor view is drawn to a PNG. The
 * Intent that the screen started becomes the next screen, so the walk stops early at any screen
 * that starts nothing.
 */
package com.tellanex.videocutter.ringtonmaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.OnlineSongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of launching the app in Robolectric as a user would. Runs the
 * manifest's launcher activity with storage permission granted and the host's media store, lets
 * the splash timer run out and follows each started screen, printing its class and texts and
 * writing target/screens/N.png.
 * The app's servers are pointed at -Dserver (default http://127.0.0.1:8080/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server", "http://127.0.0.1:8080/");
        SplashActivity.serverUrl = server;
        // The audio-status URL is made by appending "audiostatus" to the server base, so the base
        // needs its trailing slash.
        OnlineSongFragment.audioStatusUrl = server + "audiostatus";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest and then set as an explicit class,
        // so that getComponent gives a name to load.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The real sleep lets worker threads make progress while idleFor moves the looper
            // clock on. peek leaves the queued Intent in place, so getNextStartedActivity can
            // still take it afterwards.
            for (int i = 0; i < 60 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Screen " + screen + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap is sized to the laid-out decor view; in NATIVE graphics mode, draw puts
            // real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + screen + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + png);
            // A null here ends the walk before five screens.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the tree depth first and prints each visible TextView with text; a view that is not
     * VISIBLE is skipped together with all the views under it.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
