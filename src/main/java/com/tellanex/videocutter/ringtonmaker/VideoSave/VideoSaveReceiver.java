/*
 * BroadcastReceiver in the save package whose onReceive returns without using the context or the
 * intent.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoSaveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
