/*
 * Cuts a section of owner.audioUri by stream copy into audioOutputPath, then compares that cut
 * with the video in whole seconds. A shorter cut is handed to the MergeAudio service with the
 * video and owner.outputPath; otherwise the cut path goes into OutputPaths.tempAudioPath and
 * "success" is broadcast. After either branch the owner is stopped and its process killed, while a
 * failed cut only broadcasts "fail".
 */
package com.elvania.ffmpeg;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

class CutSongPreviewTask implements Runnable {
    final CutSongForPreview owner;
    final String audioOutputPath;
    final String videoPath;

    CutSongPreviewTask(CutSongForPreview owner, String audioOutputPath, String videoPath) {
        this.owner = owner;
        this.audioOutputPath = audioOutputPath;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        NativeKit ffmpeg = NativeKit.getInstance();

        // -acodec copy cuts without re-encoding, so the cut follows packet boundaries of the
        // source.
        String[] complexCommand = {"-i", owner.audioUri, "-ss", owner.startTime, "-t", owner.endTime,
                "-acodec", "copy", "-y", audioOutputPath};
        if (ffmpeg.runCommand(complexCommand)) {
            Intent serviceIntent = new Intent(owner.context, MergeAudio.class);
            serviceIntent.putExtra("audioUri", audioOutputPath);
            serviceIntent.putExtra("videoUri", videoPath);
            serviceIntent.putExtra("outputPath", owner.outputPath);
            // Both durations stay 0 if their metadata read throws, so a failed video read makes
            // the comparison 0 < audio false and skips merging.
            long audioDuration = 0;
            long videoDuration = 0;
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                videoDuration = Long.parseLong(duration);
                // Integer division truncates to seconds: 12500 ms gives 12, so an 11900 ms cut
                // (11) is merged but a 12400 ms cut (12) is not.
                videoDuration /= 1000;
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(audioOutputPath);
                String checkDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                audioDuration = Long.parseLong(checkDuration);
                audioDuration /= 1000;
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A cut shorter than the video still has to be merged into it
            if (audioDuration < videoDuration) {
                // From API 26, startForegroundService is used to start the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    owner.context.startForegroundService(serviceIntent);
                } else {
                    owner.startService(serviceIntent);
                }
            } else {

                OutputPaths.tempAudioPath = audioOutputPath;

                CutSongForPreview.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", owner.context, audioOutputPath);


            }
            // Runs after both duration branches; errors while stopping or killing the process are
            // only logged.
            try {
                owner.stopSelf();
                android.os.Process.killProcess(CutSongForPreview.getProcessId(owner));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CutSongForPreview.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", owner.context, audioOutputPath);
        }

    }
}
