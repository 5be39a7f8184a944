/*
 * Holds one process-wide set of XMPP login settings (user, password, host, domain, port), plus a
 * country list and a password-changed flag, and mirrors them to a private SharedPreferences file.
 * getCredentials builds the single instance on first use and fills it from disk through loadPref,
 * which in turn runs checkMigrate to pull values from an older unsalted file. Keys and the five
 * login values pass through Salt.with on write and Salt.without on read, while the country list
 * and the flag are stored as given. Field access is guarded by the instance monitor, and the
 * static instance reference by the class monitor.
 */
package com.cynolin.datatypes;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.feeligo.library.Feeligo;
import com.cynolin.R;
import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import hugo.weaving.DebugLog;

import java.util.Locale;

/**
 * Stores the bundle credentials.
 * Backed by a singleton.
 */
public class CynolinXMPPCredentials {

	/**
	 * Passed through Salt.with before use as a file name; checkMigrate opens this same name
	 * unsalted as the older file.
	 */
	public static final String CREDENTIALS_FILENAME = "credentials.pref";
	
	private static final String PARAM_HOST = "bundle_host";
	private static final String PARAM_USER = "bundle_user";
	private static final String PARAM_PASS = "bundle_pass";
	private static final String PARAM_DOMAIN = "bundle_domain";
	private static final String PARAM_PORT = "bundle_port";
	private static final String PARAM_PASSCHANGED = "changed";
    private static final String PARAM_COUNTRY_LIST = "country_list";

	private static final String TAG = "CynolinXMPPCredentials";
	
	/**
	 * Volatile so the double-checked locking in getCredentials publishes only a fully loaded
	 * instance.
	 */
	private volatile static CynolinXMPPCredentials self=null;
	private String xmppLog=null;
	private String xmppPass=null;
	private String xmppDomain=null;
	private String xmppHost=null;
	private String xmppPort=null;
    private String countryList=null;
	private boolean passChanged=false;
	
	public static CynolinXMPPCredentials getCredentials(final Context ctx){
		CynolinXMPPCredentials s = self;
	    // The fast path reads the volatile field once into a local; the lock is taken only while
	    // no instance exists yet.
	    if ( s == null) {
			synchronized(CynolinXMPPCredentials.class){
			    s = self;
			    if (s == null) {
			        s = new CynolinXMPPCredentials();
			        // Loading happens before assignment to self, so no other thread can obtain an
			        // instance whose fields are still unset.
			        s.loadPref(ctx);
			        self = s;
			    }
			}
		}
		return s;
	}
	
	/**
	 * Drops the shared instance so the next getCredentials rebuilds it from disk, then blanks the
	 * fields on this instance, which callers may still hold; the country list is left as it is.
	 */
	private void reset(){
        com.cynolin.utils.logs.Log.d("Cynolin", "CynolinXMPPCredentials reset ");
	    synchronized(CynolinXMPPCredentials.class){
	        self = null;
		}
	    synchronized(this){
			setXmppLog(null);
			setXmppPass(null);
			setXmppDomain(null);
			setXmppHost(null);
			setXmppPort(null);
			setPassChanged(false);
	    }
	}
	 	
	@DebugLog
	public synchronized String getXmppLog() {
		return xmppLog;
	}

	public synchronized String getXmppPass() {
		return xmppPass;
	}

	public synchronized String getXmppDomain() {
		return xmppDomain;
	}

	/**
	 * Fields are read under the instance lock so every value written comes from one consistent
	 * state; the editor is handed to AbstractPrefsPersistStrategy after the lock is released.
	 */
	public void toPref(final Context c) {
		final SharedPreferences.Editor editor = c
				.getSharedPreferences(
						Salt.with(CynolinXMPPCredentials.CREDENTIALS_FILENAME),
						Context.MODE_PRIVATE).edit();
        com.cynolin.utils.logs.Log.d(TAG, "CynolinXMPPCredentials toPref xmppLog "+xmppLog);
		synchronized(this){
	        editor.putString(Salt.with(PARAM_USER), Salt.with(xmppLog));
	        editor.putString(Salt.with(PARAM_PASS), Salt.with(xmppPass));
	        editor.putString(Salt.with(PARAM_HOST), Salt.with(xmppHost));
	        editor.putString(Salt.with(PARAM_DOMAIN), Salt.with(xmppDomain));
	        editor.putString(Salt.with(PARAM_PORT), Salt.with(xmppPort));
            editor.putString(PARAM_COUNTRY_LIST, countryList);
	        editor.putBoolean(PARAM_PASSCHANGED, passChanged);
		}
        AbstractPrefsPersistStrategy.persist(editor);
	}
	
