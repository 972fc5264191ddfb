/*
 * Robolectric tests of the video player screen, opened on a 3-second clip whose path goes in the
 * "filepath" extra. The first test drives playback through the shadowed VideoView and checks the
 * time labels, seek bar, share chooser and home button. The second test checks the rating dialog.
 * SplashActivity.adShown is a static flag shared with the screen, so each test sets it before
 * opening the screen.
 */
package com.tellanex.videocutter.ringtonmaker.VideoPlaying;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;
import com.tellanex.videocutter.ringtonmaker.Default.RatingDialog;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    private File video;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // The clip sits in the saved-video folder and is made only when missing, so a clip left
        // there from an earlier run is reused.
        video = new File(FileUtils.getPath_SavedVideo(), "clip.mp4");
        if (!video.exists()) {
            TestHost.video(video, 3, true);
        }
    }

    private PlayVideoActivity open() {
        // setup() runs create, start and resume, so the screen has already started the VideoView
        // when this returns.
        return Robolectric.buildActivity(PlayVideoActivity.class, new Intent().putExtra("filepath", video.getPath())).setup().get();
    }

    @Test
    public void playsPausesSeeksSharesAndGoesHome() throws Exception {
        SplashActivity.adShown = true;
        PlayVideoActivity player = open();
        ShadowVideoView view = shadowOf(player.videoView);
        assertEquals(video.getAbsolutePath(), view.getVideoPath());
        assertTrue(player.videoView.isPlaying());
        // The host's part of VideoView: the media is prepared and plays on from the start the
        // screen asked for; the ticks follow its position.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getPath());
        media.prepare();
        view.getOnPreparedListener().onPrepared(media);
        // The clip lasts 3 s, so the total label reads "00:03" once the prepared media reports its
        // duration.
        assertEquals("00:03", player.totalTimeText.getText().toString());
        assertEquals(View.INVISIBLE, player.playButton.getVisibility());
        player.videoView.seekTo(1200);
        // Advancing the main looper 100 ms lets the screen's timed update copy the position into
        // the label and seek bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:01", player.currentTimeText.getText().toString());
        assertEquals(1200, player.seekBar.getProgress());

        // Tapping the video pauses it and brings the play button back; the play button resumes
        // playback.
        player.videoView.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        player.playButton.performClick();
        assertTrue(player.videoView.isPlaying());

        player.seekBar.setProgress(2500);
        // A released drag is imitated by calling the listener's onStopTrackingTouch; the screen
        // then seeks to the bar's 2500 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2500, player.videoView.getCurrentPosition());
        assertEquals("00:02", player.currentTimeText.getText().toString());

        player.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("file://" + video.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.iv_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void ratingDialogShowsOnItsOddsAndOkStoresFirsttimeAndOpensTheStore() {
        SplashActivity.adShown = false;
        PlayVideoActivity player = null;
        // Each open may or may not show the dialog, so the screen is opened up to 40 times until
        // the latest dialog is a RatingDialog. If none shows, the isShowing check fails.
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof RatingDialog); i++) {
            player = open();
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Showing the dialog raises the shared flag.
        assertTrue(SplashActivity.adShown);

        rating.findViewById(R.id.tv_ok).performClick();
        // OK stores firsttime = 1 in the default shared preferences and starts the store page for
        // this package.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(player).getInt("firsttime", 0));
        assertEquals("Thanks For Good Rating", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + player.getPackageName(), store.getDataString());
        assertFalse(rating.isShowing());

        // With firsttime stored, no later open shows it again.
        SplashActivity.adShown = false;
        for (int i = 0; i < 10; i++) {
            open();
        }
        assertEquals(rating, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
