/*
 * Mixes the audio of two inputs into one stereo track and pairs it with the video stream of the
 * second input, in one FFmpeg call through NativeKit. It then reports "success" or "fail" through
 * AddExternalAudio.sendResult. The gain of each input comes from the static
 * AddExternalAudio.audioVolume and volumeFactor, read as run starts.
 */
package com.elvania.ffmpeg;

import android.content.Context;

class MixAudioTask implements Runnable {
    final String secondAudioPath;
    final String firstAudioPath;
    final Context context;
    final AddExternalAudio addExternalAudio;

    MixAudioTask(AddExternalAudio addExternalAudio, String firstAudioPath, String secondAudioPath, Context context) {
        this.addExternalAudio = addExternalAudio;
        this.firstAudioPath = firstAudioPath;
        this.secondAudioPath = secondAudioPath;
        this.context = context;
    }

    @Override
    public void run() {
        String outputPath = AddExternalAudio.outputPath;

        // Both audio streams are first brought to float planar, 44100 Hz stereo, so amerge can
        // join them into one four-channel stream. pan folds that back to stereo, with left = c0+c2
        // and right = c1+c3. "<" renormalizes the gains to total 1, so each side becomes half of
        // one input plus half of the other. The video of input 1 is copied.
        boolean result = NativeKit
                .getInstance()
                .runCommand(
                        new String[]{
                                "-progress",
                                AddExternalAudio
                                        .getProgressPath(),
                                "-i", this.firstAudioPath,
                                "-i", this.secondAudioPath,
                                "-q:v", "5",
                                "-strict", "experimental",
                                "-filter_complex",
                                "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume="
                                        + AddExternalAudio.audioVolume
                                        + "[a1];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume="
                                        + AddExternalAudio.volumeFactor
                                        + "[a2];[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]",
                                "-map", "1:v", "-map", "[out]", "-ac", "2", "-c:v", "copy", "-shortest",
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
