/*
 * Re-encodes the video of videoPath at quality scale 5 and takes the first audio stream of
 * audioPath at 32 kbit/s, through one NativeKit FFmpeg call. It then reports "success" or "fail"
 * through AddExternalAudio.sendResult. No -c:v copy is given, so the video is transcoded rather
 * than copied.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class ReplaceAudioQscaleBitrateTask implements Runnable {
    final AddExternalAudio addExternalAudio;
    final String videoPath;
    final String audioPath;
    final Context context;

    ReplaceAudioQscaleBitrateTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath,
                                  Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // Progress goes to AddExternalAudio.getProgressPath(), and the output path is read from the
        // static field when run starts.
        boolean result = NativeKit
                .getInstance()
                .runCommand(
                        new String[]{
                                "-progress",
                                AddExternalAudio.getProgressPath(),
                                "-i",
                                this.videoPath,
                                "-i",
                                this.audioPath,
                                "-strict",
                                "experimental",
                                "-map",
                                "0:v:0",
                                "-map",
                                "1:a:0",
                                "-b:a",
                                "32k",
                                "-qscale:v",
                                "5",
                                "-shortest",
                                "-y",
                                outputPath});
        // A false result from the native call is reported as "fail" on the same action string used
        // for success.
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
