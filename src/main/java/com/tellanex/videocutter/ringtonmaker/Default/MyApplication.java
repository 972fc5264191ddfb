/*
 * Application subclass that installs MultiDex while the base context is attached. On create it
 * publishes itself through the static instance, caches the app name, sets an empty StrictMode VM
 * policy, starts the Audience Network SDK and opens a private preferences file. It also builds the
 * Dagger AppComponent on first request.
 */
package com.tellanex.videocutter.ringtonmaker.Default;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Component.DaggerAppComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.AppComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.AppModule;

public class MyApplication extends MultiDexApplication {

    public static int screenHeight = 0;
    static SharedPreferences prefs;
    public static MyApplication fromContext(Context context) {
        return (MyApplication) context.getApplicationContext();
    }
    public static MyApplication instance;
    public static String appName;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }


    private AppComponent appComponent;

    /**
     * Not synchronized: the component is built on the first call with an AppModule wrapping this
     * application, and the same object is returned afterwards.
     */
    public AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(this))
                    .build();

        }

        return appComponent;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // An empty VmPolicy detects and penalizes nothing and replaces any VM policy set before
        // it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        appName = getString(R.string.app_name);
        AudienceNetworkAds.initialize(this);
        prefs = getSharedPreferences("Movie Maker", MODE_PRIVATE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
