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

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.service.MainService;
import com.cynolin.utils.logs.Logger;

/**
 * Gives the sync framework one shared adapter. A sync does no work here itself; it only asks
 * MainService to synchronize.
 */
public class ContactsSyncAdapterService extends Service {
    /**
     * Static, so every bind returns the same adapter, which keeps the first service instance as
     * its context.
     */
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
            // autoInitialize is true, so an account whose syncable state is unknown is made
            // syncable without a separate initialization sync.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras,
                                  String authority, ContentProviderClient provider, SyncResult syncResult) {
            // A cancelled sync ends silently, and nothing is recorded in syncResult.
            try {
                performContactSync(context, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {
            }
        }
    }

    /**
     * Starts MainService with "synchro". It adds "push" only when push can be used, is enabled,
     * and the session allows push sync. While the session's last sync timestamp is 0 or less,
     * nothing is started.
     */
    private static void performContactSync(Context context, Account account, Bundle extras,
                                           String authority, ContentProviderClient provider,
                                           SyncResult syncResult) throws OperationCanceledException {

        Logger.debug("ContactsSyncAdapterService", "realizando sincronización");
        final UserSession session = CynolinApplication.getInstance().userSession;

        Logger.debug("ContactsSyncAdapterService", "realizando sincronización getLastSyncTimestamp " + session.getLastSyncTimestamp());

        if (session != null && session.getLastSyncTimestamp() > 0) {
            Intent intent = new Intent(context, MainService.class);
            intent.putExtra("synchro", true);

            if (DialogHelper.canUsePush(context) && DialogHelper.isPushEnabled(context)) {
                if (CynolinApplication.getInstance().userSession.isPushSyncEnabled()) {
                    intent.putExtra("push", true);
                }
            }
            Logger.debug("ContactsSyncAdapterService", "Lanzando intent");
            context.startService(intent);
        }
    }

}
