// Stand-in for the Flurry SDK (com.flurry.android, not served by any registry here): only the
// members the current app calls. No ad is ever available; nothing is sent to Flurry.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry ad spaces. No ad is ever ready: a fetch reports spaceDidFailToReceiveAd and a display
 * reports onRenderFailed to the listener, on the main thread.
 */
public final class FlurryAds {

    private static FlurryAdListener listener;
    private static final Map<String, String> userCookies = new HashMap<>();

    private FlurryAds() {
    }

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies.clear();
        if (cookies != null) {
            userCookies.putAll(cookies);
        }
    }

    public static boolean isAdReady(String adSpace) {
        return false;
    }

    public static void fetchAd(Context context, final String adSpace, ViewGroup container, FlurryAdSize size) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.spaceDidFailToReceiveAd(adSpace);
                }
            }
        });
    }

    public static void displayAd(Context context, final String adSpace, ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderFailed(adSpace);
                }
            }
        });
    }

    /** Nothing was added to the container, so there is nothing to remove. */
    public static void removeAd(Context context, String adSpace, ViewGroup container) {
    }
}
