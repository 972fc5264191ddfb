/*
 * Keeps one integer success flag in a private SharedPreferences file named "AddAudioVideo",
 * reached through a lazily created shared instance.
 */
package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class AddAudioVideoPrefs {

    private static AddAudioVideoPrefs instance;
    private String prefsName = "AddAudioVideo";
    private String successFlagKey = "Successflag";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public AddAudioVideoPrefs(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first caller's context decides which preferences object is opened; later calls return
     * that same instance whatever context they pass.
     */
    public static AddAudioVideoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AddAudioVideoPrefs(context);
        }
        return instance;
    }

    public void setSuccessFlag(int success) {
        // commit() writes to disk before returning, so a read right after sees the new value.
        editor.putInt(successFlagKey, success).commit();
    }

    public int getSuccessFlag() {
        // Returns 0 when the flag has never been stored.
        return preferences.getInt(successFlagKey, 0);
    }

}
