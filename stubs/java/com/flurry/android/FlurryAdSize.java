// Stand-in for the Flurry SDK (com.flurry.android, not served by any registry here): only the
// members the current app calls. No ad is ever available; nothing is sent to Flurry.
package com.flurry.android;

/** Size of an ad space. */
public enum FlurryAdSize {
    FULLSCREEN
}
