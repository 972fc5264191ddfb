package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.content.res.Resources;

public class DisplayUtils {

    // Convert from dp unit to px unit
    public static float dpToPx(Resources res, float dp) {
        // The 0.5 is added to the float result, so at density 2.0, 10 dp gives 20.5.
        return dp * res.getDisplayMetrics().density + 0.5f;
    }

    // Convert from sp unit to px unit
    public static float spToPx(Resources res, float sp) {
        // scaledDensity includes the user's font scale, so text sizes follow that setting.
        return sp * res.getDisplayMetrics().scaledDensity;
    }

}
