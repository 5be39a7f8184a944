// Stand-in for the NativeX monetization SDK (com.nativex.monetization, not served by any registry
// here): only the members the app calls. No session starts and no ad is ever ready.
package com.nativex.monetization.mraid;

/** The placement an ad event is about. */
public class AdInfo {

    private final String placement;

    public AdInfo(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    @Override
    public String toString() {
        return "AdInfo{placement=" + placement + "}";
    }
}
