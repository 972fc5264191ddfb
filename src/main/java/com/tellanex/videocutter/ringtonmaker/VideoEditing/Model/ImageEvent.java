package com.tellanex.videocutter.ringtonmaker.VideoEditing.Model;

import java.util.List;

/**
 * Posted sticky on the EventBus with the arranged photos, in slideshow order.
 */
public class ImageEvent {
    private List<Image> images;

    public ImageEvent(List<Image> images) {
        this.images = images;
    }

    public List<Image> getImages() {
        return this.images;
    }
}
