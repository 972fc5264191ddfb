/*
 * Robolectric tests that drive the video editor the way a user would. Photos reach it as a sticky
 * ImageEvent on the default EventBus, either posted by openWith or left by the arrange screen,
 * whose next intent then launches the editor. Each test sets the shared controller and editor
 * fields. It then advances the paused main looper by fixed spans, so preview ticks, posted clicks
 * and dialogs run before it checks texts, the preview bitmap, dialogs, toasts and started intents.
 * Some checks read static state kept outside the editor, such as VideoSpeedAdapter.selectedPos and
 * OutputPaths.musicSource, and tearDown destroys whatever editor a test opened.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellanex.videocutter.ringtonmaker.PicRearrange.SelectPicSwapActivity;
import com.tellanex.videocutter.ringtonmaker.PicRearrange.SelectPicSwapActivityTest;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Adapter.VideoSpeedAdapter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Image;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ImageEvent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.OGLView;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.MusicAddActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditingActivityTest {
    /**
     * Set by each test when it builds the editor; it stays null if a test fails before that, so
     * tearDown has to check it.
     */
    private ActivityController<VideoEditingActivity> controller;
    private VideoEditingActivity editor;

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // The editor stays subscribed to the app's event bus until it is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle(int millis) {
        // Moves the main looper's clock forward by the given span and runs every task due within
        // it; idle(0) runs only tasks already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the preview run second by second, as its ticks come. */
    private static void play(int seconds) {
        // play(2) moves the clock 2000 ms in two steps, after which the first test's runtime text
        // reads 0:02.
        for (int i = 0; i < seconds; i++) {
            idle(1000);
        }
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list whose text view shows the label. */
    private void tapRow(int listId, int textId, String label) {
        // The short wait lets the list lay out its rows before they are scanned. Only rows already
        // attached as children are searched, so a row not yet laid out ends in the error below.
        idle(100);
        ViewGroup list = editor.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.performClick();
                // Runs the work the click posted, so callers can check its result at once.
                idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private String shownPhoto() {
        OGLView preview = editor.findViewById(R.id.ogl_view);
        // Robolectric records the file each bitmap was decoded from, so the shown photo is
        // identified by its path; the cast fails if the preview holds anything but a
        // BitmapDrawable.
        return shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /** The editor as the arrange screen opens it, with one photo count times over. */
    private void openWith(int count) throws Exception {
        // Every Image points at this same file, so count only sets how many slides the editor
        // receives.
        File photo = TestHost.image(new File(TestHost.SDCARD, "DCIM/Camera/gray.png"), "gray");
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            images.add(new Image(photo.getName(), photo.getPath()));
        }
        // Posted sticky and before the activity is built, so the editor receives the list when it
        // subscribes during setup.
        EventBus.getDefault().postSticky(new ImageEvent(images));
        controller = Robolectric.buildActivity(VideoEditingActivity.class).setup();
        editor = controller.get();
        idle(0);
    }

    @Test
    public void editsThreePhotosWithSpeedEffectAndMusicThenSaves() throws Exception {
        // Goes through the arrange screen: its next button starts the editor with an intent, which
        // is replayed here to build the editor.
        SelectPicSwapActivity swap = SelectPicSwapActivityTest.open("red", "green", "blue");
        swap.findViewById(R.id.pick_image_swap_next).performClick();
        controller = Robolectric.buildActivity(VideoEditingActivity.class, shadowOf(swap).getNextStartedActivity()).setup();
        editor = controller.get();
        idle(0);
        // The loading dialog is a ProgressDialog that is already dismissed once the first photo is
        // shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String red = new File(TestHost.SDCARD, "DCIM/Camera/red.png").getPath();
        assertEquals(red, shownPhoto());
        // Three photos at the starting 2 s each give 6 s.
        assertEquals("0:06", text(R.id.txt_max_time));
        play(2);
        assertEquals("0:02", text(R.id.txt_runtime));

        editor.findViewById(R.id.rl_choose_speed).performClick();
        tapRow(R.id.list_speed, R.id.txt_speed_name, "3s");
        // Choosing 3s per photo stretches the same three photos to 9 s.
        assertEquals("0:09", text(R.id.txt_max_time));
        play(3);
        // Three more seconds of playback at 3 s per photo leave the preview on the second photo.
        assertEquals(new File(TestHost.SDCARD, "DCIM/Camera/green.png").getPath(), shownPhoto());
        editor.findViewById(R.id.rl_choose_effect).performClick();
        tapRow(R.id.list_effect, R.id.txt_effect_name, "Fade");
        // Picking an effect restarts the preview from the first photo at 0:00.
        assertEquals(red, shownPhoto());
        assertEquals("0:00", text(R.id.txt_runtime));

        // The bundled-song screen hands its choice back as SongAdapter.useSong does.
        MediaPlayer before = editor.mediaPlayer;
        // Opens the music panel and taps the bundled-song button, which starts MusicAddActivity;
        // the song file, prefs and lastTitle below are what that screen leaves before it returns
        // result code 234.
        editor.findViewById(R.id.rl_layout_choose_music).performClick();
        editor.findViewById(R.id.btn_defult_music).performClick();
        Intent music = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicAddActivity.class.getName(), music.getComponent().getClassName());
        File song = TestHost.tone(new File(TestHost.SDCARD, "Download/Video Movie Maker/data_music_background/temp.mp3"), 3);
        editor.getSharedPreferences("PREFS", 0).edit().putString("PREFS_MP3_PATH", song.getPath()).putString("PREFS_MP3_LINK", song.getName()).commit();
        MusicAddActivity.lastTitle = song.getName();
        // The returned intent carries no extras, so the editor can only take the chosen song from
        // the prefs and lastTitle set above.
        shadowOf(editor).receiveResult(music, 234, new Intent(editor, VideoEditingActivity.class));
        idle(0);
        assertEquals("temp.mp3", editor.getSharedPreferences("PREFS", 0).getString("PREFS_MUSIC_SELECTED", ""));
        // On the result the editor records the song's file name and swaps in a new MediaPlayer
        // that plays that file.
        assertNotSame(before, editor.mediaPlayer);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(editor.mediaPlayer).getDataSource());

        editor.findViewById(R.id.btn_save).performClick();
        // The save intent carries what VideoSaveActivity renders from: the photo paths in order,
        // the chosen audio file, the seconds per photo as EXTRA_DURATION_FRAMES and the effect id,
        // which is 1 after Fade.
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(3, save.getStringArrayListExtra("EXTRA_LIST_IMAGE_PATH").size());
        assertEquals(red, save.getStringArrayListExtra("EXTRA_LIST_IMAGE_PATH").get(0));
        assertEquals(song.getPath(), save.getStringExtra("EXTRA_AUDIO_PATH"));
        assertEquals(3, save.getIntExtra("EXTRA_DURATION_FRAMES", 0));
        assertEquals(1, save.getIntExtra("EXTRA_EFFECT_ID", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onlineMusicIsShownAndTappedOnASmallPhone() throws Exception {
        // The small-screen qualifier checks that, with the panel laid out at that size, the online
        // card can be brought fully into view and tapped.
        openWith(2);
        editor.findViewById(R.id.rl_layout_choose_music).performClick();
        idle(100);
        View online = editor.findViewById(R.id.btn_online_music);
        // The user scrolls the panel to the card, then taps its middle through the window.
        online.requestRectangleOnScreen(new Rect(0, 0, online.getWidth(), online.getHeight()), true);
        idle(100);
        Rect shown = new Rect();
        // After scrolling, the card must show at its full height, so a tap at its centre lands on
        // it and not on a neighbour.
        assertTrue(online.getGlobalVisibleRect(shown));
        assertEquals(online.getHeight(), shown.height());
        long now = SystemClock.uptimeMillis();
        View window = editor.getWindow().getDecorView();
        // Touches are sent through the decor view so normal hit-testing picks the view under the
        // point, unlike performClick, which skips layout and overlap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        idle(0);
        assertEquals(MusicAddActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The online button stores 2 as the music source for the music screen to read.
        assertEquals(2, OutputPaths.musicSource);
    }

    @Test
    public void aSpeedPastTheCapFallsBackToTheLongestAllowedWithItsToast() throws Exception {
        // With sixty slides the speed sets a long length: 4s gives 240 s, shown as 04:00, with no
        // toast.
        openWith(60);
        editor.findViewById(R.id.rl_choose_speed).performClick();
        tapRow(R.id.list_speed, R.id.txt_speed_name, "4s");
        assertEquals("04:00", text(R.id.txt_max_time));
        assertNull(ShadowToast.getTextOfLatestToast());

        tapRow(R.id.list_speed, R.id.txt_speed_name, "5s");
        // 5s would make 300 s, which is refused with the limited_time toast.
        assertEquals(editor.getString(R.string.limited_time), ShadowToast.getTextOfLatestToast());
        idle(500);
        // After half a second the selection falls back to position 3, the 4s row, and the seek
        // bar's maximum is back at 240 s.
        assertEquals(3, VideoSpeedAdapter.selectedPos);
        assertEquals(240, ((SeekBar) editor.findViewById(R.id.time_bar)).getMax());
        // A video over 180 s asks before it is rendered.
        editor.findViewById(R.id.btn_save).performClick();
        // Confirming the long-video dialog starts the save screen at 4 s per photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        idle(0);
        assertEquals(4, shadowOf(editor).getNextStartedActivity().getIntExtra("EXTRA_DURATION_FRAMES", 0));
    }

    @Test
    public void aLongSlideshowShowsItsLengthInMinutesAndSeconds() throws Exception {
        // 130 photos at the starting 2s make 260 s.
        openWith(130);
        // At this length the time shows two-digit minutes, unlike the 0:06 seen for three photos.
        assertEquals("04:20", text(R.id.txt_max_time));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        openWith(2);
        // Back is intercepted: instead of finishing, the editor shows a confirmation dialog.
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tvDialogCancel).performClick();
        idle(0);
        // Cancel only dismisses the dialog; the editor keeps running.
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btn_back).performClick();
        // The on-screen back button opens the same kind of dialog, and confirming it finishes the
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
    }
}
