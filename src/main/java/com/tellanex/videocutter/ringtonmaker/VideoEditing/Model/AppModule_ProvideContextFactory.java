/*
 * Calls AppModule.provideContext for Dagger's component, throwing NullPointerException with that
 * message when it returns null.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.content.Context;

import dagger.internal.Preconditions;

public final class AppModule_ProvideContextFactory {

    public static Context proxyProvideContext(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
