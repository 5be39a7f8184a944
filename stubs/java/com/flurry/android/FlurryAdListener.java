// Stand-in for the Flurry SDK (com.flurry.android, not served by any registry here): only the
// members the current app calls. No ad is ever available; nothing is sent to Flurry.
package com.flurry.android;

/** Callbacks for an ad space (the app's FreeCreditsFragment implements them). */
public interface FlurryAdListener {
    boolean shouldDisplayAd(String adSpace, FlurryAdType type);

    void onAdClosed(String adSpace);

    void onApplicationExit(String adSpace);

    void onRendered(String adSpace);

    void onRenderFailed(String adSpace);

    void spaceDidReceiveAd(String adSpace);

    void spaceDidFailToReceiveAd(String adSpace);

    void onAdClicked(String adSpace);

    void onAdOpened(String adSpace);

    void onVideoCompleted(String adSpace);
}
