// Stand-in for the ad manager library's AdConfig, which no registry serves:
// the ad unit ids the splash sets from remote config and the ad flags the screens share.
package com.admanager.ads.config;

public class AdConfig {
    public static String interstitialAdId = "";
    public static String nativeAdId = "";
    public static String bannerAdId = "";
    public static String appOpenAdId = "";
    public static String fbNativeAdId = "";
    public static boolean fromSplash;
    public static boolean adShowing;
    public static boolean adsEnabled;
    public static boolean enabled;
}
