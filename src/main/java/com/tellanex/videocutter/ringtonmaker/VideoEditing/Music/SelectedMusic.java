package com.tellanex.videocutter.ringtonmaker.VideoEditing.Music;

/**
 * The picker of the user's own music that showListYourMusic opens.
 */
public interface SelectedMusic {
    void show();
}
