// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library.api;

import android.os.Handler;
import android.os.Looper;

import com.feeligo.library.api.model.Sticker;

import java.util.ArrayList;
import java.util.List;

/** Sticker lists of the service; here they are always empty, delivered on the main thread. */
public final class FeeligoApi {

    private static final FeeligoApi INSTANCE = new FeeligoApi();

    private FeeligoApi() {
    }

    public static FeeligoApi get() {
        return INSTANCE;
    }

    /** The stickers the user sent lately. */
    public void getRecent(Callback<List<Sticker>> callback) {
        deliverEmpty(callback);
    }

    /** The stickers most sent by everyone. */
    public void getPopular(Callback<List<Sticker>> callback) {
        deliverEmpty(callback);
    }

    private static void deliverEmpty(final Callback<List<Sticker>> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new ArrayList<Sticker>());
            }
        });
    }
}
