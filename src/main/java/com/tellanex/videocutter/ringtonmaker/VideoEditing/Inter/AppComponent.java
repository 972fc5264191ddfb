/*
 * Contract of the app-level graph: callers get the Application, a Context tagged
 * ApplicationContext, and the PreferenceHelper that DaggerAppComponent caches.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

import android.app.Application;
import android.content.Context;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;

public interface AppComponent {

    @ApplicationContext
    Context context();

    Application application();

    PreferenceHelper getPrefs();
}
