/*
 * Replaces a video's audio with another file's: keeps the first video stream of input 0 and the
 * first audio stream of input 1, writes to AddExternalAudio.outputPath and broadcasts the result
 * through sendResult.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class MapAudioVideoTask implements Runnable {
    final AddExternalAudio owner;
    final String videoPath;
    final String audioPath;
    final Context context;

    MapAudioVideoTask(AddExternalAudio owner, String videoPath, String audioPath, Context context) {
        this.owner = owner;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String mergeOut = AddExternalAudio.outputPath;
        // -b:a 32k sets the audio bitrate, -shortest ends the output with whichever mapped stream
        // ends first, and -y overwrites an existing output.
        String[] mergeCommand = new String[]{"-progress", AddExternalAudio.getProgressPath(), "-i", videoPath, "-i", audioPath,
                "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-q:v", "5", "-b:a", "32k", "-shortest", "-y",
                mergeOut};

        NativeKit ffmpeg = NativeKit.getInstance();
        boolean merged = ffmpeg.runCommand(mergeCommand);

        if (merged) {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
        } else {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
        }
    }
}
