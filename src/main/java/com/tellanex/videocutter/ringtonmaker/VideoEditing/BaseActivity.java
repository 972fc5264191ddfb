/*
 * Subclasses supply four hooks that this base calls in a fixed order: getLayout and inject, then
 * attachView in onCreate, and detachPresenter in onDestroy.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Component.DaggerConfigPersistentComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.AppComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ActivityModule;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;

/**
 * Sets the screen's layout, injects it and attaches its presenter in onCreate, so a subclass can
 * use its views, presenter and prefs right after super.onCreate. The presenter is detached in
 * onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected PreferenceHelper prefs;

    public abstract int getLayout();

    public abstract void inject(ActivityComponent activityComponent);

    public abstract void attachView();

    public abstract void detachPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        AppComponent appComponent = MyApplication.fromContext(this).getAppComponent();
        // A new component is built on every onCreate, so a recreated activity gets fresh
        // activity-scoped objects bound to the new instance.
        inject(DaggerConfigPersistentComponent.builder()
                .appComponent(appComponent)
                .build()
                .activityComponent(new ActivityModule(this)));
        // Assigned after inject, so prefs is still null inside the subclass's inject.
        this.prefs = appComponent.getPrefs();
        attachView();
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so it runs before the framework's own teardown.
        detachPresenter();
        super.onDestroy();
    }
}
