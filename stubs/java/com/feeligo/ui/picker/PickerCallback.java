// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.ui.picker;

import com.feeligo.library.api.model.Sticker;

/** Hears the picker's choices. */
public interface PickerCallback {
    void onStickerSelected(Sticker sticker, String origin);

    /** The user asked for the sticker library. */
    void onGalleryClicked();
}
