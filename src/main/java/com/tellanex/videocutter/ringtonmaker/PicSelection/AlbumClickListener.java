/*
 * Reports a tapped album; GalleryPickerFragment answers by showing its photos.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

public interface AlbumClickListener {
    void onAlbumClick(PicFolder folder);
}
