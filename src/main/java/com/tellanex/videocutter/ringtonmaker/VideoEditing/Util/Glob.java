/*
 * Builds a delete-confirmation dialog that carries a native ad and reports the user's choice
 * through a shared Handler. deleteDialog inflates the layout, stores it and its activity in static
 * fields, then calls Big_native, which sizes the spacer and requests a Google ad. The ad callbacks
 * later swap the placeholder layout for the loaded ad, or restore it on failure, all through those
 * static views. Button taps post message 1 for submit or 2 for cancel to deleteHandler. A
 * byte-size formatter, a connectivity check and a Facebook native-ad path that falls back to
 * Google complete the class.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;
import com.tellanex.videocutter.ringtonmaker.R;

import com.admanager.ads.config.AdConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static state for one delete dialog and the native ad inside it. A new dialog replaces
 * dialogActivity, dialogView and the ad views held for the previous one.
 */
public class Glob {
    public static Activity dialogActivity = null;
    public static View dialogView = null;
    /**
     * Created when the class loads, so the no-argument Handler binds to the Looper of the thread
     * that first touches Glob; being public and static, it can be replaced by whoever wants the
     * button messages.
     */
    public static Handler deleteHandler = new Handler();
    public static NativeAd nativeAd = null;
    public static NativeAdLayout nativeAdLayout;
    public static LinearLayout adView;
    /**
     * Only the latest Google ad is held here; loadGoogleNativeAds destroys the previous one before
     * storing a new one.
     */
    public static UnifiedNativeAd unifiedNativeAds;
    public static Space space;
    public static float heightPixels;
    public static FrameLayout lytTempBig, fl_adplaceholder;

    /**
     * Needs dialogView and dialogActivity set first. Requests a Google native ad only when a
     * network is available; otherwise lytTempBig keeps the visibility set in its layout.
     */
    public static void Big_native() {
        lytTempBig = dialogView.findViewById(R.id.lytTempBig);
        space = dialogView.findViewById(R.id.space);
        nativeAdLayout = dialogView.findViewById(R.id.native_ad_container);
        fl_adplaceholder = dialogView.findViewById(R.id.fl_adplaceholder);


        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        // height is an int, so this is integer division: a screenHeight of 1920 gives a 274-pixel
        // spacer.
        layoutParams.height = SplashActivity.screenHeight / 7;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(layoutParams);


        boolean network = MainActivity.isNetworkAvailable(dialogActivity);

        if (network) {
            lytTempBig.setVisibility(View.VISIBLE);
            loadGoogleNativeAds();
        }
    }

    /**
     * Builds but does not show the dialog. dialogView and dialogActivity must be assigned before
     * Big_native, which reads them.
     */
    public static Dialog deleteDialog(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme);
        // The transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_with_btn, null);
        dialog.setContentView(dialogLayout);
        // Must be assigned before Big_native runs, since it and the ad callbacks look up views
        // through these static fields.
        dialogView = dialogLayout;
        dialogActivity = activity;
        Big_native();


