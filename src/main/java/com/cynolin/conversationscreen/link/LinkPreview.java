package com.cynolin.conversationscreen.link;

/**
 * Preview of a web page linked in a message: its url, title, description and image url. Every
 * field may be empty.
 */
public class LinkPreview {

    private final String url;
    private final String image;
    private final String title;
    private final String description;

    public LinkPreview(String url, String image, String title, String description) {
        this.url = url;
        this.image = image;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String image() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "[LinkPreview: url = " + url + ", title = " + title + ", description = " + description
                + ", image = " + image + "]";
    }
}
