// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber.ads;

/** Kind of ad a request was for. */
public enum AdFormat {
    OFFER_WALL
}
