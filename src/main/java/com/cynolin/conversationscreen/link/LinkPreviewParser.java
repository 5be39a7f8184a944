package com.cynolin.conversationscreen.link;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads a LinkPreview out of a fetched page: the Open Graph tags (og:title, og:description,
 * og:image) first, then the page title, the description meta tag and the first image. Missing
 * values are empty strings.
 */
class LinkPreviewParser {

    private LinkPreviewParser() {
    }

    /**
     * The document must have been parsed with url as base uri, so relative image urls become
     * absolute.
     */
    static LinkPreview parse(String url, Document document) {
        String title = meta(document, "og:title");
        if (title.isEmpty()) {
            title = document.title();
        }

        String description = meta(document, "og:description");
        if (description.isEmpty()) {
            description = meta(document, "description");
        }

        String image = "";
        Element ogImage = document.select("meta[property=og:image], meta[name=og:image]").first();
        if (ogImage != null) {
            image = ogImage.absUrl("content");
        }
        if (image.isEmpty()) {
            Element img = document.select("img[src]").first();
            if (img != null) {
                image = img.absUrl("src");
            }
        }

        return new LinkPreview(url, image, title.trim(), description.trim());
    }

    /** Content of the first meta tag with that property or name, or "". */
    private static String meta(Document document, String key) {
        Element element = document.select("meta[property=" + key + "], meta[name=" + key + "]").first();
        return element != null ? element.attr("content") : "";
    }
}
