/*
 * Calls ActivityModule.providesContext for Dagger's component and throws NullPointerException with
 * the given message if it returns null.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ActivityModule_ProvidesContextFactory {

    public static Context proxyProvidesContext(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
