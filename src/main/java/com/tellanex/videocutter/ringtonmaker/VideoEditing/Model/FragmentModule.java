package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

/**
 * Provides nothing yet, matching FragmentComponent, which declares no injection targets.
 */
public class FragmentModule {
}
