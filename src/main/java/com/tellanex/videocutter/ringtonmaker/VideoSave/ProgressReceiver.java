package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tellanex.videocutter.ringtonmaker.R;

/**
 * Receives the AddExternalAudio broadcast on the failed-render path: "success" closes the
 * progress dialog and saves, "fail" closes it and tells the user.
 */
public class ProgressReceiver extends BroadcastReceiver {

    final VideoSaveActivity activity;

    public ProgressReceiver(VideoSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("status");
        if ("success".equals(status)) {
            activity.progressDialog.dismiss();
            VideoSaveActivity.triggerSave(activity);
        } else if ("fail".equals(status)) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, R.string.video_create_faild, Toast.LENGTH_SHORT).show();
        }
    }
}
