// Stand-in for the NativeX monetization SDK (com.nativex.monetization, not served by any registry
// here): only the members the app calls. No session starts and no ad is ever ready.
package com.nativex.monetization.listeners;

/** Hears whether a session was created (the app passes a lambda). */
public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
