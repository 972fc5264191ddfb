/*
 * Checks whether runtime permissions are held, either by asking the system about each name or by
 * scanning the result codes of a permission request.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install, so every name counts as held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkGranted(int[] grantResults) {
        // Stops at the first code that is not granted, so an empty array yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
