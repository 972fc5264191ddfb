/*
 * Adapts AppModule.provideSharedPreference to Dagger's Factory interface so the component can call
 * it on demand.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new PreferenceHelper on every get(); DaggerAppComponent wraps it in DoubleCheck to keep
 * one.
 */
public final class AppModule_ProvideSharedPreferenceFactory implements Factory<PreferenceHelper> {
    private final AppModule module;

    public AppModule_ProvideSharedPreferenceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public PreferenceHelper get() {
        // A null from the module throws NullPointerException with this message rather than
        // reaching the caller.
        return Preconditions.checkNotNull(module.provideSharedPreference(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as the constructor; it keeps the module, which get() needs non-null.
     */
    public static AppModule_ProvideSharedPreferenceFactory create(AppModule module) {
        return new AppModule_ProvideSharedPreferenceFactory(module);
    }
}
