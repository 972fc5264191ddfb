/*
 * Splices part of an audio file into a video's own audio: the original up to
 * AddExternalAudio.minTime, then the added file's first trimEnd, then the original again from
 * AddExternalAudio.maxValue. The joined track is muxed with the video into outputPath. It sets no
 * -b:a, so the audio bitrate is ffmpeg's default.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class TrimAudioConcatNoBitrateTask implements Runnable {
    final AddExternalAudio owner;
    final String videoPath;
    final String audioPath;
    final String trimEnd;
    final Context context;

    TrimAudioConcatNoBitrateTask(AddExternalAudio owner, String videoPath, String audioPath, String trimEnd, Context context) {
        this.owner = owner;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.trimEnd = trimEnd;
        this.context = context;
    }

    @Override
    public void run() {
        String mergeOut = AddExternalAudio.outputPath;
        // asetpts=PTS-STARTPTS restarts each piece at zero so concat plays them back to back. With
        // values in seconds, minTime 5, trimEnd 3 and maxValue 8 give 0–5 s original, 3 s added,
        // then original from 8 s.
        String[] mergeCommand = new String[]{"-progress", AddExternalAudio.getProgressPath(), "-i", videoPath, "-i", audioPath,
                "-strict", "experimental", "-filter_complex",
                "[0:a]atrim=end=" + AddExternalAudio.minTime + ",asetpts=PTS-STARTPTS[aud1];" +
                "[1:a]atrim=0:" + trimEnd + ",asetpts=PTS-STARTPTS[aud2];" +
                "[0:a]atrim=start=" + AddExternalAudio.maxValue + ",asetpts=PTS-STARTPTS[aud3];" +
                "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-shortest", "-y", mergeOut};

        NativeKit ffmpeg = NativeKit.getInstance();
        boolean merged = ffmpeg.runCommand(mergeCommand);

        if (merged) {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
        } else {
            AddExternalAudio.sendResult(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
        }
    }
}
