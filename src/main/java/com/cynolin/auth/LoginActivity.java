package com.cynolin.auth;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

/**
 * This activity creates the Upptalk account in the system if it does not exist yet
 * (or obtains the existing one) and finishes immediately, without showing any UI.
 * 
 * @see {@link AccountAuthenticatorActivity}
 */
public class LoginActivity extends AccountAuthenticatorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs on every creation, including recreation after a configuration change. Repeated
		// calls return the existing account rather than adding another.
		SystemAccountsHelper.createOrGetAccount(this); // Create if not exists
														// or get if create
														// before
		finish(); // Finish the activity
	}

}
