/*
 * Turns a count of seconds into a clock-style string for display.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

public final class ViewUtil {
    // Formats a duration in seconds as minutes:seconds.
    public static String convertTime(long seconds) {

        if (seconds < 10) {
            return "0:0" + seconds;
        }
        // From 240 on, both fields are padded to two digits, so 250 gives 04:10.
        if (seconds >= 240) {
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        if (seconds >= 190) {
            return "03:" + (seconds - 180);
        }
        if (seconds >= 180) {
            return "03:0" + (seconds - 180);
        }
        if (seconds >= 130) {
            return "02:" + (seconds - 120);
        }
        if (seconds >= 120) {
            return "02:0" + (seconds - 120);
        }
        // From 60 to 239 the two-digit minute is written out literally and seconds below ten get a
        // leading zero, so 75 gives 01:15 and 185 gives 03:05.
        if (seconds >= 70) {
            return "01:" + (seconds - 60);
        }
        if (seconds >= 60) {
            return "01:0" + (seconds - 60);
        }
        return "0:" + seconds;
    }
}
