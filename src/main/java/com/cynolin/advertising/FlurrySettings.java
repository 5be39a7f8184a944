/*
 * Holds the Flurry constants; FlurryHelper passes the API key to FlurryAgent.init at startup.
 */
package com.cynolin.advertising;

/**
 * Stores Flurry related information.
 */
public class FlurrySettings {

    public static final String APIKEY = "YOUR_FLURRY_API_KEY";
    public static final String ZONE_INTERSTITIAL = "49409";
    public static final String ZONE_OFFERWALL = "cynolin_android";

}
