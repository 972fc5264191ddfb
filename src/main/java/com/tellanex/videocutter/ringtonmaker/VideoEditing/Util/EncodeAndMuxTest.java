// Stands in for the original OpenGL + MediaCodec encoder, which is not rebuilt: FFmpeg through NativeKit makes the video.
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.content.Context;
import android.os.Environment;

import com.elvania.ffmpeg.NativeKit;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Constants;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ProgressRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Makes <public Downloads>/<output name>.mp4 from the images, each shown for its share of the
 * total length in one 720x720 frame. The effect id is kept but not drawn by this stand-in.
 */
public class EncodeAndMuxTest {

    private final Context context;
    private final ProgressRender progressRender;
    private List<String> listImagePath;
    private int effectId;
    private String outputName;
    private volatile boolean cancelRender;

    public EncodeAndMuxTest(Context context, ProgressRender progressRender) {
        this.context = context;
        this.progressRender = progressRender;
    }

    public void setListImagePath(List<String> listImagePath) {
        this.listImagePath = listImagePath;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public void setCancelRender(boolean cancelRender) {
        this.cancelRender = cancelRender;
    }

    /**
     * Encodes one clip per image, then joins the clips. Progress goes out after each step; once
     * cancelled, or when FFmpeg fails, nothing more is reported.
     */
    public void encodeVideoToMp4(int imageCount, int totalSeconds) {
        NativeKit ffmpeg = NativeKit.getInstance();
        String share = String.valueOf((float) totalSeconds / imageCount);
        String concatList = "";
        for (int i = 0; i < imageCount; i++) {
            if (cancelRender) {
                return;
            }
            String clip = new File(context.getCacheDir(), "clip_" + i + Constants.VIDEO_EXTENSION).getAbsolutePath();
            // Scaled to fit, padded to the square, with even sides and yuv420p so players accept it.
            if (!ffmpeg.runCommand(new String[]{"-loop", "1", "-t", share, "-i", listImagePath.get(i),
                    "-vf", "scale=720:720:force_original_aspect_ratio=decrease,pad=720:720:(ow-iw)/2:(oh-ih)/2,setsar=1",
                    "-r", "25", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-y", clip})) {
                return;
            }
            concatList += "file '" + clip + "'\n";
            progressRender.progress((i + 1) * 100 / (imageCount + 1));
        }

        File list = new File(context.getCacheDir(), Constants.CONCAT_FILE);
        try {
            FileOutputStream out = new FileOutputStream(list);
            out.write(concatList.getBytes());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/" + outputName + Constants.VIDEO_EXTENSION;
        if (cancelRender) {
            return;
        }
        boolean joined = ffmpeg.runCommand(new String[]{"-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(),
                "-c", "copy", "-y", outputPath});
        if (!joined || cancelRender) {
            return;
        }
        progressRender.progress(100);
        progressRender.renderCompleted(outputPath);
    }
}
