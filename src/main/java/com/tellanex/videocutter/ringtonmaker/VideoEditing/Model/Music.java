package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

/**
 * One entry of the editor's music list. chooseItem marks the "choose your music" entry, tempTrack
 * a track from the temp audio folder, and kept a file the app keeps for reuse (the temp tracks
 * and the stored MP3).
 */
public class Music {
    private String name;
    private String path;
    private boolean selected;
    private boolean chooseItem;
    private boolean tempTrack;
    private boolean kept;
    private boolean playing;

    public Music(String name, String path, boolean selected, boolean chooseItem, boolean tempTrack, boolean kept) {
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.chooseItem = chooseItem;
        this.tempTrack = tempTrack;
        this.kept = kept;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
