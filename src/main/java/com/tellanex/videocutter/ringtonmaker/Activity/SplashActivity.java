/*
 * Runs the launch screen: onCreate records the screen height and, only when a network is present,
 * starts two async loads, a remote config fetch that sets ad limits and ad unit ids in static
 * fields and a request for an app list that keeps only apps not installed here. It then gates on
 * storage read and write permission; once both are granted it creates the app folder under
 * Downloads and shows a progress animation that opens MainActivity after five seconds or on a skip
 * tap. Denials cycle through a rationale dialog or a settings dialog, and onActivityResult checks
 * again on return from settings. Public static fields hold this state for the process, and
 * mainLaunched stops MainActivity from opening twice.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.admanager.ads.config.AdConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tellanex.videocutter.ringtonmaker.Activity.api.ApiClient;
import com.tellanex.videocutter.ringtonmaker.Activity.api.ApiService;
import com.tellanex.videocutter.ringtonmaker.Activity.api.AppListResponse;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPicActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoPlaying.PlayVideoActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity implements IUnityAdsListener {
    /**
     * Matched in onRequestPermissionsResult; any other code goes to that method's else branch.
     */
    private static final int REQUEST_PERMISSION = 1;
    public static String videoPath;
    /**
     * Read by onUnityAdsFinish: 1 opens picture selection, 2 the saved videos screen, 3 playback
     * of videoPath; any other value starts nothing.
     */
    public static int adTarget;
    public static String rewardedZone ;
    public static String videoZone;
    public static boolean adShown;
    public static int screenHeight = 0;
    Button skipButton;
    com.airbnb.lottie.LottieAnimationView progressView;
    public com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Filled by loadAppList; onCreate swaps in a new empty list on every creation, so entries from
     * an earlier splash in the same process are dropped.
     */
    public static List<AppListResponse.AppItem> appList= new ArrayList<>();
    /**
     * Set only after a successful remote config fetch, so it stays false offline or on fetch
     * failure.
     */
    public static boolean configLoaded = false;

    /**
     * Defaults that stay in force when the fetch fails or a fetched value does not parse.
     */
    public static int adTimeout = 30000;
    public static int adClickCount = 3;
    public static int maxInterAds = 3;
    public static boolean firstTimeAds = false;
    public static int adCounter = 0;
    public static int clickCounter = 0;

    public static boolean adCooldown = false;
    /**
     * Lets the five-second timer and skip taps race, with only the first call starting
     * MainActivity for this instance.
     */
    private boolean mainLaunched = false;

    public FirebaseRemoteConfig remoteConfig;
    public boolean remoteConfigReady;

    public boolean returnedFromSettings;

    /**
     * Asked for together; hasStoragePermission needs both granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    ApiService apiService;
    public static String serverUrl = "http://203.0.113.10/";


    /**
     * Queries the API for the "avaapps" list. apiService must already exist, which onCreate
     * ensures by calling this only after creating it when the network check passes.
     */
    private void loadAppList() {
        Call<AppListResponse> appsCall = apiService.fetchApps("avaapps");
        appsCall.enqueue(new Callback<AppListResponse>() {

            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                // Only HTTP 200 with a non-null body and a non-empty item list adds entries; other
                // codes and a null body leave appList unchanged.
                if (response.code() == 200) {
                    AppListResponse appListResponse = response.body();

                    if (appListResponse != null) {
                        List<AppListResponse.AppItem> items  = appListResponse.getItems();
                        if (!items .isEmpty()) {

                            // Keep only the apps that are not installed on this device
                            for (int i = 0; i < items.size(); i++) {
                                // Each item costs one package manager lookup; items A and B with
                                // only B installed leave appList as [A].
                                if(isAppInstalled(items.get(i).getPackageName()) == false){
                                    appList.add(items.get(i));

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                // A failed request leaves the list empty for this launch, with no retry.
                call.cancel();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package manager cannot find the
     * package, which maps to false; any lookup that returns counts as installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same measurement onCreate stores in screenHeight, here written to
     * MyApplication.screenHeight.
     */
    private void storeScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MyApplication.screenHeight = displayMetrics.heightPixels;
    }


    private void openMainActivity() {
        if (!mainLaunched) {
            mainLaunched = true;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from MainActivity does not
            // return here.
            finish();
        }
    }


    /**
     * Used when a denial came with no rationale flag, meaning the system prompt will not show
     * again; it cannot be dismissed, so the user either opens settings or closes the splash.
     */
    private void showSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Required Permissions");
        builder.setCancelable(false);
        builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
        builder.setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                returnedFromSettings = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 101 must match the check in onActivityResult, which re-checks
                // permission on return.
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();

            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
        // getButton gives buttons only after show, so the colors are set after it.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private boolean hasStoragePermission() {
        int readExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternalPermission == PackageManager.PERMISSION_GRANTED && writeExternalPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both storage permissions at once; the answer comes back in
     * onRequestPermissionsResult under REQUEST_PERMISSION.
     */
    private void requestStoragePermission() {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);

    }

    /**
     * Needs storage permission, so it is called only after a grant is confirmed. Creates a folder
     * named MyApplication.appName inside public Downloads if absent, then stores the display
     * height in Glob.heightPixels.
     */
    private void prepareFolders() {
        File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        File appFolder = new File(downloadsDir, MyApplication.appName);
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Glob.heightPixels = outMetrics.heightPixels;
    }

    /**
     * Whichever comes first, the five-second timer or a skip tap without a loaded interstitial,
     * opens MainActivity; the timer still runs after an interstitial is shown, and mainLaunched
     * makes the later call do nothing.
     */
    public void showSplashAd() {
        progressView.setVisibility(View.VISIBLE);
        // Posted on the button's handler, so the runnable runs on the UI thread.
        skipButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                openMainActivity();
            }
        }, 5000);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openMainActivity();
                    }
                } else {
                    openMainActivity();
                }
            }
        });
    }

    /**
     * Minimum fetch interval 0 sends every fetch to the server instead of reusing cached values.
     * The listener is tied to this activity, so the Tasks API drops it if the activity stops
     * before the fetch completes.
     */
    public void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetch().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                    remoteConfigReady = true;
                    // Reached only on success; a failed fetch leaves every field below at its
                    // default.
                    configLoaded = true;

                    boolean firebaseConfig = true;
                    if (firebaseConfig) {
                        // A missing value or one that is not a plain integer keeps that field's
                        // default.
                        try {
                            // A value "20000" sets adTimeout to 20000; "20s" throws and keeps
                            // 30000.
                            adTimeout = Integer.parseInt(remoteConfig.getString("ginter_CountDownTimer"));
                        } catch (NumberFormatException e) {
                        }
                        try {
                            adClickCount = Integer.parseInt(remoteConfig.getString("ginter_ads_click_count"));
                        } catch (NumberFormatException e) {
                        }
                        try {
                            maxInterAds = Integer.parseInt(remoteConfig.getString("ginter_max_inter_ads_show"));
                        } catch (NumberFormatException e) {
                        }
                        // parseBoolean returns true only for "true" in any case, so any other
                        // value turns first-time ads off.
                        firstTimeAds = Boolean.parseBoolean(remoteConfig.getString("firsttime_adsopen"));
                        // Ad unit ids are copied as fetched, and the interstitial load starts
                        // after they are set.
                        AdConfig.interstitialAdId = remoteConfig.getString("Inter_ad_google_id_Select_Pic");
                        AdConfig.nativeAdId = remoteConfig.getString("google_native");
                        AdConfig.bannerAdId = remoteConfig.getString("google_banner");
                        AdConfig.appOpenAdId = remoteConfig.getString("AppOpen_Ad");
                        InterstitialAdManager.loadInterstitialAd(SplashActivity.this);

                    }
                }
            }
        });
    }

    /**
     * Counts as online only if an active network exists and reports both available and connected;
     * any exception counts as offline.
     */
    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.
                    getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Used after a denial the system can still prompt for; with only OK and no cancel, the user
     * either continues or is asked again.
     */
    public void showPermissionRationale() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Required Permission");
        builder.setMessage("Give permission to access storage audio file");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Permission may have been granted while the dialog was open. In that case OK goes
                // on as a grant does, without asking again.
                if (hasStoragePermission()) {
                    prepareFolders();
                    showSplashAd();
                    return;
                }
                requestStoragePermission();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Required Permission");
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {

            if (hasStoragePermission()) {

                prepareFolders();
                showSplashAd();
            } else {
                requestStoragePermission();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdConfig.fromSplash = true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        appList = new ArrayList<>();
        // Offline, apiService stays null and neither load runs, so the static defaults and the
        // empty app list remain.
        if (isNetworkAvailable(this)) {
            apiService = ApiClient.createRetrofit().create(ApiService.class);
            fetchRemoteConfig();
            loadAppList();


        }
        storeScreenHeight();
        progressView = (com.airbnb.lottie.LottieAnimationView) findViewById(R.id.progrress);
        skipButton = (Button) findViewById(R.id.bt_dot);
        // Both start hidden; showSplashAd makes only the progress view visible.
        progressView.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        // Goes straight to the splash if already granted; otherwise the flow continues in
        // onRequestPermissionsResult.
        if (hasStoragePermission()) {
            prepareFolders();
            showSplashAd();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults means the request was interrupted, so it is handled as a
            // denial.
            boolean allPermissionsGranted = grantResults.length > 0;
            if (grantResults.length > 0) {
                // Grants {GRANTED, DENIED} stop at the second entry and take the denial branch.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
            }
            if (allPermissionsGranted) {
                prepareFolders();
                showSplashAd();

            } else {
                // After a denial, false for both means the system will not prompt again, so only
                // the settings page can grant; if either is true the rationale dialog asks again.
                boolean writeRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean readRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!writeRationale && !readRationale) {
                    showSettingsDialog();
                } else {
                    showPermissionRationale();
                }
            }

        } else {
            // Any other request code gets the same dialog choice without looking at the results.
            boolean writeRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean readRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!writeRationale && !readRationale) {
                showSettingsDialog();
            } else {
                showPermissionRationale();
            }
        }
    }

    /**
     * super is not called, so back does nothing and the splash cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        DeviceLog.debug("onUnityAdsReady: " + placementId);
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Remember the ready placement as a video or a rewarded zone
                switch (placementId) {
                    case "video":
                    case "defaultZone":
                    case "defaultVideoAndPictureZone":
                        videoZone = placementId;
                        break;
                    case "rewardedVideo":
                    case "rewardedVideoZone":
                    case "incentivizedZone":
                        rewardedZone = placementId;
                        break;
                }
            }
        });
    }

    @Override
    public void onUnityAdsFinish(String placementId, com.unity3d.ads.UnityAds.FinishState finishState) {
        if (adTarget == 1) {
            startActivity(new Intent(SplashActivity.this, SelectPicActivity.class));
        } else if (adTarget == 2) {
            startActivity(new Intent(SplashActivity.this, MyVideoActivity.class));
        } else if (adTarget == 3) {
            Intent intent = new Intent(SplashActivity.this, PlayVideoActivity.class);
            // Sends videoPath, which must be set before the ad runs for target 3.
            intent.putExtra("filepath", videoPath);
            intent.putExtra("Rating", false);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsError(com.unity3d.ads.UnityAds.UnityAdsError unityAdsError, String s) {
    }
}
