/*
 * Computes a fingerprint of the device's address book and saves or loads the last one, so a caller
 * can tell whether contacts changed between runs by comparing a fresh value with the stored one.
 * The fingerprint is CommonUtils.sha1 of a JSON array of [contact id, version] pairs, one for each
 * raw contact outside the app's own account type. Saved values live in the private preferences
 * file agendaSync.data under the key "sha1".
 */
package com.cynolin.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.cynolin.auth.SystemAccountsHelper;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import hugo.weaving.DebugLog;

import org.json.JSONArray;

public class NativeAgendaUtils {

    private static final String TAG = "NativeAgendaUtils";

    public static final String AGENDA_SYNC_FILE = "agendaSync.data";

    @DebugLog
    public static String getNativeContactsFingerprint(Context ctx) {
        JSONArray contactsJSON = new JSONArray();

        // A raw contact's VERSION changes when that row is edited, so the id/version pair changes
        // whenever a contact does. The query's "IS NULL" branch keeps contacts that have no
        // account type, because in SQL a NULL value fails NOT LIKE as well.
        String[] projection = new String[]{
                RawContacts.CONTACT_ID,
                RawContacts.VERSION
        };

        // Getting cynolin account so we can exclude its contacts
        Account account = SystemAccountsHelper.createOrGetAccount(ctx);

        // Query contacts
        Cursor cur = ctx.getContentResolver().query(RawContacts.CONTENT_URI, projection,
                RawContacts.ACCOUNT_TYPE + " IS NULL" + " OR " + RawContacts.ACCOUNT_TYPE + " NOT LIKE ?",
                new String[]{account.type}, null);

        if (cur != null) {
            // Iterate over contacts
            while (cur.moveToNext()) {
                // Each raw contact becomes one inner array such as [42,"3"]. A contact joined from
                // several raw contacts therefore appears once for each of them, all with the same
                // CONTACT_ID.
                JSONArray entry = new JSONArray();

                // Retrieve fields
                long uuid = cur.getLong(cur.getColumnIndex(RawContacts.CONTACT_ID));
                String version = cur.getString(cur.getColumnIndex(RawContacts.VERSION));

                entry.put(uuid);
                entry.put(version);
                contactsJSON.put(entry);
            }
            cur.close();
        }

        // If the query returns no cursor or no rows, the hash is taken over "[]", so that case
        // still produces a stable value.
        return CommonUtils.sha1(contactsJSON.toString());
    }


    @DebugLog
    public static void saveNewSha1(Context context, String value) {
        Log.d(TAG, "[saveNewSha1] value:" + value);
        // A null or empty value is ignored, and the previously saved fingerprint stays in place.
        if(!TextUtils.isEmpty(value)) {
            SharedPreferences sharedPref = context.getSharedPreferences(AGENDA_SYNC_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("sha1", value);
            AbstractPrefsPersistStrategy.persist(editor);
        }
    }

    public static String getSha1(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(AGENDA_SYNC_FILE, Context.MODE_PRIVATE);
        // Returns null until saveNewSha1 has stored a value.
        return sharedPref.getString("sha1", null);
    }
}
