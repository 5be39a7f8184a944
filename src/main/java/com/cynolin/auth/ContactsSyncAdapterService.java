/*
 * Binds the sync framework to a single adapter, kept in a static field so every bind in the
 * process returns the same binder. Each sync runs on the adapter's worker thread and ends as soon
 * as the start request for XMPPService is sent. The framework therefore counts the sync as
 * finished without waiting for that service.
 */
package com.cynolin.auth;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

/**
 * Gives the sync framework one shared adapter. A sync does no work here itself; it only asks
 * XMPPService to synchronize.
 */
public class ContactsSyncAdapterService extends Service {
    private static SyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private SyncAdapter getSyncAdapter() {
        if (syncAdapter == null)
            syncAdapter = new SyncAdapter(this);
        return syncAdapter;
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {
        private Context context;

        public SyncAdapter(Context context) {
            // With true, initialization sync requests are handled by the base class, which marks
            // the account syncable without calling onPerformSync.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras,
                                  String authority, ContentProviderClient provider, SyncResult syncResult) {
            try {
                // A cancelled sync is dropped quietly, leaving syncResult untouched.
                performContactSync(context, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {
            }
        }
    }

    /**
     * Starts XMPPService with "synchro". While the user is not logged in, nothing is started.
     */
    private static void performContactSync(Context context, Account account, Bundle extras,
                                           String authority, ContentProviderClient provider,
                                           SyncResult syncResult) throws OperationCanceledException {

        Log.d("ContactsSyncAdapterService", "realizando sincronización");

        if (SessionManager.isLoggedIn(context)) {
            Intent intent = new Intent(context, XMPPService.class);
            intent.putExtra(XMPPService.EXTRA_FORCE_SYNCHRONIZATION, true);

            Log.d("ContactsSyncAdapterService", "Lanzando intent");
            // startService returns at once, so this sync completes before the service does any
            // work and reports no errors or counts through syncResult.
            context.startService(intent);
        }
    }

}
