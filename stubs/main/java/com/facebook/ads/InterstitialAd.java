// Stand-in for Facebook Audience Network's InterstitialAd: it is never loaded, and show() does nothing.
package com.facebook.ads;

public class InterstitialAd implements Ad {

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
