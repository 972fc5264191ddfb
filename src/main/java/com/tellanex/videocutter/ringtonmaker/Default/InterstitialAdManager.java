/*
 * Loads and shows one interstitial at a time, keeping all pacing state in static fields shared
 * with SplashActivity. Until an ad has opened, each show call shows whatever ad object exists.
 * After that, each call counts a click, and an ad is shown only after more than adClickCount
 * clicks, outside the cooldown, and while adCounter has not reached maxInterAds. Opening an ad
 * raises the count and preloads the next one, and closing it starts a cooldown of adTimeout
 * milliseconds. A failed load clears the ad, so the next show call reloads it when the network is
 * up.
 */
package com.tellanex.videocutter.ringtonmaker.Default;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;

import com.admanager.ads.config.AdConfig;

public class InterstitialAdManager {
    public static InterstitialAd interstitialAd;
    public static boolean adFailed = false;

    /**
     * clickCounter is reset only when this returns true, so counting restarts after each granted
     * show. Example: with adClickCount 3, the fourth counted click qualifies.
     */
    private static boolean shouldShowAd() {
        if (!SplashActivity.adCooldown && SplashActivity.clickCounter > SplashActivity.adClickCount && SplashActivity.adCounter != SplashActivity.maxInterAds) {
            SplashActivity.clickCounter = 0;
            return true;
        }
        return false;
    }

    public static void loadInterstitialAd(Context context) {
        if (SplashActivity.adCounter == SplashActivity.maxInterAds) {
            return;
        }
        // Replaces any previous ad object. The listener captures context, and onAdOpened reuses it
        // to preload the next ad.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                SplashActivity.firstTimeAds = true;
                SplashActivity.adCounter++;
                AdConfig.adShowing = true;
                loadInterstitialAd(context);
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdConfig.adShowing = false;
                startCooldownTimer();
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Clearing the ad together with setting adFailed is what lets showInterstitialAd
                // start a reload on a later call.
                interstitialAd = null;
                adFailed = true;
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {

        if (!SplashActivity.firstTimeAds) {
            if (interstitialAd != null)
                interstitialAd.show();
            else {
                if (isNetworkAvailable(activity)) {
                    if (adFailed)
                        loadInterstitialAd(activity);
                }
            }
        } else {
            SplashActivity.clickCounter++;
            if (interstitialAd != null) {
                if (shouldShowAd()) {
                    interstitialAd.show();
                }
            } else {
                if (isNetworkAvailable(activity)) {
                    if (adFailed)
                        loadInterstitialAd(activity);
                }
            }
        }
    }

    /**
     * Returns false when there is no active network or when the active one is not connected.
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * adCooldown is set immediately and cleared only in onFinish; the one-second tick does
     * nothing.
     */
    public static void startCooldownTimer() {
        SplashActivity.adCooldown = true;
        new CountDownTimer(SplashActivity.adTimeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                SplashActivity.adCooldown = false;
            }
        }.start();
    }


}
