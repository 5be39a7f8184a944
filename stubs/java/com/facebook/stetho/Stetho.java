// Stand-in for Stetho (com.facebook.stetho, not served by any registry here): only what
// CynolinApplication calls.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

/**
 * Stetho is a debug bridge to Chrome DevTools (database, preferences and network inspection). That
 * bridge is not rebuilt here: initializing it only notes that it is unavailable.
 */
public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "Stetho stand-in: no DevTools bridge in this build");
    }
}
