// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android, not served by any registry here): only
// what CynolinApplication uses.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/** The Twitter core kit, started through Fabric.with; it holds the auth config. */
public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
