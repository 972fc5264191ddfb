/*
 * Render callback: progress reports an int, and renderCompleted passes the saved link as a string.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

public interface ProgressRender {
    void progress(int progress);

    void renderCompleted(String linkSaved);
}
