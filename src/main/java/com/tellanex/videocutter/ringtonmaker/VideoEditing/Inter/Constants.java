/*
 * Shared constants: file-name pieces, a folder path, a video extension, a length value, and keys
 * whose string values, not the constant names, are what any lookup matches.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

public interface Constants {

    String DEFAULT_NAME = "Slide_Video_";
    /**
     * Slashes on both sides mean joining it between a base path and a file name needs no extra
     * separators.
     */
    String VIDEO_COPY_FOLDER = "/slide_show/";
    String VIDEO_NAME = "SlideShow_preview";
    String VIDEO_CONTAIN_MUSIC = "SlideShow_preview_music";
    String CONVERT_MP3_FILE = "converted.mp3";
    String MERGE_MP3_FILE = "merge.mp3";
    String CONCAT_FILE = "concat.txt";
    String VIDEO_EXTENSION = ".mp4";

    int videoLength = 240;
    String PREFS = "PREFS";
    String PREFS_RENDER_FAILED = "PREFS_RENDER_FAILED";
    String PREFS_MP3_PATH = "PREFS_MP3_PATH";
    /**
     * The value differs from the constant name, so code using PREFS_MP3_NAME reads and writes
     * under the text PREFS_MP3_LINK; changing the value changes the key itself.
     */
    String PREFS_MP3_NAME = "PREFS_MP3_LINK";
    String PREFS_FROM_MY_SLIDE = "PREFS_FROM_MY_SLIDE";
    String PREFS_FINISH_EDIT = "PREFS_FINISH_EDIT";
    String PREFS_COUNT_SAVED = "PREFS_COUNT_SAVED";
    String PREFS_DURATION = "PREFS_DURATION";
    String PREFS_TIME_VIDEO = "PREFS_TIME_VIDEO";
    String PREFS_POSITION_EFFECT = "PREFS_POSITION_EFFECT";
    String PREFS_LINK_PREVIEW_VIDEO = "PREFS_LINK_PREVIEW_VIDEO";
    String PREFS_PURCHASED = "PREFS_PURCHASED";
    String PREFS_MUSIC_SELECTED="PREFS_MUSIC_SELECTED";

    String EXTRA_LIST_IMAGE_PATH = "EXTRA_LIST_IMAGE_PATH";
    String EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH";
    String EXTRA_MAX_TIME = "EXTRA_MAX_TIME";
    String EXTRA_DURATION_FRAMES = "EXTRA_DURATION_FRAMES";
    String EXTRA_EFFECT_ID = "EXTRA_EFFECT_ID";
    String EXTRA_FROM_PREVIEW = "EXTRA_FROM_PREVIEW";
}
