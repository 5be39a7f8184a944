// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android, not served by any registry here): only
// what CynolinApplication uses.
package com.twitter.sdk.android.core;

/** The app's Twitter consumer key and secret. */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
