package com.cynolin.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class SystemAccountsHelper {
	
	private static final String TAG = "SystemAccountsHelper";

	@DebugLog
	public static Account createOrGetAccount(Context ctx) {
		AccountManager am = AccountManager.get(ctx);
		return createOrGetAccount(am);
	}
	
	/**
	 * @return The created (if doesn't exists) or obtained (if already created before) account, if the method fails it returns null. 
	 */
	@DebugLog
	public static Account createOrGetAccount(AccountManager am) {
		Account ret = null;
		// Only the first account of this type is ever used. When none exists, one is built and
		// named after the stored XMPP login.
		if(am.getAccountsByType("com.cynolin").length == 0){ // If there isn't an UppTalk account on System,
			Log.i(TAG, "Isn't exists accounts of UppTalk on system, creating it.");
			// It obtains the stored XMPP credentials
			CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(CynolinApplication.getInstance());
			String user = credentials.getXmppLog();
			String password = credentials.getXmppPass();
			// With no stored login, nothing is added and null is returned, so callers must handle
			// null.
			if(user != null) {
				// It creates a new Account
				ret = new Account(user, "com.cynolin");
				// And it stores it in AccountManager with the password and no user data.
				am.addAccountExplicitly(ret, password, null);
			}
		} else { // If the account already exists in the system,
			Log.d(TAG, "Retrieving already existent account in system.");
			ret = am.getAccountsByType("com.cynolin")[0];
		}
		return ret;
	}

	/**
	 * Deletes all the contacts in the system that are owned by UppTalk account.
	 * @param context is the context from where this method is called.
	 */
	@DebugLog
	public static void deleteAllContacts(Context context) {
		// Step 1: It obtains the account
		Account account = SystemAccountsHelper.createOrGetAccount(context);
		// The lookup above may itself add the account before any contacts are deleted.
		if(account == null) { // If there isn't an account, then it won't be able to delete contacts
			Log.e(TAG, "Can't delete UppTalk contacts, account is null");
		} else { // If there is already an account,
			// Step 2: It builds the Content Provider Query
			String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?" + " AND " +
					ContactsContract.RawContacts.ACCOUNT_NAME + " = ?";
			String[] selectionArgs = { account.type, account.name };
			// Marking the delete as coming from a sync adapter removes the raw contacts at once,
			// instead of only flagging them as deleted for a later sync.
			Uri deleteUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(true))
					.build();
			// Step 3:  Execute Query
			ContentResolver contentResolver = context.getContentResolver();
			int numRowDeleted = contentResolver.delete(deleteUri, selection, selectionArgs);
			Log.d(TAG, "Raw contacts deleted ==> " + numRowDeleted);
		}
	}
	
}
