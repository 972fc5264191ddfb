/*
 * Builds a fullscreen settings screen that shows a preference list in a fragment, a Google native
 * ad above it and a Unity banner at the bottom. onCreate sets the window and layout, then
 * initViews sizes the spacer and, only when the network is available, starts the native ad load.
 * setupToolbar installs the toolbar, attaches SettingsFragment and requests the Unity banner. The
 * native ad callbacks switch visibility between adPlaceholder and adContainerBig, so at most one
 * of the two is shown once a load has finished. Back and Up presses share one path that either
 * shows an already loaded interstitial or finishes.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.R;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;
import com.admanager.ads.config.AdConfig;

import java.io.File;

/**
 * Implements IUnityBannerListener so the banner requested in setupToolbar reports back here; only
 * the loaded callback acts.
 */
public class SettingActivity extends androidx.appcompat.app.AppCompatActivity implements IUnityBannerListener {
    /**
     * Holds the inflated native ad view; it is visible after a successful load and hidden after a
     * failure, the opposite of adContainerBig.
     */
    FrameLayout adPlaceholder;
    private FrameLayout adContainerBig;
    /**
     * The most recently loaded native ad, kept so it can be destroyed when a newer one replaces
     * it.
     */
    private UnifiedNativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private Space spacer;
    public Toolbar toolbar;
    private InterstitialAd interstitialAd;

    /**
     * Sends one native ad request with the id from AdConfig; the success and failure listeners
     * decide which of the two ad containers ends up visible.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Releases the previous ad before the field is overwritten, so a second load does
                // not leave the old ad unreleased.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // The swap only happens while the placeholder is hidden; if it is already visible,
                // adContainerBig keeps whatever visibility it had.
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adContainerBig.setVisibility(View.GONE);
                }
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                populateNativeAdView(unifiedNativeAd, adView);
                // Clearing first makes a repeated load replace the old ad view instead of stacking
                // a second one under it.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainerBig.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, and calls setNativeAd last
     * so the SDK sees every registered view already filled.
     */
    private void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // The media area takes one seventh of the screen height stored by SplashActivity, using
        // integer division. For example, 1920 pixels gives 274.
        layoutParams.height = (SplashActivity.screenHeight / 7);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // A missing icon uses GONE and collapses its space, while a missing body or call to action
        // below uses INVISIBLE and keeps the layout height.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        adView.setNativeAd(ad);
    }


    /**
     * Must run after setContentView, because every lookup here reads the inflated activity_setting
     * layout.
     */
    public void initViews() {
        adContainerBig = findViewById(R.id.lytTempBig);
        spacer = findViewById(R.id.space);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // The spacer gets the same height as the native media view, one seventh of the stored
        // screen height.
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
        layoutParams.height = (SplashActivity.screenHeight / 7);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(layoutParams);

        // Without a network no ad request is made, and adContainerBig keeps its layout visibility.
        if (MainActivity.isNetworkAvailable(this)) {
            adContainerBig.setVisibility(View.VISIBLE);
            loadNativeAd();
        }
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Replaces the default up indicator with the app's arrow after home-as-up is enabled.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left_icon));
        toolbar.setTitle(R.string.settings);
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, new SettingsFragment());
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction.addToBackStack(null);
        // commit only schedules the transaction; the fragment is attached on a later pass of the
        // main thread.
        beginTransaction.commit();
        // The position and listener are set before loadBanner so the loaded callback already
        // reaches this activity.
        UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        UnityBanners.setBannerListener(this);
        UnityBanners.loadBanner(this, "bannerads");
    }

    /**
     * Shows the interstitial and stays open when one is loaded; otherwise, including when the
     * field is null, the activity finishes.
     */
    public void onBackPressed() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            finish();
        } else {
            interstitialAd.show();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing if the content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        initViews();
        setupToolbar();
        InterstitialAdManager.showInterstitialAd(this);
    }

    /**
     * Routes the toolbar's up arrow through the same back logic and reports the event as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Adds the banner on the UI thread; the parent check skips a view that is already attached,
     * since adding it again would throw.
     */
    public void onUnityBannerLoaded(String s, final View view) {
        Utilities.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (view.getParent() == null) {
                    addContentView(view, view.getLayoutParams());
                }
            }
        });
    }

    /**
     * The remaining banner callbacks take no action.
     */
    public void onUnityBannerUnloaded(String s) {
    }

    public void onUnityBannerShow(String s) {

    }

    public void onUnityBannerClick(String s) {

    }

    public void onUnityBannerHide(String s) {

    }

    public void onUnityBannerError(String s) {
    }

    /**
     * Framework PreferenceFragment that inflates setting_pref and wires click handlers for
     * feedback, share and rate items.
     */
    public static class SettingsFragment extends PreferenceFragment {

        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.setting_pref);
            setHasOptionsMenu(true);


            Preference locationPref = findPreference("settingvideolocation");
            // The summary shows the public Downloads directory joined with the app name by the
            // platform separator, for example .../Download/ followed by MyApplication.appName.
            locationPref.setSummary(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + MyApplication.appName);

            /*for feedback*/
            Preference feedbackPref = findPreference("settingfeedback");
            // Opens a chooser for an ACTION_SEND email intent with fixed recipient, subject and
            // body extras.
            feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/email");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email here"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, "Good App");

                    startActivity(Intent.createChooser(intent, "Sending Feedback:"));
                    // Returning false reports the click as not handled by this listener.
                    return false;
                }
            });

            /*for share*/
            findPreference("settingshare").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Any exception from building the intent or starting the chooser, such as no
                    // matching activity, is only printed.
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");

                        share.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.app_name));
                        String shareMessage = "\nLet Me Recommend You This Application\n\n";
                        // The message ends with a store listing address built from a fixed package
                        // name rather than the running package name.
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.tellanex.videocutter.ringtonmaker" + "\n\n";
                        share.putExtra(Intent.EXTRA_TEXT, shareMessage);

                        startActivity(Intent.createChooser(share, "Share App"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            /*for rate us*/
            findPreference("settingrateus").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Unlike the share text, this reads the package name at runtime and opens
                        // the store page through ACTION_VIEW; failures are only printed.
                        String appId = getActivity().getPackageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }
}
