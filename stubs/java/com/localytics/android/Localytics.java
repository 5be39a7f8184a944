// Stand-in for the Localytics SDK (com.localytics.android, not served by any registry here): only
// its named API that the current app calls (the obfuscated a()/b()/... members of older builds are
// left out). Nothing is uploaded; events are logged to logcat under "Localytics".
package com.localytics.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/** Analytics sessions, events and profile attributes. */
public final class Localytics {

    private static final String TAG = "Localytics";

    /** Where a profile attribute is stored. */
    public enum ProfileScope {
        APPLICATION,
        ORGANIZATION
    }

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
        Log.d(TAG, "autoIntegrate");
    }

    public static void integrate(Context context) {
        Log.d(TAG, "integrate");
    }

    public static void openSession() {
        Log.d(TAG, "openSession");
    }

    public static void closeSession() {
        Log.d(TAG, "closeSession");
    }

    public static void upload() {
    }

    public static void tagEvent(String event) {
        tagEvent(event, null);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        Log.d(TAG, "tagEvent " + event + (attributes != null ? " " + attributes : ""));
    }

    public static void tagScreen(String screen) {
        Log.d(TAG, "tagScreen " + screen);
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice,
                                    Map<String, String> attributes) {
        Log.d(TAG, "tagPurchased " + itemName + " " + itemId + " " + itemType + " " + itemPrice
                + (attributes != null ? " " + attributes : ""));
    }

    public static void setProfileAttribute(String key, String value) {
        setProfileAttribute(key, value, ProfileScope.APPLICATION);
    }

    public static void setProfileAttribute(String key, String value, ProfileScope scope) {
        Log.d(TAG, "profile " + scope + " " + key + " = " + value);
    }

    public static void setCustomerId(String customerId) {
        Log.d(TAG, "customerId = " + customerId);
    }

    public static void setCustomerEmail(String email) {
        Log.d(TAG, "customerEmail = " + email);
    }

    /** Push through Localytics needs GCM, which is not available here: only logged. */
    public static void registerPush(String senderId) {
        Log.d(TAG, "registerPush " + senderId);
    }

    public static void handlePushNotificationOpened(Intent intent) {
    }

    public static void handleTestMode(Intent intent) {
    }
}
