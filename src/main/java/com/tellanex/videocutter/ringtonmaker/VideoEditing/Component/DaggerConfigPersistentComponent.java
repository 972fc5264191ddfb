/*
 * Dagger component built around an AppComponent that its Builder requires. Each activityComponent
 * or fragmentComponent call returns a new inner component bound to the module passed in. The
 * activity component fills in screen presenters: the VideoEditingActivity and VideoSaveActivity
 * overloads each build a new presenter from the context the ActivityModule provides, then hand it
 * to that activity's member injector. Nothing is cached here, so presenters are never shared
 * between activities or calls.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Component;

import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoEditingPresenter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.AppComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ConfigPersistentComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.FragmentComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ActivityModule;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ActivityModule_ProvidesContextFactory;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.FragmentModule;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity_MembersInjector;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveActivityInjector;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSavePresenter;

import dagger.internal.Preconditions;

public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
    public AppComponent appComponent;

    private DaggerConfigPersistentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.appComponent = builder.appComponent;
    }

    @Override
    public ActivityComponent activityComponent(ActivityModule activityModule) {
        // A new ActivityComponentImpl on every call, so two calls with the same module still give
        // separate components; a null module throws in its constructor.
        return new ActivityComponentImpl(activityModule);
    }

    @Override
    public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
        return new FragmentComponentImpl(fragmentModule);
    }

    public static final class Builder {
        public AppComponent appComponent;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public ConfigPersistentComponent build() {
            // A Builder whose appComponent setter was never called fails here with
            // IllegalStateException, while passing null to the setter fails earlier with
            // NullPointerException.
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerConfigPersistentComponent(this);
        }
    }

    private final class ActivityComponentImpl implements ActivityComponent {
        private final ActivityModule activityModule;

        private ActivityComponentImpl(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
        }

        @Override
        public void inject(MyVideoActivity myVideoActivity) {
        }

        @Override
        public void inject(VideoEditingActivity editActivity) {
            injectEditActivity(editActivity);
        }

        /**
         * Sets the presenter on the activity through VideoEditingActivity_MembersInjector and
         * returns the same instance.
         */
        private VideoEditingActivity injectEditActivity(final VideoEditingActivity instance) {
            // Builds a fresh presenter on each call, so injecting the same activity twice hands it
            // two different presenter objects.
            VideoEditingActivity_MembersInjector.injectPresenter(instance, getEditPresenter());
            return instance;
        }

        @Override
        public void inject(VideoSaveActivity renderActivity) {
            injectRenderActivity(renderActivity);
        }

        private VideoSaveActivity injectRenderActivity(final VideoSaveActivity instance) {
            VideoSaveActivityInjector.injectPresenter(instance, getRenderPresenter());
            return instance;
        }

        private VideoEditingPresenter getEditPresenter() {
            // The context comes from the module through the factory's static proxy, which is
            // called anew for every presenter created.
            return new VideoEditingPresenter(ActivityModule_ProvidesContextFactory.proxyProvidesContext(activityModule));
        }

        private VideoSavePresenter getRenderPresenter() {
            // Same construction path as the editing presenter, differing only in the presenter
            // class.
            return new VideoSavePresenter(ActivityModule_ProvidesContextFactory.proxyProvidesContext(activityModule));
        }
    }

    private final class FragmentComponentImpl implements FragmentComponent {
        private final FragmentModule fragmentModule;

        private FragmentComponentImpl(FragmentModule fragmentModule) {
            // Only checks and stores the module; the interface it implements declares no methods
            // to serve.
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        }
    }
}
