/*
 * Splices part of an audio file into a video's own audio: the original up to
 * AddExternalAudio.minTime, the added file's first trimEnd, then the original from
 * AddExternalAudio.maxValue. The result is muxed with the video and encoded at a 32k audio
 * bitrate, and sendResult broadcasts the outcome.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class TrimAudioConcatTask implements Runnable {
    final AddExternalAudio owner;
    final String videoPath;
    final String audioPath;
    final String trimEnd;
    final Context context;

    TrimAudioConcatTask(AddExternalAudio owner, String videoPath, String audioPath, String trimEnd, Context context) {
        this.owner = owner;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.trimEnd = trimEnd;
        this.context = context;
    }

    @Override
    public void run() {
        String mergeOut = AddExternalAudio.outputPath;
        // [0:a] is read twice, for aud1 and aud3, and concat n=3:v=0:a=1 takes exactly these three
        // audio-only pieces in order. The output keeps the video's length only when maxValue minus
        // minTime equals the inserted length.
        String[] mergeCommand = new String[]{"-progress", AddExternalAudio.getProgressPath(), "-i", videoPath, "-i", audioPath,
                "-strict", "experimental", "-filter_complex",
                "[0:a]atrim=end=" + AddExternalAudio.minTime + ",asetpts=PTS-STARTPTS[aud1];" +
                "[1:a]atrim=0:" + trimEnd + ",asetpts=PTS-STARTPTS[aud2];" +
                "[0:a]atrim=start=" + AddExternalAudio.maxValue + ",asetpts=PTS-STARTPTS[aud3];" +
                "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", mergeOut};

        NativeKit ffmpeg = NativeKit.getInstance();
        boolean merged = ffmpeg.runCommand(mergeCommand);

        // The broadcast action string matches the one used by the other AddExternalAudio tasks.
        if (merged) {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
        } else {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
        }
    }
}
