/*
 * Calls AppModule.provideApplication for Dagger's component and throws NullPointerException with
 * the given message if it returns null.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.app.Application;

import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory {

    public static Application proxyProvideApplication(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
