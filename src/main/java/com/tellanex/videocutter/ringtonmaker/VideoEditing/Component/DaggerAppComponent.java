/*
 * Builds an application-level dependency graph with Dagger: a caller sets an AppModule on the
 * Builder, build() creates the component, and the component hands out the Application, Context and
 * PreferenceHelper that the module's factories produce. The PreferenceHelper is cached per
 * component, while the Application and Context are asked of the module again on every call.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Component;

import android.app.Application;
import android.content.Context;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.AppComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.AppModule;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.AppModule_ProvideApplicationFactory;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.AppModule_ProvideContextFactory;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.AppModule_ProvideSharedPreferenceFactory;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Wrapped in DoubleCheck, so the module's provider method runs at most once per component and
     * every later getPrefs() call returns that same instance.
     */
    private Provider<PreferenceHelper> provideSharedPreferenceProvider;
    private AppModule appModule;

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.appModule = builder.appModule;
        this.provideSharedPreferenceProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferenceFactory.create(builder.appModule));
    }

    @Override
    public Application application() {
        return AppModule_ProvideApplicationFactory.proxyProvideApplication(this.appModule);
    }

    @Override
    public Context context() {
        return AppModule_ProvideContextFactory.proxyProvideContext(this.appModule);
    }

    @Override
    public PreferenceHelper getPrefs() {
        return this.provideSharedPreferenceProvider.get();
    }

    public static final class Builder {
        public AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // Rejects null at once with a NullPointerException, so build() can only see a null
            // module when this setter was never called.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Fails fast with an IllegalStateException naming the module class instead of creating
            // a component that has no module to draw from.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }
    }
}
