/*
 * The service builds one Authenticator in onCreate and hands its binder to each client that binds,
 * so the account manager reaches the authenticator's methods through that binder. Only addAccount
 * does anything: it answers with an intent for LoginActivity and leaves the account manager to
 * start it. Every other operation returns null.
 */
package com.cynolin.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Gives the system the authenticator of the "com.cynolin" account type. Adding an account opens
 * LoginActivity, which adds it from the stored XMPP credentials.
 */
public class AccountAuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here because onCreate always runs before onBind, which reads this field; without
        // it onBind would throw a NullPointerException.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client gets the binder of the same authenticator instance.
        return authenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {
        private Context context;

        public Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(context, LoginActivity.class);
            // The caller's response object rides in the intent, so the activity started from it
            // holds the handle through which the result of adding the account can be returned.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle bundle = new Bundle();
            // A bundle holding KEY_INTENT, rather than an account name and type, tells the account
            // manager to launch this intent. No account is added in this method.
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        /**
         * Null here and in the methods below means the authenticator returns no result bundle for
         * that operation.
         */
        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}
