/*
 * Assigns the given presenter to the save activity's presenter field and overwrites whatever was
 * there.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

public final class VideoSaveActivityInjector {

    public static void injectPresenter(VideoSaveActivity instance, VideoSavePresenter presenter) {
        instance.presenter = presenter;
    }
}
