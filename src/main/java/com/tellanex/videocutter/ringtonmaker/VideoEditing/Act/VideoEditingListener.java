/*
 * VideoEditingPresenter.loadMusic calls showMusicLoading, then hideMusicLoading, then onDataLoaded
 * with a list that is never null, all on the thread that called loadMusic.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.MvpView;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Music;

import java.util.List;

/**
 * The editor screen as its presenter sees it.
 */
public interface VideoEditingListener extends MvpView {
    void onDataLoaded(List<Music> listMusic);

    void onMusicSelected(Music music, int position);

    void showMusicLoading();

    void hideMusicLoading();

    void showListYourMusic();

    void onPlayError();

    void onImageClick();
}