	private void loadPref(final Context c) {
		final SharedPreferences prefs = c
				.getSharedPreferences(
						Salt.with(CynolinXMPPCredentials.CREDENTIALS_FILENAME),
						Context.MODE_PRIVATE);
        String username = Salt.without(prefs.getString(Salt.with(PARAM_USER), null));
        // Lower-casing with Locale.US keeps the result independent of the device locale, e.g.
        // "Alice" becomes "alice"; null or empty names are kept unchanged.
        if (!TextUtils.isEmpty(username))
            username = username.toLowerCase(Locale.US);
		synchronized(this){
			setXmppLog(username);
			setXmppPass(Salt.without(prefs.getString(Salt.with(PARAM_PASS), null)));
			setXmppHost(Salt.without(prefs.getString(Salt.with(PARAM_HOST), null)));
			setXmppDomain(Salt.without(prefs.getString(Salt.with(PARAM_DOMAIN), null)));
			setXmppPort(Salt.without(prefs.getString(Salt.with(PARAM_PORT), null)));
			// Runs before the country list and the flag are read, so if a migration happens, its
			// toPref call writes those two fields with the values this instance holds at that
			// moment.
			checkMigrate(c);
            setCountryList(prefs.getString(PARAM_COUNTRY_LIST, null));
			setPassChanged(prefs.getBoolean(PARAM_PASSCHANGED, false));
		}
	}	
	
	/**
	 * Blanks the fields and then writes the blanked values back through toPref.
	 */
	public void clearFromDisc(final Context ctx){
		reset();
		toPref(ctx);
	}

    /**
     * Deferred action returned by setXmppLog; callers that drop it, such as loadPref, reset and
     * checkMigrate, never start Feeligo.
     */
    public interface FeeligoActivator {
        void activate(Context c);
    }

    public FeeligoActivator setXmppLog(final String xmppLog) {
        synchronized(this){
            this.xmppLog = xmppLog;
        }

        // Initialize Feeligo
        return new FeeligoActivator() {
            @Override
            public void activate(final Context context) {
                synchronized(CynolinXMPPCredentials.this){
                    // Reads the user name at activation time rather than the value given to
                    // setXmppLog, and skips Feeligo.init while it is null.
                    if (CynolinXMPPCredentials.this.xmppLog != null) {
                        Feeligo.init(context, context.getString(R.string.feeligoDomain), CynolinXMPPCredentials.this.xmppLog);
                    }
                };
            }
        };
    }

	public synchronized void setXmppPass(String xmppPass) {
		this.xmppPass = xmppPass;
	}

	public synchronized void setXmppDomain(String xmppDomain) {
		this.xmppDomain = xmppDomain;
	}

	public synchronized void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}

	public synchronized void setXmppPort(String xmppPort) {
		this.xmppPort = xmppPort;
	}

    public synchronized String getCountryList() {
        return countryList;
    }

    public synchronized void setCountryList(String countryList) {

        this.countryList = countryList;
    }

    /**
     * Acts only when no user name came from the salted file: it then reads the older file with
     * plain keys and, if that has a user name, copies all five values, rewrites them in salted
     * form via toPref and clears the older file.
     */
    public synchronized void checkMigrate(final Context ctx){
        com.cynolin.utils.logs.Log.d(TAG, "CynolinXMPPCredentials checkMigrate xmppLog "+xmppLog);
		if(TextUtils.isEmpty(xmppLog)){
			final SharedPreferences oldPref = ctx.getSharedPreferences("credentials.pref", Context.MODE_PRIVATE);
			String username = oldPref.getString("bundle_user", null);
            if (!TextUtils.isEmpty(username))
                username = username.toLowerCase(Locale.US);
			setXmppLog(username);
			if(!TextUtils.isEmpty(xmppLog)){
       			setXmppPass(oldPref.getString("bundle_pass", null));
       			setXmppHost(oldPref.getString("bundle_host", null));
       			setXmppDomain(oldPref.getString("bundle_domain", null));
       			setXmppPort(oldPref.getString("bundle_port", null));
       			toPref(ctx);
       			oldPref.edit().clear().commit();
			}
		}
	}

	public synchronized boolean isPassChanged() {
		return passChanged;
	}

	public synchronized void setPassChanged(boolean passChanged) {
		this.passChanged = passChanged;
	}

	
}
