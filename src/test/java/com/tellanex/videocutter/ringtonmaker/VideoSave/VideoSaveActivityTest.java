/*
 * Robolectric tests of the save screen, started as the editor starts it with three generated
 * photos at 2 s each and an optional song. Rendering really runs, so the tests poll with
 * TestHost.waitFor. A successful save starts PlayVideoActivity on a 6-second file in APP_DIRECTORY
 * and finishes the screen. Further tests cover a music merge that fails and falls back to the
 * AddExternalAudio service, a copy that cannot be written, and the cancel dialog. All files live
 * under TestHost.SDCARD.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvania.ffmpeg.AddExternalAudio;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoPlaying.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSaveActivityTest {
    /**
     * This folder holds the generated photos, p0.png to p2.png.
     */
    private final File work = new File(TestHost.SDCARD, "save_test");
    // A folder in the merge output's place makes the music merge fail.
    private final File blockedMerge = new File(TestHost.SDCARD, "Download/SlideShow_preview_music.mp4");

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** The save screen started as the editor's Save starts it: three photos at 2 s each. */
    private ActivityController<VideoSaveActivity> save(String audioPath) throws Exception {
        ArrayList<String> images = new ArrayList<>();
        String[] colours = {"red", "green", "blue"};
        for (int i = 0; i < 3; i++) {
            images.add(TestHost.image(new File(work, "p" + i + ".png"), colours[i]).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSaveActivity.class);
        intent.putStringArrayListExtra("EXTRA_LIST_IMAGE_PATH", images);
        intent.putExtra("EXTRA_AUDIO_PATH", audioPath);
        // Three images at 2 each give the 6 s that savedAndPlayed expects, within 0.3 s.
        intent.putExtra("EXTRA_DURATION_FRAMES", 2);
        intent.putExtra("EXTRA_EFFECT_ID", 0);
        // The controller is returned, not just the activity, so the cancel test can drive the
        // screen to destroy.
        return Robolectric.buildActivity(VideoSaveActivity.class, intent).setup();
    }

    /** A bundled song copied where the music screen puts the chosen song. */
    private static String song() throws Exception {
        File song = new File(FileUtils.getPath_Music_Background(), "temp.mp3");
        song.getParentFile().mkdirs();
        // The relative source path resolves against the working directory, so these tests must run
        // from the module folder. REPLACE_EXISTING lets a second call overwrite the earlier copy.
        Files.copy(new File("src/main/res/raw/music1.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return song.getPath();
    }

    private static File savedAndPlayed(final VideoSaveActivity activity) throws Exception {
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still
        // returns it.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 90);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File saved = new File(player.getStringExtra("filepath"));
        // The saved file must lie directly in APP_DIRECTORY. Its probed length must be 3 photos ×
        // 2 s = 6 s, give or take 0.3 s.
        assertEquals(FileUtils.APP_DIRECTORY, saved.getParentFile());
        assertEquals(6.0, Double.parseDouble(TestHost.probe(saved, "format=duration")), 0.3);
        return saved;
    }

    @Test
    public void saveRendersMergesTheMusicAndOpensTheSavedVideoAfterTheCountdown() throws Exception {
        final VideoSaveActivity activity = save(song()).get();
        final TextView progress = activity.findViewById(R.id.txt_progress);
        // A label ending in "%" shows that the render has reported progress.
        TestHost.waitFor(() -> progress.getText().toString().endsWith("%"), 60);
        // The probe lists one codec type per line, so "video\naudio" means the saved file has one
        // video stream and one audio stream.
        assertEquals("video\naudio", TestHost.probe(savedAndPlayed(activity), "stream=codec_type"));

        // An empty audio path skips the music, leaving a video-only file.
        assertEquals("video", TestHost.probe(savedAndPlayed(save("").get()), "stream=codec_type"));
    }

    @Test
    public void failedMergeRunsTheAddExternalAudioServiceWhoseBroadcastEndsTheDialog() throws Exception {
        String song = song();
        blockedMerge.mkdirs();
        final VideoSaveActivity activity = save(song).get();
        // The progress dialog exists only once the fallback starts, so the test waits for it
        // first.
        TestHost.waitFor(() -> activity.progressDialog != null, 90);
        assertTrue(activity.progressDialog.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(AddExternalAudio.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("videoUri").endsWith("/SlideShow_preview.mp4"));
        assertEquals(song, service.getStringExtra("audioUri"));
        // The output extra's key is spelled "ouputPath" as the screen sends it.
        assertEquals(OutputPaths.outputPath, service.getStringExtra("ouputPath"));

        // Under Robolectric a started service is only recorded, not run. TestHost.startNextService
        // runs it, and its broadcast ends the dialog and finishes the screen.
        TestHost.startNextService();
        TestHost.waitFor(() -> activity.isFinishing(), 60);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("video\naudio", TestHost.probe(new File(OutputPaths.outputPath), "stream=codec_type"));
    }

    @Test
    public void aCopyThatCannotBeWrittenKeepsTheScreenAndTheRender() throws Exception {
        // A file in the saved folder's place makes the copy fail.
        FileUtils.APP_DIRECTORY.getParentFile().mkdirs();
        FileUtils.APP_DIRECTORY.createNewFile();
        // The render sets tempAudioPath, so clearing it first lets the wait below detect that the
        // render is done.
        OutputPaths.tempAudioPath = null;
        final VideoSaveActivity activity = save("").get();
        TestHost.waitFor(() -> OutputPaths.tempAudioPath != null, 90);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The rendered preview stays in Download even though the copy failed.
        assertTrue(new File(TestHost.SDCARD, "Download/SlideShow_preview.mp4").exists());
    }

    @Test
    public void cancelAsksAndCloses() throws Exception {
        ActivityController<VideoSaveActivity> controller = save("");
        VideoSaveActivity activity = controller.get();
        activity.findViewById(R.id.txt_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel rendering?", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        ask.findViewById(R.id.tvDialogCancel).performClick();
        // Idling the main looper runs work the dialog button posted before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.txt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The controller then drives the screen through pause, stop and destroy so its teardown
        // runs.
        controller.pause().stop().destroy();
    }
}
