// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library.api.model;

import com.feeligo.library.StickerSize;

/** A sticker of the catalogue: its image URL and the tag that stands for it in a message. */
public class Sticker {

    /** URL of the sticker's image. */
    public String imageUrl;

    private final String tag;

    public Sticker(String imageUrl, String tag) {
        this.imageUrl = imageUrl;
        this.tag = tag;
    }

    public String getImageUrl(StickerSize size) {
        return imageUrl;
    }

    /** The text that stands for the sticker in a message. */
    public String getTag(StickerSize size) {
        return tag;
    }
}
