/*
 * Holds the limits and flags for a picture pick, defaulting to at least 2 and at most 15 pictures,
 * and carries them between components as a Parcelable. Only the count limits, preview and tips
 * have accessors here; the remaining fields keep their defaults unless they are read back from a
 * parcel.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PicSelectConfig implements Parcelable{
    private int minCount = 2;
    private int maxCount = 15;
    private boolean showCamera = true;
    private String title="";
    private String hint="";
    private String actionText="";
    private ArrayList<SelectPic> selectedPics = new ArrayList<>();
    private boolean preview = false;
    private boolean showTips = true;

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowTips(boolean showTips){
        this.showTips = showTips;
    }

    public PicSelectConfig(Context context){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads fields in exactly this order, so any field that is added or
        // moved must change in both places together.
        dest.writeTypedList(this.selectedPics);
        dest.writeString(this.title);
        dest.writeString(this.hint);
        dest.writeString(this.actionText);
        dest.writeInt(this.minCount);
        dest.writeInt(this.maxCount);
        // Booleans go out as one byte, 1 for true, and are read back as true for any non-zero
        // byte.
        dest.writeByte(this.preview ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTips ? (byte) 1 : (byte) 0);
    }

    protected PicSelectConfig(Parcel in) {
        // Each selected picture is rebuilt through SelectPic.CREATOR, so it comes back without its
        // thumbnail bitmap.
        this.selectedPics = in.createTypedArrayList(SelectPic.CREATOR);
        this.title = in.readString();
        this.hint = in.readString();
        this.actionText = in.readString();
        this.minCount = in.readInt();
        this.maxCount = in.readInt();
        this.preview = in.readByte() != 0;
        this.showCamera = in.readByte() != 0;
        this.showTips = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild the config from a parcel and to make typed arrays of it.
     */
    public static final Creator<PicSelectConfig> CREATOR = new Creator<PicSelectConfig>() {
        @Override
        public PicSelectConfig createFromParcel(Parcel source) {
            return new PicSelectConfig(source);
        }

        @Override
        public PicSelectConfig[] newArray(int size) {
            return new PicSelectConfig[size];
        }
    };
}
