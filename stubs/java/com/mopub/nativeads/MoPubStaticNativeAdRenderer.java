// Stand-in for the MoPub SDK (com.mopub, not served by any registry here): only the members the app
// calls. No ad is ever loaded or shown.
package com.mopub.nativeads;

/** Renders a static native ad into the card described by a ViewBinder. */
public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
