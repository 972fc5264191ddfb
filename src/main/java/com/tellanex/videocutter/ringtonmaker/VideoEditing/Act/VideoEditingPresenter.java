package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

import android.content.Context;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Presenter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Music;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEditingPresenter implements Presenter<VideoEditingListener> {
    private Context context;
    private VideoEditingListener view;

    public VideoEditingPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(VideoEditingListener view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * The index of each name is the effect id handed to OGLView.setEffectId; 0 is the starting
     * effect.
     */
    public List<String> loadEffect() {
        List<String> effects = new ArrayList<>();
        effects.add("None");
        effects.add("Fade");
        effects.add("Slide");
        effects.add("Zoom");
        effects.add("Wipe");
        return effects;
    }

    /**
     * Hands the view the tracks in the temp-audio folder. The list is never null, since the view
     * appends the stored MP3 and the chooser item to it.
     */
    public void loadMusic(Context context, PreferenceHelper prefs) {
        this.view.showMusicLoading();
        List<Music> listMusic = FileUtils.getListMusicExists();
        if (listMusic == null) {
            listMusic = new ArrayList<>();
        }
        this.view.hideMusicLoading();
        this.view.onDataLoaded(listMusic);
    }
}
