/*
 * Plain holder for a saved slideshow's path, name and duration. The setters store each value as
 * given, with no checks, so null names or paths and zero or negative durations are kept unchanged.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

/**
 * One saved slideshow; duration is in whole seconds.
 */
public class Video {
    private String path;
    private String name;
    private long duration;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
