/*
 * Builds the billing key from fixed parts, and writes and reads the developer payload attached to
 * purchases. getPayload and getUUIDFromPurchase work as a pair. The payload is the XMPP login,
 * domain, password and a request UUID joined with "@" and ":" and passed through Salt.with.
 * Reading it applies Salt.without and takes the third colon-separated field as the UUID.
 */
package com.cynolin.payments;

import android.content.Context;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.payments.util.Purchase;
import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Log;

import java.util.UUID;

public class GoogleInAppBillingUtils {

    public static final String TAG = "GoogleInAppBillingUtils";

    /**
     * Reassembles the billing key from its salted parts.
     *
     * @return The key with the salt removed.
     */
    public static String generateKey() {

        final String part1 =
                "NDx4LnkacTZ7VxIEWQdZNwkPCXI4JHQqcTF_O3hhQTR8JXkycx9yczgkdC1BQgc";
        final String part2 =
                "hY0c2ImcVeTZ8CGh0NR4eR2QxYgFpdTAXBxlUG2IzD2A-GAUvd";
        final String part3 =

                "EJlAXUITSRjCWIJQUtsU";
        final String part4 =
                "xozWi9cAV0zXHYJDwFfSSZ8EU8FLy9wXGIiBhBOej07VEdRHVIeb101AlkY";
        final String part5 =
                "SkFdG00JFgFpGAc_XBV9X0AUUDRIM18qVX8DB1cZX";
        final String part6 =
                "RddFkpmPSVLJgYXAkt2fB4ZclRUGnQtc3VALF";
        final String part7 =
                "YncRVcDWleGEN5KUYHRw5baUoYXBVFOwE2SUkUJAY9Rh1CFkpFKB4EAnk7ahd1Zkg4Qj1EHnIubFUUM2QGZBkAPlx7SiBcDgdEe";
        final String part8 =
                "xNfQzNaZB9_QWdNDFYQEQcoVxsAPA9mQD95GXY7QDNbaA89A";
        final String part9 =
                "SR7KVcaXmA_Q0kcRAFoFAhgPBtTAlwmUhVqY";
        final String part10 =
                "j0hWSN4XwI1CXoYB0A1ADkAPQF5LiRwR0MfRjcSYC4YYg1zQgkaS2MwH2YnQSF5PHhhODc";
        // The parts are joined in this order before Salt.without is applied, so reordering or
        // editing any part changes the key.
        final String b64key = part1 + part2 + part3 + part4 + part5 + part6 + part7 + part8 + part9 + part10;
        return Salt.without(b64key);
    }

    public static UUID getUUIDFromPurchase(final Purchase purchase) {
        // Stays null for a missing or malformed payload, so callers must handle null.
        UUID result = null;
        final String payload = purchase.getDeveloperPayload();
        if (payload != null) {
            final String[] arr = Salt.without(payload).split(":");
            // Exactly three fields are expected (login@domain, password, UUID); a colon inside any
            // credential changes the count, and the method then returns null.
            if (arr.length != 3) {
                Log.w(TAG, "Incorrect payload found");
            }
            else {
                // UUID.fromString throws IllegalArgumentException if the third field is not a
                // valid UUID.
                result = UUID.fromString(arr[2]);
            }
        }
        return result;
    }

    public static String getPayload(final UUID requestUUID,
            final Context context) {
        final CynolinXMPPCredentials credentials =
                CynolinXMPPCredentials.getCredentials(context);
        // The separators must match the split(":") in getUUIDFromPurchase, which expects the UUID
        // last.
        return Salt.with(credentials.getXmppLog() + "@"
                                 + credentials.getXmppDomain() + ":"
                                 + credentials.getXmppPass() + ":"
                                 + requestUUID);
    }
}
