// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library.recommendation;

import android.widget.EditText;

import com.feeligo.library.api.model.Sticker;

import java.util.List;

/** Hears stickers that match the text typed into a watched field. */
public interface RecommendationListener {
    void onStickerRecommended(EditText editText, String term, List<Sticker> stickers);
}
