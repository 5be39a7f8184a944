// Stand-in for Google Play services (com.google.android.gms, not served by any registry here in a
// version with the names the app uses): only the members the current screens call.
package com.google.android.gms.common.api;

/**
 * A client connection to Google Play services. The current screens only keep a reference and ask
 * whether it is connected; there is no Play services process here, so no client ever connects.
 */
public abstract class GoogleApiClient {

    /** Starts connecting; the outcome would be reported to the caller's callbacks. */
    public abstract void connect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();
}
