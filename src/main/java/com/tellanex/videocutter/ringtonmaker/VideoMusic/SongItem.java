/*
 * Serializable holder for one song's title, number, category and link. CategoryFragment keeps the
 * songs whose number equals its page's category number and searches them by title.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import java.io.Serializable;

public class SongItem implements Serializable {

    private String title;
    private int number;
    private String category;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }

    public int getNumber() {
        return number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
