/*
 * Keeps signup-progress flags and the phone number awaiting verification in a private
 * SharedPreferences file. Each instance loads all values once on construction, and every setter
 * writes the whole set back at once, asynchronously by default. Instances are not cached, so each
 * get call rereads storage. An existing instance keeps its loaded fields and does not see writes
 * made through another instance.
 */
package com.cynolin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

public class SignupPreferences {
    private static final String PREF_FILE_NAME = "SignUpProcess";
    private static final String PREF_AC_CREATED = "ac_created";
    private static final String PREF_MUSTVERIFY = "ac_verify";
    private static final String PREF_PHONE = "verify_phone";
    public static final String PREF_SYNC = "sync_launched";

    private boolean accountCreated;
    private boolean mustVerify;
    private String verifyPhone;
    private Context context;
    private boolean syncLaunched;

    public static SignupPreferences get(Context context) {
        return new SignupPreferences(context);
    }

    /**
     * Removes every key in the file; with doAsync false it blocks on commit instead of handing the
     * editor off.
     */
    public static void clear(Context context, boolean doAsync) {
        SignupPreferences prefs = get(context);
        prefs.reset(doAsync);
    }

    private void reset(boolean doAsync) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        doSave(editor, doAsync);
    }

    private SignupPreferences(Context aContext) {
        context = aContext;
        loadValues();
    }

    /**
     * The setters return this for chaining, but each one saves on its own, so chaining three
     * setters writes the file three times.
     */
    public SignupPreferences setAccountCreated(boolean accountCreated) {
        this.accountCreated = accountCreated;
        save();
        return this;
    }

    public SignupPreferences setMustVerify(boolean mustVerify) {
        this.mustVerify = mustVerify;
        save();
        return this;
    }

    public String getVerifyPhone() {
        // An absent or null phone reads as an empty string, so callers never receive null.
        return verifyPhone==null?"":verifyPhone;
    }

    public SignupPreferences setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
        save();
        return this;
    }

    public boolean isSyncLaunched() {
        return this.syncLaunched;
    }

    public void setSyncLaunched(boolean syncLaunched) {
        this.syncLaunched = syncLaunched;
        save();
    }

    private void loadValues() {
        SharedPreferences prefs = getPreferences();

        accountCreated = prefs.getBoolean(PREF_AC_CREATED, false);
        mustVerify = prefs.getBoolean(PREF_MUSTVERIFY, false);
        syncLaunched = prefs.getBoolean(PREF_SYNC, false);
        verifyPhone = prefs.getString(PREF_PHONE, null);
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save() {
        save(true);
    }

    public void save(boolean doAsync) {
        SharedPreferences.Editor editor = getPreferences().edit();
        writeValuesAndSave(editor, doAsync);
    }

    private void writeValuesAndSave(@NonNull SharedPreferences.Editor editor, boolean doAsync) {
        editor.putBoolean(PREF_AC_CREATED, accountCreated);
        editor.putBoolean(PREF_MUSTVERIFY, mustVerify);
        editor.putBoolean(PREF_SYNC, syncLaunched);
        // A null phone removes the key instead of storing null, so loadValues later reads it back
        // as null.
        if (verifyPhone != null) {
            editor.putString(PREF_PHONE, verifyPhone);
        } else {
            editor.remove(PREF_PHONE);
        }
        doSave(editor, doAsync);
    }

    /**
     * doAsync true hands the editor to AbstractPrefsPersistStrategy.persist; false calls commit
     * and waits for the write.
     */
    private void doSave(@NonNull SharedPreferences.Editor editor, boolean doAsync) {
        if (doAsync) {
            AbstractPrefsPersistStrategy.persist(editor);
        } else {
            editor.commit();
        }
    }

}
