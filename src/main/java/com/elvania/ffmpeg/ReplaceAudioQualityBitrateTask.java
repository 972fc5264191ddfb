/*
 * Builds a video whose audio is the first audio stream of audioPath in place of the audio of
 * videoPath, in one FFmpeg call through NativeKit. It then reports "success" or "fail" through
 * AddExternalAudio.sendResult. No stream copy is asked for, so the video is re-encoded at quality
 * scale 5 (-q:v), and the new audio is encoded at 32 kbit/s.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class ReplaceAudioQualityBitrateTask implements Runnable {
    final AddExternalAudio addExternalAudio;
    final String videoPath;
    final String audioPath;
    final Context context;

    ReplaceAudioQualityBitrateTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath,
                                   Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // Progress goes to AddExternalAudio.getProgressPath(), and -shortest ends the output with the
        // shorter stream.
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
                                "-q:v",
                                "5",
                                "-map",
                                "0:v:0",
                                "-map",
                                "1:a:0",
                                "-b:a",
                                "32k",
                                "-shortest",
                                "-y",
                                outputPath});
        // The native call's boolean alone decides between "success" and "fail".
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
