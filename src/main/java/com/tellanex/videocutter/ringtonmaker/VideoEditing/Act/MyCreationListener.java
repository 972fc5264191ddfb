package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

/**
 * type is the tapped video's position in the list, duration its length in seconds.
 */
public interface MyCreationListener {
    void onItemClick(int type, int duration);
}
