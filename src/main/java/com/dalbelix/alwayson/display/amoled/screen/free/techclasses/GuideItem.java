package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

/**
 * One page of the keep-alive guide: a drawable id, a title and a description.
 */
public class GuideItem {
    private int image;
    private String title;
    private String description;

    /**
     * There are no setters, so all three values are fixed at construction.
     */
    public GuideItem(int image, String title, String description) {
        this.image = image;
        this.title = title;
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
