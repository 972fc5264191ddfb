package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.content.Context;
import android.os.Handler;

import com.elvania.ffmpeg.NativeKit;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Constants;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Presenter;

import java.io.File;

/**
 * Puts the chosen music under the rendered video with FFmpeg on a worker thread.
 */
public class VideoSavePresenter implements Presenter<VideoSaveView> {

    private final Context context;
    private VideoSaveView view;
    private int durationMs;
    private volatile boolean cancelled;

    public VideoSavePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(VideoSaveView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * A merge still running finishes, but its answer is dropped.
     */
    public void cancelRender() {
        cancelled = true;
    }

    /**
     * The music is repeated and cut to durationMs, so it covers the video exactly. The output is
     * SlideShow_preview_music.mp4 beside the video; a failed merge answers with the video alone.
     */
    public void mergeAudio(final String videoPath, final String audioPath) {
        final String outputPath = new File(videoPath).getParent() + "/" + Constants.VIDEO_CONTAIN_MUSIC + Constants.VIDEO_EXTENSION;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean merged = NativeKit.getInstance().runCommand(new String[]{"-i", videoPath,
                        "-stream_loop", "-1", "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                        "-c:v", "copy", "-c:a", "aac", "-t", String.valueOf(durationMs / 1000f), "-shortest",
                        "-y", outputPath});
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || view == null) {
                            return;
                        }
                        if (merged) {
                            view.onRenderSuccess(outputPath);
                        } else {
                            view.onRenderFailed(videoPath);
                        }
                    }
                });
            }
        }).start();
    }
}
