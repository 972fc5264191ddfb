package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

/**
 * position is the index in the speed list; index i stands for i + 1 seconds per image.
 */
public interface VideoSpeedListener {
    void onSpeedSelected(int position);
}
