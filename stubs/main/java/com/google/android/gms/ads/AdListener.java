// Stand-in for Google Mobile Ads' AdListener: callbacks that do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /**
     * The only callback the stand-ins ever make, with error code 3 (no fill).
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
