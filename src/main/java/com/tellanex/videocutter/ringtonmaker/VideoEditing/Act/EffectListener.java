package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

/**
 * position is the index in the effect list, which is also the effect id.
 */
public interface EffectListener {
    void onEffectSelected(int position);
}
