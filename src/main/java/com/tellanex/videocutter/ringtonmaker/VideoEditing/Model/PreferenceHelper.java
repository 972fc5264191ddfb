package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import android.content.SharedPreferences;

/**
 * Reads and writes single values in the given preferences. A missing string reads as "" and a
 * missing flag as false.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }
}
