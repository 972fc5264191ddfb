package com.elvania.ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;

/**
 * Joins the files named in the concat list at getConcatListPath() into outputPath.
 */
class ConcatAudioTask implements Runnable {
    final MergeAudio owner;
    final Context context;

    ConcatAudioTask(MergeAudio owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // The concat demuxer reads a list file, and stream copy needs every listed file to share
        // codec parameters. The list holds absolute paths, which the demuxer refuses without -safe 0.
        String[] concatCommand = new String[]{"-f", "concat", "-safe", "0", "-i", owner.getConcatListPath(), "-codec", "copy", "-y", owner.outputPath};

        NativeKit ffmpeg = NativeKit.getInstance();
        boolean concatenated = ffmpeg.runCommand(concatCommand);

        if (concatenated) {

            // Receivers are notified before the list is emptied.
            MergeAudio.broadcastStatus(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
            // Empty the concat list file once it has been used
            try {
                File file = new File(owner.getConcatListPath());
                PrintWriter pw = new PrintWriter(file);
                pw.print("");
                pw.close();
            } catch (Exception ignored) {
            }

        } else {
            // On failure, the list file is kept unchanged.
            MergeAudio.broadcastStatus(owner, "com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);

        }
    }
}
