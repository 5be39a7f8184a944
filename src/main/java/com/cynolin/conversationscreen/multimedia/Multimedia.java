package com.cynolin.conversationscreen.multimedia;

/**
 * Class used to map a multimedia message
 */
public class Multimedia {

    /**
     * URL of the content of the multimedia message
     */
    public String url;

    /**
     * URL of the content of the thumbnail if exists, null otherwise.
     */
    public String urlThumbnail;

    /**
     * Mime type of the multimedia message.
     */
    public String mimeType;

    /**
     * Fields are printed as they are, and null fields appear as "null".
     */
    @Override
    public String toString() {
        return "Multimedia : [url: " + url + ", urlThumbnail: " + urlThumbnail + ", mimeType: " +
                mimeType + "]";
    }
}
