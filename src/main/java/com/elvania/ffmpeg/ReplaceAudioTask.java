/*
 * Replaces the audio of videoPath with the first audio stream of audioPath through one FFmpeg call
 * on NativeKit, copying the video stream unchanged. It then reports "success" or "fail" through
 * AddExternalAudio.sendResult. No audio bitrate is set, so the audio takes FFmpeg's default
 * encoding settings. The output path is read from the static AddExternalAudio.outputPath as run
 * starts, so it must be set before the task starts.
 */
package com.elvania.ffmpeg;

import android.content.Context;

    class ReplaceAudioTask implements Runnable {
        final String videoPath;
        final String audioPath;
        final Context context;
        final AddExternalAudio addExternalAudio;

        ReplaceAudioTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath, Context context) {
            this.addExternalAudio = addExternalAudio;
            this.videoPath = videoPath;
            this.audioPath = audioPath;
            this.context = context;
        }

        @Override
        public void run() {
            String out = AddExternalAudio.outputPath;
            // Progress is written to AddExternalAudio.getProgressPath(). Success and failure go to the
            // same action, and only the status string differs.
            boolean result = NativeKit
                    .getInstance()
                    .runCommand(
                            new String[]{
                                    "-progress",
                                    AddExternalAudio
                                            .getProgressPath(),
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
                                    "-c:v",
                                    "copy",
                                    "-shortest",
                                    "-y",
                                    out});
            // true from runCommand sends "success", and false sends "fail".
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
