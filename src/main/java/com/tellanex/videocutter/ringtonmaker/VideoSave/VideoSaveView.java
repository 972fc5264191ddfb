package com.tellanex.videocutter.ringtonmaker.VideoSave;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.MvpView;

/**
 * Answers of VideoSavePresenter.mergeAudio; both come on the main thread.
 */
public interface VideoSaveView extends MvpView {
    void onRenderSuccess(String videoPath);

    void onRenderFailed(String videoPath);
}
