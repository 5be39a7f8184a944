// Stand-in for the NativeX monetization SDK (com.nativex.monetization, not served by any registry
// here): only the members the app calls. No session starts and no ad is ever ready.
package com.nativex.monetization.enums;

/** What happened to an ad placement. */
public enum AdEvent {
    FETCHED,
    NO_AD,
    DISPLAYED,
    ERROR
}
