// Stand-in for the Fabric SDK (io.fabric.sdk.android, not served by any registry here): only what
// CynolinApplication uses.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the kits the app starts; there is no Fabric backend here, so nothing is sent anywhere. */
public final class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /** Starts Fabric once with the given kits; later calls return the first instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            List<Kit> list = new ArrayList<>();
            if (kits != null) {
                Collections.addAll(list, kits);
            }
            singleton = new Fabric(list);
        }
        return singleton;
    }
}
