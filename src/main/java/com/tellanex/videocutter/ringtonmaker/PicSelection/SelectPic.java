/*
 * Describes one picked media item by its media id, file path, display name and whether it is a
 * video, with an optional in-memory thumbnail. It travels between components as a Parcelable, but
 * only the id, path, name and video flag are written, so a copy read from a parcel has a null
 * thumbnail.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SelectPic implements Parcelable {
    private long mediaId;
    private String path;
    private String displayName;
    private Bitmap thumbnail;// lai dien file
    private boolean isVideo;

    public long getMediaId() {
        return mediaId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Leaves the thumbnail null; the second constructor is the only one that sets it.
     */
    public SelectPic(long mediaId, String path, String displayName, boolean isVideo){
        this.mediaId = mediaId;
        this.path = path;
        this.displayName = displayName;
        this.isVideo = isVideo;
    }

    public SelectPic(long mediaId, String path, String displayName, Bitmap thumbnail, boolean isVideo) {
        this.mediaId = mediaId;
        this.path = path;
        this.displayName = displayName;
        this.thumbnail = thumbnail;
        this.isVideo = isVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the parcel constructor reads them; the bitmap is never
        // written.
        dest.writeLong(this.mediaId);
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
    }

    protected SelectPic(Parcel in) {
        this.mediaId = in.readLong();
        this.path = in.readString();
        this.displayName = in.readString();
        this.isVideo = in.readByte() != 0;
    }

    /**
     * Lets parcels and typed lists, such as PicSelectConfig's selected pictures and this screen's
     * intent extra, rebuild SelectPic objects.
     */
    public static final Creator<SelectPic> CREATOR = new Creator<SelectPic>() {
        @Override
        public SelectPic createFromParcel(Parcel source) {
            return new SelectPic(source);
        }

        @Override
        public SelectPic[] newArray(int size) {
            return new SelectPic[size];
        }
    };
}
