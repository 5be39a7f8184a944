// Stand-in for the Supersonic mediation SDK (com.supersonic, not served by any registry here): only
// the members the app calls. No offer wall is available: init and show report failures.
package com.supersonic.adapters.supersonicads;

/** Settings of the Supersonic ads adapter. */
public final class SupersonicConfig {

    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    private boolean clientSideCallbacks;

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    /** Whether credits are reported to the app (onOfferwallAdCredited) rather than to a server. */
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
