/*
 * Joins the video of videoPath, re-encoded at quality scale 5, with the first audio stream of
 * audioPath encoded at 32 kbit/s, in one FFmpeg call through NativeKit. It then hands "success" or
 * "fail" to AddExternalAudio.sendResult. The output path is taken from the static
 * AddExternalAudio.outputPath as run starts, so it must be set before the task starts.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class ReplaceAudioQscaleTask implements Runnable {
    final String videoPath;
    final String audioPath;
    final Context context;
    final AddExternalAudio addExternalAudio;

    ReplaceAudioQscaleTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath, Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // Only 0:v:0 and 1:a:0 are mapped, so the video's own audio is left out. -shortest stops
        // at the shorter stream, so a short audio file gives a short video.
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
        // true from runCommand gives "success", and false gives "fail".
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
