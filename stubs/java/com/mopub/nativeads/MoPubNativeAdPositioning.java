// Stand-in for the MoPub SDK (com.mopub, not served by any registry here): only the members the app
// calls. No ad is ever loaded or shown.
package com.mopub.nativeads;

/** Where ads go in a list. */
public final class MoPubNativeAdPositioning {

    private MoPubNativeAdPositioning() {
    }

    /** Positions set on the ad server. */
    public static class MoPubServerPositioning {
        MoPubServerPositioning() {
        }
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }
}
