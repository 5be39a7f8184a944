/*
 * Holds the Fyber constants: three string credentials and one integer request code, all public
 * static final and fixed at compile time.
 */
package com.cynolin.advertising;

/**
 * Stores Fyber related information.
 */
public class FyberSettings {

    public static final String APP_ID = "YOUR_FYBER_APP_ID";
    public static final String SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
    public static final String FYBER_API_KEY = "YOUR_FYBER_API_KEY";
    public static final int OFFERWALL_REQUEST_CODE = 9510;

}
