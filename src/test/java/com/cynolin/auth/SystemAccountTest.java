/*
 * Robolectric tests cover the Android system account of type "com.cynolin" and the contacts sync
 * adapter. The account's name and password come from the stored XMPP credentials. LoginActivity
 * adds it once, whether created directly or through the intent the authenticator service's
 * addAccount returns. The sync adapter starts XMPPService with a forced-sync extra only once the
 * session is logged in.
 */
package com.cynolin.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.cynolin.R;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The system account of the app and its contacts sync adapter. */
@RunWith(RobolectricTestRunner.class)
public class SystemAccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginActivityAddsTheAccountOnce() {
        AccountHelper.setXMPPCredentials(app, "34600000001", "secret");
        // LoginActivity adds the account and finishes in onCreate; the second creation must not
        // add a duplicate.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(first.isFinishing());
        Robolectric.buildActivity(LoginActivity.class).create();

        Account[] accounts = AccountManager.get(app).getAccountsByType("com.cynolin");
        assertEquals(1, accounts.length);
        assertEquals("34600000001", accounts[0].name);
        // The account password is the stored XMPP password.
        assertEquals("secret", AccountManager.get(app).getPassword(accounts[0]));
    }

    @Test
    public void accountIsAddedThroughTheAuthenticator() throws Exception {
        AccountHelper.setXMPPCredentials(app, "34600000001", "secret");
        // As the system finds and binds the authenticator of the account type.
        Intent bind = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        // Resolves the authenticator by its action within the app's package, as the system does,
        // reading the meta-data that points at the authenticator XML.
        ResolveInfo found = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        assertEquals(AccountAuthenticatorService.class.getName(), found.serviceInfo.name);
        assertEquals(R.xml.authenticator, found.serviceInfo.metaData.getInt("android.accounts.AccountAuthenticator"));
        // AbstractAccountAuthenticator checks that its caller holds ACCOUNT_MANAGER, which the
        // system has when it calls an authenticator.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        AccountAuthenticatorService service = Robolectric.buildService(AccountAuthenticatorService.class).create().get();
        // A one-element array lets the anonymous callback hand its bundle back; reading it right
        // after addAccount relies on onResult having been called before the call returns.
        Bundle[] result = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(service.onBind(bind)).addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { result[0] = value; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int errorCode, String errorMessage) { }
        }, "com.cynolin", null, null, new Bundle());

        // The authenticator does not add the account itself; it answers with an intent to start
        // LoginActivity.
        Intent login = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Creating LoginActivity from that intent is what adds the account.
        Robolectric.buildActivity(LoginActivity.class, login).create();
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.cynolin");
        assertEquals(1, accounts.length);
        assertEquals("34600000001", accounts[0].name);
    }

    @Test
    public void contactsSyncAsksXmppServiceToSynchronizeWhenLoggedIn() {
        AbstractThreadedSyncAdapter adapter = adapter();
        Account account = new Account("34600000001", "com.cynolin");
        adapter.onPerformSync(account, new Bundle(), "com.android.contacts", null, new SyncResult());
        // While logged out, the sync starts no service.
        assertNull("logged out: no sync", shadowOf(app).getNextStartedService());

        SessionManager.isLoggedIn(app); // the first opening has read the session
        SessionManager.setIsLoggedIn(app, true);
        adapter.onPerformSync(account, new Bundle(), "com.android.contacts", null, new SyncResult());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), sync.getComponent().getClassName());
        // The default of false means a missing extra fails the check.
        assertTrue(sync.getBooleanExtra(XMPPService.EXTRA_FORCE_SYNCHRONIZATION, false));
    }

    /** The adapter behind the binder the sync framework gets from the service. */
    private static AbstractThreadedSyncAdapter adapter() {
        ContactsSyncAdapterService service = Robolectric.buildService(ContactsSyncAdapterService.class).create().get();
        // onBind is called so the service sets up its adapter before the static field is read.
        service.onBind(new Intent("android.content.SyncAdapter"));
        // Reads the static field named syncAdapter by reflection; renaming that field breaks this
        // helper.
        return ReflectionHelpers.getStaticField(ContactsSyncAdapterService.class, "syncAdapter");
    }
}
