/*
 * Groups pictures under a folder name; getPics returns the list field itself, so callers fill the
 * folder by adding to it.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import java.util.ArrayList;

public class PicFolder {
    private String name;
    private ArrayList<SelectPic> pics = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<SelectPic> getPics() {
        return pics;
    }

    public PicFolder(String name){
        this.name = name;
    }
}
