// Stand-in for Google Mobile Ads' banner AdView: an empty layout that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * No ad is served here, so the banner stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
