package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import org.xbill.DNS.ResolverConfig;

/**
 * This Receiver receives any changes in the Wifi and Cellular connection status and then will notify the SERVICE with
 * the relevant information regarding the NetworkStatus.
 * <p/>
 * This class is used to start and stop the XMPPService.
 */
public class ServiceConnectionChangeReceiver extends BroadcastReceiver {

    static final String TAG = "ServiceConnectionChangeReceiver";

    /**
     * Starts XmppService
     **/
    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-reads the DNS resolver settings on every broadcast, since the servers can change with
        // the network.
        ResolverConfig.refresh();
        // do not receive any start services if the user has not been configured
        if (SessionManager.isLoggedIn(context)) {
            Log.d(TAG, "onReceive intent.getAction() ");
            //if the device is shutting down
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                Log.d(TAG, "onReceive intent.getAction() ACTION_SHUTDOWN ");
                Intent i = new Intent(context, XMPPService.class);
                context.stopService(i);
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "onReceive intent.getAction() CONNECTIVITY_ACTION ");
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // Exactly one of the two branches runs: no network or not connected sends
                // "disconnect", and a connected network sends "connect".
                if (networkInfo == null || !networkInfo.isConnected()) {
                    // and run disconnect at services
                    Log.d(TAG, "we got disconnected");
                    Intent i = new Intent(context, XMPPService.class);
                    i.putExtra("disconnect", true);
                    context.startService(i);
                }

                if (networkInfo != null && networkInfo.isConnected()) {
                    // and run connect at services
                    Log.d(TAG, "we got connected");
                    Intent i = new Intent(context, XMPPService.class);
                    i.putExtra("connect", true);
                    context.startService(i);
                }
            }
        }
    }


    @DebugLog
    public static void initNetworkStatus(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            Log.d(TAG, "Init: ACTIVE NetworkInfo: " + networkInfo.toString());
        }
    }
}
