/*
 * Supplies a fixed total translation of 3 and a per-step share of it.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

public class TransitionUtil {
    private static final float TOTAL_TRANSLATE = 3.0f;

    public static float getSubtract(int i) {
        // For i = 2 this is 3 / 3750 = 0.0008.
        return TOTAL_TRANSLATE / ((float) (i * 1875));
    }

    public static float getTotalTranslate() {
        return TOTAL_TRANSLATE;
    }
}
