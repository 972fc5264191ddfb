/*
 * Completion listener that VideoSaveActivity.scanMediaFile passes to
 * MediaScannerConnection.scanFile; it keeps a reference to the activity that asked for the scan.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final VideoSaveActivity activity;
    public MediaScanListener(VideoSaveActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
