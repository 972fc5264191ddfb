// Stand-in for Unity Ads' UnityBanners: a banner load always ends in onUnityBannerError (no fill).
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

public class UnityBanners {
    private static IUnityBannerListener bannerListener;

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    /**
     * The error reaches the listener set at the time of the call, on the main thread.
     */
    public static void loadBanner(Activity activity, final String placementId) {
        final IUnityBannerListener listener = bannerListener;
        if (listener != null) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityBannerError("No fill for placement " + placementId);
                }
            });
        }
    }
}
