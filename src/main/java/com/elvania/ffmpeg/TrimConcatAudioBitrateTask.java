/*
 * Replaces a time span of the video's own audio with the start of a second audio file and keeps
 * the original audio before and after it, in one FFmpeg call through NativeKit. The result goes to
 * AddExternalAudio.sendResult as "success" or "fail". The span bounds come from the static
 * AddExternalAudio.minTime and maxValue, read as run starts, and trimDuration sets how much of the
 * new audio is used.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class TrimConcatAudioBitrateTask implements Runnable {
    final String audioPath;
    final String videoPath;
    final String trimDuration;
    final Context context;
    final AddExternalAudio addExternalAudio;

    TrimConcatAudioBitrateTask(AddExternalAudio addExternalAudio, String videoPath, String audioPath,
                               String trimDuration, Context context) {
        this.addExternalAudio = addExternalAudio;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.trimDuration = trimDuration;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;
        // Three pieces are cut and joined: the video's audio up to minTime, the new audio from 0
        // to trimDuration, and the video's audio from maxValue on. asetpts=PTS-STARTPTS restarts
        // each piece at zero so concat lays them end to end. For example, minTime 10, trimDuration
        // 5 and maxValue 15 give 0 to 10 s of the original, 5 s of the new audio, then the
        // original from 15 s. The video is re-encoded at quality 5, with audio at 32 kbit/s.
        boolean result = NativeKit
                .getInstance()
                .runCommand(
                        new String[]{"-progress", AddExternalAudio.getProgressPath(),
                                "-i", this.videoPath, "-i", this.audioPath,
                                "-strict", "experimental", "-filter_complex",
                                "[0:a]atrim=end=" + AddExternalAudio.minTime
                                        + ",asetpts=PTS-STARTPTS[aud1];"
                                        + "[1:a]atrim=0:" + this.trimDuration
                                        + ",asetpts=PTS-STARTPTS[aud2];"
                                        + "[0:a]atrim=start="
                                        + AddExternalAudio.maxValue
                                        + ",asetpts=PTS-STARTPTS[aud3];"
                                        + "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                                "-map", "0:v", "-map", "[aout]", "-b:a", "32k", "-q:v", "5",
                                "-shortest",
                                "-y", outputPath});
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
