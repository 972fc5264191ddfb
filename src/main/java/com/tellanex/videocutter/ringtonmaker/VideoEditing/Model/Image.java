package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

/**
 * One picked photo: its file name and full path.
 */
public class Image {
    private String name;
    private String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
