package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.app.Activity;
import android.content.Context;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityContext;

/**
 * Holds the screen being injected; its presenters are built on this activity as their context.
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @ActivityContext
    Context providesContext() {
        return this.activity;
    }
}
