/*
 * Per-activity injector tagged PerActivity: each inject overload takes one screen and fills in its
 * injected members.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveActivity;

@PerActivity
public interface ActivityComponent {
    void inject(VideoEditingActivity videoEditActivity);

    void inject(VideoSaveActivity videoRenderActivity);

    void inject(MyVideoActivity myVideoActivity);
}
