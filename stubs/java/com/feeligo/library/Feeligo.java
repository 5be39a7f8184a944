// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.feeligo.library.api.model.Sticker;
import com.feeligo.library.recommendation.RecommendationListener;

import java.util.ArrayList;
import java.util.List;

/** Entry point of the SDK. get() works before init too, with nothing to offer. */
public final class Feeligo {

    private static final Feeligo INSTANCE = new Feeligo();

    private String domain;
    private String userId;

    private Feeligo() {
    }

    /** Sets the app's Feeligo domain and the user. */
    public static void init(Context context, String domain, String userId) {
        INSTANCE.domain = domain;
        INSTANCE.userId = userId;
        Log.d("Feeligo", "init " + domain + " for " + userId + " (stand-in, no sticker service)");
    }

    public static Feeligo get() {
        return INSTANCE;
    }

    /** Would recommend stickers for the words typed into the field; none are recommended here. */
    public void addRecommendationWatcher(EditText editText, RecommendationListener listener) {
    }

    /** Records that a sticker was sent; nothing is reported here. */
    public void trackInsertionForSticker(Sticker sticker, StickerSize size, String origin) {
    }

    /** The sticker tags in a text; no tag is recognised here, so the list is empty. */
    public List<StickerTag> extractStickerTags(String text) {
        return new ArrayList<>();
    }
}
