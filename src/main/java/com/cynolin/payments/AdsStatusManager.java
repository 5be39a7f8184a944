/*
 * Records in a private preferences file whether ads are turned off and whether a purchase is
 * owned, storing each flag as one of two strings rather than as a boolean. The positive and
 * negative markers are each built by passing a fixed phrase plus the device id through Salt.with.
 * Readers default to the negative marker and treat only an exact match with the positive marker as
 * true. The file name and keys also go through Salt.with, so every read and write must use the
 * same transformed names.
 */
package com.cynolin.payments;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Salt;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import hugo.weaving.DebugLog;

public class AdsStatusManager
{

    public static final String PREF_ACTIVATED = "activated";
    public static final String PREF_OWNED = "owned";
    public static final String PREF_FILE = "payments_preferences";

    // Need to be ensured that this values never going to change.
    public static final String VALUE_ACTIVE = "ads active";
    public static final String VALUE_INACTIVE = "ads inactive";

    /**
     * Marker stored for a false flag, and the default when a key is missing; it includes the
     * device id, like the positive marker below.
     */
    public static String getNegativeValue(final Context context)
    {
        return Salt.with(VALUE_INACTIVE + CommonUtils.getDeviceId(context));
    }

    public static String getPositiveValue(final Context context)
    {
        return Salt.with(VALUE_ACTIVE + CommonUtils.getDeviceId(context));
    }

    @DebugLog
    public static boolean isAdsDisabled(final Context context)
    {
        // An owned purchase disables ads whatever the activated flag says, so the owned flag is
        // checked first.
        if (isPurchaseOwned(context)) {
            return true;
        }

        final SharedPreferences pref = context.getSharedPreferences(Salt.with(PREF_FILE), Context.MODE_PRIVATE);
        final String actualValue = pref.getString(Salt.with(PREF_ACTIVATED), getNegativeValue(context));
        // Any stored string other than the exact positive marker reads as false, and so does a
        // missing key, which yields the negative marker.
        return actualValue.equals(getPositiveValue(context));
    }

    public static void setAdsDisabled(final Context context, final boolean activated)
    {
        final SharedPreferences pref = context.getSharedPreferences(Salt.with(PREF_FILE), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(Salt.with(PREF_ACTIVATED), activated ? getPositiveValue(context) : getNegativeValue(context));

        // Saved through AbstractPrefsPersistStrategy.persist, whereas setPurchasesOwned commits
        // the editor directly.
        AbstractPrefsPersistStrategy.persist(e);
    }

    public static void setPurchasesOwned(Context context, boolean owned)
    {
        final SharedPreferences pref = context.getSharedPreferences(Salt.with(PREF_FILE), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(Salt.with(PREF_OWNED), owned ? getPositiveValue(context) : getNegativeValue(context));
        // SharedPreferences.commit writes synchronously before returning, unlike apply.
        e.commit();
    }

    private static boolean isPurchaseOwned(final Context context)
    {
        final SharedPreferences pref = context.getSharedPreferences(Salt.with(PREF_FILE), Context.MODE_PRIVATE);
        final String value = pref.getString(Salt.with(PREF_OWNED), getNegativeValue(context));
        return value.equals(getPositiveValue(context));
    }
}
