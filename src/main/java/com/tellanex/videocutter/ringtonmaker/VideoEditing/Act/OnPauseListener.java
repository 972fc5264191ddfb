/*
 * Callback with one no-argument method, called to report a pause.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Act;

public interface OnPauseListener {
    void onPause();
}
