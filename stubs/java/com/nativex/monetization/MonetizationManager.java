// Stand-in for the NativeX monetization SDK (com.nativex.monetization, not served by any registry
// here): only the members the app calls. No session starts and no ad is ever ready.
package com.nativex.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

/**
 * Sessions and ad placements. A session is reported as not created, fetching reports NO_AD and
 * showing reports ERROR, each on the main thread.
 */
public final class MonetizationManager {

    private static final String NOT_AVAILABLE = "NativeX not available";

    private MonetizationManager() {
    }

    public static void createSession(Activity activity, String appId, String publisherUserId, final SessionListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.createSessionCompleted(false, false, null);
                }
            }
        });
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        report(listener, AdEvent.NO_AD, placement);
    }

    public static boolean isAdReady(String placement) {
        return false;
    }

    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 listener) {
        report(listener, AdEvent.ERROR, placement);
    }

    private static void report(final OnAdEventV2 listener, final AdEvent event, final String placement) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(event, new AdInfo(placement), NOT_AVAILABLE);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
