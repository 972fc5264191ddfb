package com.tellanex.videocutter.ringtonmaker.PicSelection;

/**
 * Sources the picker can offer; only Gallery gets a page.
 */
public enum MediaSourceType {
    Gallery,
    Photo,
    Video
}
