/*
 * Guesses the country most of the user's phone contacts belong to, stores its ISO region code in
 * private shared preferences, and announces the refresh on the event bus.
 * sendContactsCountriesPrefix groups telephony numbers by a rough prefix, counts each group while
 * keeping the latest number seen, takes the largest group from a priority queue, and resolves its
 * sample number to a region with libphonenumber using the profile's country code. getTopCountry
 * reads the stored code back, and getInstance creates the single instance lazily on the
 * application context.
 */
package com.cynolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.CountriesRefreshedEvent;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import hugo.weaving.DebugLog;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class CountryFlagsHelper {
    public static final String HOST_BASE = "http://media.example/flags/";
    public static final String COUNTRYFLAGS_PREF = "countryflags_pref";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CountryFlagsHelper sInstance;

    private SharedPreferences mPreferences;

    private static final String TOP_COUNTRY = "first_country";

    private static final String TAG = "CountryFlagsHelper";

    public static CountryFlagsHelper getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (CountryFlagsHelper.class) {
                if (sInstance == null) {
                    // Built on the application context so the long-lived instance does not hold on
                    // to an activity.
                    sInstance = new CountryFlagsHelper(ctx.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private CountryFlagsHelper(Context ctx) {
        mPreferences = ctx.getSharedPreferences(COUNTRYFLAGS_PREF, Context.MODE_PRIVATE);
    }

    @DebugLog
    public String getTopCountry() {
        // Null until a country has been stored, and again after a run that could not resolve a
        // region.
        return mPreferences.getString(TOP_COUNTRY, null);
    }

    public void sendContactsCountriesPrefix(Context context, List<Contact> contactList) {

        // Keys are "contact_" plus the group prefix; each value pairs the group's count with the
        // latest full number seen in it.
        HashMap<String, Map.Entry<Integer, String>> countriesToSend = new HashMap<String, Map.Entry<Integer, String>>();
        // Read only phone numbers confirmed contacts thanks to Network.TELEPHONY
        for(Contact contact : contactList)
            for(Network network : contact.getNetworkList()) {
                if(network.getType() == Network.TELEPHONY) {

                    String netId = network.getNetworkId();

                    // Remove + character
                    netId = netId.replace("+", "");

                    // Heuristic: numbers are grouped by their first two digits, except numbers
                    // starting with 1, which are all grouped under country code 1.
                    if(netId.length() >= 4) {
                        String countryCode;
                        // Numbers shorter than four digits are skipped; "+34612345678" becomes
                        // "34612345678" and goes to group "34", while "+14155550123" goes to group
                        // "1".
                        if(netId.startsWith("1")) {
                            countryCode = "1";
                        } else {
                            countryCode = netId.substring(0, 2);
                        }

                        // Create key-entry object
                        Map.Entry<Integer, String> actualValue = countriesToSend.get("contact_" + countryCode);
                        if (actualValue == null) {
                            // The sample keeps the original networkId, including its "+", for the
                            // region lookup below.
                            Map.Entry<Integer, String> newEntry = new AbstractMap.SimpleEntry<Integer, String>(1, network.getNetworkId());
                            countriesToSend.put("contact_" + countryCode, newEntry);
                        } else {
                            // SimpleEntry instances are replaced rather than updated: the count
                            // goes up by one and the sample becomes this latest number.
                            Map.Entry<Integer, String> newEntry =
                                    new AbstractMap.SimpleEntry<Integer, String>(actualValue.getKey() + 1, network.getNetworkId());
                            countriesToSend.remove("contact_" + countryCode);
                            countriesToSend.put("contact_" + countryCode, newEntry);
                        }
                    }
                }
            }

        // Find the country with most contacts
        Comparator<Map.Entry<String, Map.Entry<Integer, String>>> valueComparator =
                (lhs, rhs) -> rhs.getValue().getKey().compareTo(lhs.getValue().getKey());

        // The comparator reverses count order, so poll returns the largest group; groups with
        // equal counts come out in no defined order.
        PriorityQueue<Map.Entry<String, Map.Entry<Integer, String>>> highestEntries =
                new PriorityQueue<>(1, valueComparator);

        for (Map.Entry<String, Map.Entry<Integer, String>> entry : countriesToSend.entrySet()) {
            Log.d(TAG, "[sendContactsCountriesPrefix] key: " + entry.getKey() + " count:" + entry.getValue().getKey());
            highestEntries.offer(entry);
        }

        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Null when no contact had a usable telephony number; the stored country then stays
        // unchanged, but the event below is still posted.
        Map.Entry<String, Map.Entry<Integer, String>> entry = highestEntries.poll();
        if(entry != null) {
            String countryISO = null;
            // The profile's country code serves as the default region for numbers without a "+";
            // if parsing yields null, null is stored and getTopCountry then returns null.
            Phonenumber.PhoneNumber phoneNumberProto =
                    PhoneUtils.formatPhoneE164(phoneProfile.getCountryCode(), entry.getValue().getValue(), false);
            if (phoneNumberProto != null)
                countryISO = phoneUtil.getRegionCodeForNumber(phoneNumberProto);

            Log.d(TAG, "[sendContactsCountriesPrefix] higher:" + entry.getKey() + " count:" + entry.getValue().getKey()
                    + " example number(" + countryISO + "):" + entry.getValue().getValue());

            SharedPreferences.Editor e = mPreferences.edit();
            e.putString(TOP_COUNTRY, countryISO);
            AbstractPrefsPersistStrategy.persist(e);
        }

        // Posted on every call, so subscribers refresh even when no country was stored.
        RxBus.getInstance().post(new CountriesRefreshedEvent());
    }
}
