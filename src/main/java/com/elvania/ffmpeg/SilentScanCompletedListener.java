package com.elvania.ffmpeg;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Ignores the finished scan's path and Uri.
 */
final class SilentScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
