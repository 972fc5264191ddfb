// Stand-in for Unity Ads' BannerPosition: only the position the app asks for.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
