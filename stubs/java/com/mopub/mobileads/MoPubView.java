// Stand-in for the MoPub SDK (com.mopub, not served by any registry here): only the members the app
// calls. No ad is ever loaded or shown.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** A banner ad view; it stays empty. */
public class MoPubView extends FrameLayout {

    private final Map<String, Object> localExtras = new HashMap<>();

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalExtras(Map<String, Object> extras) {
        localExtras.clear();
        if (extras != null) {
            localExtras.putAll(extras);
        }
    }

    /** Would load a banner; none is ever available. */
    public void loadAd() {
    }
}
