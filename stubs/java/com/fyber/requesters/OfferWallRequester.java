// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

/** Asks for the offer wall; the callback always hears onAdNotAvailable, on the main thread. */
public final class OfferWallRequester {

    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdNotAvailable(AdFormat.OFFER_WALL);
            }
        });
    }
}
