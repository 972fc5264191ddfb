/*
 * Runs one FFmpeg command through NativeKit that joins the video stream of videoPath with the
 * audio of audioPath, then reports "success" or "fail" through AddExternalAudio.sendResult. The
 * output path is read from the static AddExternalAudio.outputPath when run starts, so it must be
 * set before this task's thread starts.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class CopyAudioBitrateTask implements Runnable {
    final AddExternalAudio addExternalAudio;
    final String videoPath;
    final String audioPath;
    final Context context;

    CopyAudioBitrateTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath, Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // The first video stream is copied without re-encoding, and the first audio stream of
        // input 1 is encoded at 32 kbit/s. -shortest cuts the file at the shorter stream.
        boolean result = NativeKit
                .getInstance()
                .runCommand(
                        new String[]{"-progress", AddExternalAudio.getProgressPath(),
                                "-i", this.videoPath, "-i", this.audioPath,
                                "-strict", "experimental", "-c:v", "copy",
                                "-map", "0:v:0", "-map", "1:a:0",
                                "-b:a", "32k", "-shortest", "-y", outputPath});
        if (result) {
            AddExternalAudio.sendResult(this.addExternalAudio,
                    "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast",
                    "success", this.context);
        } else {
            AddExternalAudio.sendResult(this.addExternalAudio,
                    "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast",
                    "fail", this.context);
        }
    }
}
