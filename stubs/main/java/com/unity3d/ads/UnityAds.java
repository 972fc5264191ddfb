// Stand-in for Unity Ads' UnityAds: only the two enums that its listener's callbacks take.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }
}
