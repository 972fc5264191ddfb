package com.tellanex.videocutter.ringtonmaker.VideoSave;

import com.elvania.ffmpeg.AddExternalAudio;

/**
 * Polls the AddExternalAudio progress file every 500 ms and shows the percentage in the progress
 * dialog. Stops when the dialog is closed (by ProgressReceiver or its cancel button) or the file
 * reports the end, which saves.
 */
public class RenderRunnable implements Runnable {

    final VideoSaveActivity activity;

    public RenderRunnable(VideoSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.progressDialog.isShowing() && !VideoSaveActivity.isRenderFinished(activity)) {
            activity.parseProgressFile(AddExternalAudio.getProgressFilePath());
            final int percent = (int) activity.getProgressPercent();
            VideoSaveActivity.getUiHandler(activity).post(new Runnable() {
                @Override
                public void run() {
                    activity.dialogProgressBar.setProgress(percent);
                    activity.dialogProgressText.setText(percent + "%");
                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The receiver may already have closed the dialog and saved; then nothing is left to do.
        VideoSaveActivity.getUiHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                if (VideoSaveActivity.isRenderFinished(activity) && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                    VideoSaveActivity.triggerSave(activity);
                }
            }
        });
    }
}
