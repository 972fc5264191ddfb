package com.tellanex.videocutter.ringtonmaker;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: an empty external storage for each test, always at one path (the
 * app keeps its folders in static fields), the media store over it, media made with Debian's
 * ffmpeg, started services run as the system would, and waiting for worker threads while the main
 * looper runs.
 */
public final class TestHost {
    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private TestHost() {
    }

    /** Call first in each test: empty storage, its media store and storage permission granted. */
    public static Application setUp() {
        deleteTree(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return app;
    }

    /** Runs ffmpeg with lavfi inputs or files; for example image(out) makes a PNG. */
    public static File ffmpeg(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        String[] cmd = new String[args.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-loglevel";
        cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        cmd[cmd.length - 1] = out.getPath();
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + out);
        }
        return out;
    }

    public static File image(File out, String colour) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "color=c=" + colour + ":s=320x240", "-frames:v", "1");
    }

    public static File tone(File out, int seconds) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "1");
    }

    /** An MP4 of the given length, with a tone under it or silent. */
    public static File video(File out, int seconds, boolean withAudio) throws Exception {
        String picture = "testsrc=size=160x120:rate=25:duration=" + seconds;
        if (!withAudio) {
            return ffmpeg(out, "-f", "lavfi", "-i", picture, "-pix_fmt", "yuv420p");
        }
        return ffmpeg(out, "-f", "lavfi", "-i", picture, "-f", "lavfi", "-i", "sine=frequency=300:duration=" + seconds,
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /** Builds the service the app started last and hands it its Intent, as the system would. */
    public static Service startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            throw new IllegalStateException("no service was started");
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            service.onStartCommand(intent, 0, 1);
            return service;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets worker threads run and the main looper deliver, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    /** What ffprobe shows of a file, e.g. entries "format=duration" or "stream=codec_type". */
    public static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
