/*
 * Tests the services AddExternalAudio, CutSongForPreview and MergeAudio on real media that
 * TestHost makes. Each test builds an intent the way the app does, starts the service, registers
 * for the broadcast and waits for the first answer. A successful answer carries a status and an
 * output path, and the output's length and stream line are then probed. Because the song differs
 * in rate and channels from the videos' tone, the stream line shows whose sound ended up in the
 * output. A cut over a long video answers by queueing MergeAudio, and that queued start is caught
 * and run in turn.
 */
package com.elvania.ffmpeg;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tellanex.videocutter.ringtonmaker.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FFmpegServicesTest {
    private Application app;
    /**
     * Scratch folder under TestHost.SDCARD; every input and output of these tests is written
     * inside it.
     */
    private final File work = new File(TestHost.SDCARD, "ffmpeg_test");
    private File mp3;

    @Before
    public void setUp() throws Exception {
        // The returned Application is used to register the receiver and to start each service.
        app = TestHost.setUp();
        // Stereo at 22050 Hz, unlike the videos' mono 44100 Hz tone, so ffprobe tells whose sound an output has.
        mp3 = TestHost.ffmpeg(new File(work, "song.mp3"), "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=22050:duration=3", "-ac", "2");
    }

    /** Starts the service as the system would and returns the broadcast it answers with. */
    private Intent run(Intent intent) throws Exception {
        // Collects every broadcast, but run returns only the first one.
        final List<Intent> sent = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                sent.add(result);
            }
        };
        // The receiver is registered before the start so that an answer sent at once is not lost;
        // only intents with exactly this action reach it.
        app.registerReceiver(receiver, new IntentFilter("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast"));
        app.startService(intent);
        // Under Robolectric, startService only records the intent, so TestHost.startNextService is
        // what gets the service going.
        TestHost.startNextService();
        // Waits, with 60 as the limit given to TestHost.waitFor, until at least one answer has
        // arrived.
        TestHost.waitFor(() -> !sent.isEmpty(), 60);
        app.unregisterReceiver(receiver);
        // If nothing arrived, get(0) throws and the test fails there.
        return sent.get(0);
    }

    /** As the save screen builds it. */
    private Intent addAudio(File video, String flag) {
        Intent intent = new Intent(app, AddExternalAudio.class);
        intent.putExtra("videoUri", video.getPath());
        intent.putExtra("audioUri", mp3.getPath());
        intent.putExtra("extension", "mp4");
        intent.putExtra("openActivityFlag", "singleAudio");
        // Each flag gets its own output name, so one test's file never overwrites another's.
        intent.putExtra("ouputPath", new File(work, "out_" + flag + ".mp4").getPath());
        intent.putExtra("flag", flag);
        return intent;
    }

    private Intent cut(File video) {
        Intent intent = new Intent(app, CutSongForPreview.class);
        intent.putExtra("videoUri", video.getPath());
        intent.putExtra("audioUri", mp3.getPath());
        // The range runs from 500 to 2500, a 2000 gap, which matches the 2.0 s cut the tests
        // expect.
        intent.putExtra("startTime", "500");
        intent.putExtra("endTime", "2500");
        intent.putExtra("outputPath", new File(work, "merged.mp3").getPath());
        return intent;
    }

    /** Streams (type, channels, rate) and length of a successful answer's output. */
    private static String output(Intent result, double seconds) throws Exception {
        // The status is checked first, so a failed answer shows up as a status mismatch and not as
        // a missing file.
        assertEquals("success", result.getStringExtra("status"));
        File out = new File(result.getStringExtra("outputpath"));
        // The probed duration must be within 0.2 s of the expected length.
        assertEquals(seconds, Double.parseDouble(TestHost.probe(out, "format=duration")), 0.2);
        return TestHost.probe(out, "stream=codec_type,channels,sample_rate");
    }

    @Test
    public void singlePutsTheMp3UnderASilentAndUnderASoundingVideo() throws Exception {
        File silent = TestHost.video(new File(work, "silent.mp4"), 4, false);
        // The output carries the song's 22050 Hz stereo and lasts about 3.08 s, following the 3 s
        // song rather than the 4 s video, whether the video was silent or not.
        assertEquals("video\naudio,22050,2", output(run(addAudio(silent, "single")), 3.08));
        File sounding = TestHost.video(new File(work, "sounding.mp4"), 4, true);
        assertEquals("video\naudio,22050,2", output(run(addAudio(sounding, "single")), 3.08));
    }

    @Test
    public void multipleMixesBothSoundtracks() throws Exception {
        Intent intent = addAudio(TestHost.video(new File(work, "sounding.mp4"), 4, true), "multiple");
        // A value of 0.25 comes back as volumeFactor 0.75, which is 1 minus the value, read from
        // the service's static field.
        intent.putExtra("value", "0.25");
        // The 44100 Hz stereo line differs from both inputs alone (the song is 22050 Hz, the video
        // mono), which is how the mix shows.
        assertEquals("video\naudio,44100,2", output(run(intent), 3.08));
        assertEquals("0.75", AddExternalAudio.volumeFactor);
    }

    @Test
    public void segmentsSplicesAClipAndKeepsTheLength() throws Exception {
        Intent intent = addAudio(TestHost.video(new File(work, "sounding.mp4"), 5, true), "segments");
        // With mintime 1 and maxvalue 3 the output keeps the video's full 5.0 s and its mono 44100
        // Hz format.
        intent.putExtra("mintime", "1");
        intent.putExtra("maxvalue", "3");
        assertEquals("video\naudio,44100,1", output(run(intent), 5.0));
    }

    @Test
    public void cutSongForPreviewCutsTheRange() throws Exception {
        Intent result = run(cut(TestHost.video(new File(work, "short.mp4"), 2, false)));
        assertEquals("audio,22050,2", output(result, 2.0));
        // The answer's path ends in a fixed .temp/AdToV1.mp3 name, whatever outputPath the intent
        // gave.
        assertTrue(result.getStringExtra("outputpath").endsWith("/.temp/AdToV1.mp3"));
    }

    @Test
    public void mergeAudioRepeatsACutShorterThanTheVideoAndTakesALongerClipOnce() throws Exception {
        // Over a 7 s video the cut does not answer; it queues a MergeAudio start, which the wait
        // below polls for.
        app.startService(cut(TestHost.video(new File(work, "long.mp4"), 7, false)));
        TestHost.startNextService();
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 60);
        Intent merge = shadowOf(app).getNextStartedService();
        assertEquals(MergeAudio.class.getName(), merge.getComponent().getClassName());
        // Whole seconds: the 2 s cut goes in five times to pass the 7 s video.
        assertEquals("audio,22050,2", output(run(merge), 10.0));
        // Started directly with the 3 s song over a 2 s video, as CutSongForPreview builds it; the
        // song's title has an apostrophe, as many do.
        merge.putExtra("audioUri", Files.copy(mp3.toPath(), new File(work, "Don't Stop.mp3").toPath()).toString());
        // The same merge intent is run again over a 2 s video, so the 3 s song is used once and
        // lasts about 3.08 s.
        merge.putExtra("videoUri", TestHost.video(new File(work, "short.mp4"), 2, false).getPath());
        assertEquals("audio,22050,2", output(run(merge), 3.08));
    }

    @Test
    public void aBrokenInputBroadcastsFail() throws Exception {
        File broken = new File(work, "broken.mp4");
        // Bytes that are not media, so FFmpeg cannot read the input.
        Files.write(broken.toPath(), "not a video".getBytes());
        assertEquals("fail", run(addAudio(broken, "single")).getStringExtra("status"));
        // A song that cannot be read: the cut and the merge answer fail as well.
        File song = new File(work, "broken.mp3");
        Files.write(song.toPath(), "not a song".getBytes());
        Intent cut = cut(TestHost.video(new File(work, "short.mp4"), 2, false));
        cut.putExtra("audioUri", song.getPath());
        assertEquals("fail", run(cut).getStringExtra("status"));
        Intent merge = new Intent(app, MergeAudio.class);
        merge.putExtra("videoUri", cut.getStringExtra("videoUri"));
        merge.putExtra("audioUri", song.getPath());
        merge.putExtra("outputPath", cut.getStringExtra("outputPath"));
        // The merge is started directly with the unreadable song, and it answers fail as the cut
        // did.
        assertEquals("fail", run(merge).getStringExtra("status"));
    }
}
