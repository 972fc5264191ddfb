/*
 * Static fields shared across screens: the merged output file path and the temporary audio path.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

public class OutputPaths {

    public static String outputPath;
    public static String tempAudioPath;
    public static int musicSource;

}
