package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.app.Application;
import android.content.Context;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ApplicationContext;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Constants;

/**
 * Supplies the app-wide objects that DaggerAppComponent hands out.
 */
public class AppModule {
    protected final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Application provideApplication() {
        return this.application;
    }

    @ApplicationContext
    Context provideContext() {
        return this.application;
    }

    /**
     * The same "PREFS" file the screens open by hand, so both see the same values.
     */
    PreferenceHelper provideSharedPreference() {
        return new PreferenceHelper(this.application.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE));
    }
}
