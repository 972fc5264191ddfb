// Stand-in for Facebook Audience Network's AdError: the only error here is "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
