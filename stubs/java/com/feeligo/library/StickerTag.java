// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library;

/** A sticker reference found in a message text, with the image URL of each size. */
public class StickerTag {

    private final String smallUrl;
    private final String largeUrl;

    public StickerTag(String smallUrl, String largeUrl) {
        this.smallUrl = smallUrl;
        this.largeUrl = largeUrl;
    }

    public String getStickerUrl(StickerSize size) {
        return size == StickerSize.SMALL ? smallUrl : largeUrl;
    }
}