        // A font failure is only logged, so the dialog is still built with default fonts.
        try {
            SetTypeFace.setFontNB(activity, dialogLayout, R.id.tvDialogHeading, R.id.txt_msg,R.id.tvCancel,R.id.tvSubmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        tvDialogHeading.setText(title);

        TextView tv_msg = dialog.findViewById(R.id.txt_msg);
        tv_msg.setText(message);

        LinearLayout tvCancel = dialog.findViewById(R.id.tvDialogCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handlers read deleteHandler when the tap happens, so the message reaches
                // whichever Handler is assigned at that moment; 2 means cancel.
                Message msg = new Message();
                msg.what = 2;
                deleteHandler.sendMessage(msg);
            }
        });
        LinearLayout tvSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                // 1 means submit; the dialog itself is not dismissed here.
                msg.what = 1;
                deleteHandler.sendMessage(msg);
            }
        });

        return dialog;
    }


    /**
     * Formats a byte count with two decimals, choosing the unit by size: 1536 gives "1.50 Kb" and
     * 5242880 gives "5.00 Mb". Anything below 1 MiB, including 0, uses Kb, and sizes of 1 TiB or
     * more return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");


        float sizeKb = size / 1024.0f;
        float sizeMb = sizeKb / 1024.0f;
        float sizeGb = sizeMb / 1024.0f;


        if (size < 1024f * 1024f)
            return df.format(sizeKb) + " Kb";
        else if (size < 1024f * 1024f * 1024f)
            return df.format(sizeMb) + " Mb";
        else if (size < 1024f * 1024f * 1024f * 1024f)
            return df.format(sizeGb) + " Gb";

        return "";
    }

    private static void inflateAds(NativeAd nativeAd) {


        // Detaches the ad from any views it was registered with earlier, so it can be bound to the
        // new layout.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(dialogActivity);


        // Inflated without attaching so the root layout params come from nativeAdLayout, then
        // added explicitly on the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.ads_native_fb, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(dialogActivity, nativeAd, nativeAdLayout);
        // Clears the container first so repeated inflation does not stack several AdChoices icons.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams param1 = nativeAdMedia.getLayoutParams();
        param1.height = SplashActivity.screenHeight / 7;
        param1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(param1);


        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the native ad view and its view.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * True only when an active network exists and reports itself connected; a missing active
     * network gives false.
     */
    public static boolean ischeckToInternet(Context context) {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();

    }

    private static void loadFBNativeAds() {
        nativeAd = new NativeAd(dialogActivity, AdConfig.fbNativeAdId);
        nativeAd.loadAd();
        nativeAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }

            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // A Facebook load error falls back to a Google native ad in the same dialog views.
                loadGoogleNativeAds();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The views are switched before the identity check, so the container is shown even
                // when the callback belongs to an ad that is no longer current.
                lytTempBig.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad other than the one now held in the static nativeAd
                // field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAds(nativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }


        });
    }

    private static void loadGoogleNativeAds() {


        // Uses dialogActivity as it stands when this runs, so it belongs to the most recently
        // built dialog.
        AdLoader.Builder builder = new AdLoader.Builder(dialogActivity, AdConfig.nativeAdId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (unifiedNativeAds != null) {
                    unifiedNativeAds.destroy();
                }
                unifiedNativeAds = unifiedNativeAd;
                // Swaps the placeholder for the ad frame only on the first successful load; later
                // loads reuse the visible frame.
                if (fl_adplaceholder.getVisibility() == View.GONE) {
                    fl_adplaceholder.setVisibility(View.VISIBLE);
                    lytTempBig.setVisibility(View.GONE);
                }
                UnifiedNativeAdView adView = (UnifiedNativeAdView) dialogActivity.getLayoutInflater()
                        .inflate(R.layout.ads_native_google, null);
                populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                // Clears any earlier ad view so only the newest ad is shown.
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);

            }
        });

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Restores the placeholder and hides the ad frame when loading fails.
                lytTempBig.setVisibility(View.VISIBLE);
                fl_adplaceholder.setVisibility(View.GONE);

            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The asset views must all be registered with the ad view before setNativeAd, which is called
     * last so the SDK binds clicks and impressions to them.
     */
    private static void populateUnifiedNativeAdsView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        com.google.android.gms.ads.formats.MediaView adMedia = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams mediaParam = adMedia.getLayoutParams();
        // Same integer sizing as the spacer in Big_native, one seventh of the screen height.
        mediaParam.height = SplashActivity.screenHeight / 7;
        mediaParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adMedia.setLayoutParams(mediaParam);
        adView.setMediaView(adMedia);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));


        if (nativeAd.getIcon() == null) {
            // A missing icon is removed from the layout with GONE, while a missing body or call to
            // action below only becomes INVISIBLE and keeps its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        adView.setNativeAd(nativeAd);
    }

}
