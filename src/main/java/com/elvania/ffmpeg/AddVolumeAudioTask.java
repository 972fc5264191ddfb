/*
 * Mixes an external audio file with a video's own audio, each scaled by a volume from
 * AddExternalAudio, keeps the video stream, writes to AddExternalAudio.outputPath through
 * NativeKit, and broadcasts "success" or "fail" via AddExternalAudio.sendResult.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class AddVolumeAudioTask implements Runnable {
    final AddExternalAudio owner;
    final String audioPath;
    final String videoPath;
    final Context context;

    AddVolumeAudioTask(AddExternalAudio owner, String audioPath, String videoPath, Context context) {
        this.owner = owner;
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.context = context;
    }

    @Override
    public void run() {
        String mergeOut = AddExternalAudio.outputPath;
        // Input 0 is the audio file and input 1 the video; both are converted to float planar
        // 44100 Hz stereo so amerge can stack them into four channels, which pan folds back to
        // stereo (left = c0+c2, right = c1+c3). -shortest stops at the shorter stream.
        String[] mergeCommand = new String[]{"-progress", AddExternalAudio.getProgressPath(), "-i", audioPath, "-i", videoPath,
                "-strict", "experimental", "-filter_complex",
                "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + AddExternalAudio.audioVolume + "[a1]" +
                ";[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + AddExternalAudio.volumeFactor + "[a2]" +
                ";[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]", "-map", "1:v", "-map", "[out]", "-ac", "2",
                "-q:v", "5", "-shortest", "-y", mergeOut};

        NativeKit ffmpeg = NativeKit.getInstance();
        boolean merged = ffmpeg.runCommand(mergeCommand);

        if (merged) {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
        } else {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
        }
    }
}
