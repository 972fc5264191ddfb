/*
 * Scan-completed callback that ignores the scanned path and URI.
 */
package com.elvania.ffmpeg;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class NoOpScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
