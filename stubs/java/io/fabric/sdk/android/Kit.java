// Stand-in for the Fabric SDK (io.fabric.sdk.android, not served by any registry here): only what
// CynolinApplication uses.
package io.fabric.sdk.android;

/** A library that Fabric.with starts (Crashlytics, TwitterCore, TweetComposer). */
public abstract class Kit {
}
