/*
 * Opens the settings screen and checks its preference list. The video-location summary shows the
 * Download/Video Movie Maker folder under TestHost.SDCARD. Rows 1 to 3 then send the feedback,
 * share and rate intents in that order.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheVideoFolderAndSendsFeedbackShareAndRateIntents() {
        TestHost.setUp();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets the preference fragment attach before it is looked up by container id.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(new File(TestHost.SDCARD, "Download/Video Movie Maker").getPath(),
                fragment.findPreference("settingvideolocation").getSummary().toString());
        ListView list = fragment.getView().findViewById(android.R.id.list);

        // Positions are counted from 0; rows 1, 2 and 3 are clicked in turn, and row 0 is never
        // clicked.
        list.performItemClick(null, 1, 1);
        // Feedback and share come wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT; rate is started directly.
        Intent feedback = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        list.performItemClick(null, 2, 2);
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The share text carries a fixed store link with https and this app's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.tellanex.videocutter.ringtonmaker"));

        list.performItemClick(null, 3, 3);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is plain http and built from the running package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + settings.getPackageName(), rate.getDataString());
    }
}
