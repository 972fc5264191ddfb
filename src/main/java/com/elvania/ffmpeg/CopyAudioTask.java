/*
 * Builds the output video from the video stream of videoPath and the first audio stream of
 * audioPath in one FFmpeg call through NativeKit. It then sends "success" or "fail" on one action
 * string through AddExternalAudio.sendResult. It reads the shared static output path and progress
 * path from AddExternalAudio, so those must be ready before run is called.
 */
package com.elvania.ffmpeg;

import android.content.Context;

    class CopyAudioTask implements Runnable {
        final AddExternalAudio addExternalAudio;
        final String videoPath;
        final String audioPath;
        final Context context;


        CopyAudioTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath, Context context) {
            this.addExternalAudio = addExternalAudio;
            this.videoPath = videoPath;
            this.audioPath = audioPath;
            this.context = context;
        }


        @Override
        public void run() {
            String outputPath = AddExternalAudio.outputPath;
            // Unlike the bitrate variant, no -b:a is given, so the audio is encoded with FFmpeg's
            // default settings. The video is stream-copied, and -progress writes progress lines to
            // the file that getProgressPath returns.
            boolean result = NativeKit
                    .getInstance()
                    .runCommand(
                            new String[]{
                                    "-progress",
                                    AddExternalAudio
                                            .getProgressPath(),
                                    "-i", this.videoPath,
                                    "-i", this.audioPath,
                                    "-strict",
                                    "experimental",
                                    "-c:v",
                                    "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", outputPath});
            // The boolean from the native call alone picks the status sent.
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
