/*
 * Replaces the audio of videoPath with the first audio stream of audioPath in one FFmpeg call
 * through NativeKit, then reports "success" or "fail" through AddExternalAudio.sendResult. The
 * output and progress paths come from AddExternalAudio's static members when run starts.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class ReplaceAudioBitrateTask implements Runnable {
    final AddExternalAudio addExternalAudio;
    final String videoPath;
    final String audioPath;
    final Context context;

    ReplaceAudioBitrateTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath, Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // The video is copied without re-encoding, while the new audio is encoded at 32 kbit/s.
        // -shortest ends the file when either stream runs out.
        boolean result = NativeKit
                .getInstance()
                .runCommand(
                        new String[]{"-progress", AddExternalAudio.getProgressPath(),
                                "-i", this.videoPath, "-i", this.audioPath,
                                "-strict", "experimental", "-q:v", "5", "-map",
                                "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-c:v", "copy",
                                "-shortest", "-y", outputPath});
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
