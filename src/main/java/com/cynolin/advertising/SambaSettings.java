/*
 * Holds the Samba publisher id, signing key and endpoint, which SambaOfferwall combines into a
 * signed offerwall URL.
 */
package com.cynolin.advertising;

/**
 * Stores Samba related information.
 */
public class SambaSettings {

    public static final String COMMON_PUBLISHER_ID = "YOUR_SAMBA_PUBLISHER_ID";
    public static final String SECRET_KEY = "YOUR_SAMBA_SECRET_KEY";

    public static final String ENDPOINT = "http://publishers.sambamobile.com";

}
