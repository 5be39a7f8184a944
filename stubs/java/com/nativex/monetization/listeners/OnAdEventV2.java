// Stand-in for the NativeX monetization SDK (com.nativex.monetization, not served by any registry
// here): only the members the app calls. No session starts and no ad is ever ready.
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;

/** Hears the events of an ad placement. */
public interface OnAdEventV2 {
    void onEvent(AdEvent event, AdInfo adInfo, String message);
}
