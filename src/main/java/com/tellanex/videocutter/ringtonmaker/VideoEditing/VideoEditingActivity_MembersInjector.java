/*
 * Sets the activity's presenter field to the given object and replaces any earlier one. A null
 * argument is stored as is.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoEditingPresenter;

public final class VideoEditingActivity_MembersInjector {

    public static void injectPresenter(VideoEditingActivity instance, VideoEditingPresenter presenter) {
        instance.presenter = presenter;
    }
}
