/*
 * Callbacks about preview state: completion, dialog dismissal, image loading percent and its
 * finish, video start, and seek bar time.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

public interface RendererListener {
    void previewComplete();

    void dismissDialog();

    void loadedAllImage();

    void loadingImage(int percent);

    void isVideoStarted();

    void updateSeekbarTime(int time);
}
