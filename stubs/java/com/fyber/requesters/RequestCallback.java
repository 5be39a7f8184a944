// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

/** Outcome of an ad request. */
public interface RequestCallback {
    /** Offers are available; the intent opens them. */
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
