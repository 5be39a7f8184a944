/*
 * Turns a connection status code into a colored Snackbar on the activity's coordinator view, and
 * reports whether a network is active and what kind it is. showSnackBar dismisses the Snackbar the
 * caller passes in before building the new one, takes the network label from getNetworkInfo for
 * the connected state, and returns the new Snackbar so the caller can hand it back as oldSnackbar
 * on the next status change.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;

import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

/**
 * Class that provides methods related to network connection.
 */
public class ConnectionUtils {

    private static final String TAG = "ConnectionUtils";

    // Connection status
    /** There is not internet connection. **/
    public static final int NO_INTERNET = 0;
    /** A connection is being established. **/
    public static final int CONNECTING = 1;
    /** Connected. **/
    public static final int CONNECTED = 2;
    /** The connection has failed. **/
    public static final int CONNECTION_FAILED = 3;

    /**
     * True only when the connectivity service is available and reports an active network; a
     * missing service yields false rather than an exception.
     */
    @DebugLog
    public static boolean checkConnection(Context c){
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    /**
     * Obtain a String with the internet connection type (mobile data, wifi...).
     * @param c Context used to access to the connectivity manager and the strings.
     * @return String with mobile data or wifi information.
     */
    @DebugLog
    public static String getNetworkInfo(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays empty for network types other than mobile and wifi, so the connected banner then
        // gets no suffix.
        String msg = "";
        switch (cm.getActiveNetworkInfo().getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
                // Gives a suffix of the form " (<mobile_data text>)", which is appended directly
                // after the connected message.
                msg = " (" + c.getString(R.string.mobile_data) + ")";
                break;
            case ConnectivityManager.TYPE_WIFI:
                WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String name = wifiInfo.getSSID();
                // getSSID() wraps a readable network name in double quotes, so every quote is
                // stripped: an SSID of "\"Home\"" gives " (wifi : Home)".
                msg = " (" + "wifi : " +
                        name.replaceAll("\"","") + ")";
                break;
        }
        return msg;
    }

    /**
     * Method for showing an snackbar related to connection state.
     * @param connectionStatus Integer indicating the connection status of the app:
     *                         {@link #CONNECTED}, {@link #CONNECTION_FAILED},
     *                         {@link #CONNECTING} or {@link #NO_INTERNET}.
     * @param activity Activity used to show the snackbar.
     * @param oldSnackbar Snackbar previously shown.
     * @return Snackbar shown.
     */
    public static Snackbar showSnackBar(int connectionStatus, Activity activity, final Snackbar oldSnackbar) {
        // Stays null for an unknown status code, so nothing is shown and null is returned.
        Snackbar snackbar = null;
        // Returns before touching oldSnackbar, so without an activity the previous banner is left
        // on screen.
        if (activity == null) return null;
        // The old banner is dismissed first so the new one replaces it instead of queuing behind
        // it.
        if (oldSnackbar != null)
            oldSnackbar.dismiss();

        switch(connectionStatus){
            case ConnectionUtils.CONNECTED:
                Log.d(TAG, "[showSnackbar] connected");
                // Only the connected banner times out (LENGTH_LONG); the other three states use
                // LENGTH_INDEFINITE and stay until replaced or dismissed.
                snackbar = Snackbar.make(activity.findViewById(R.id.coordinator),
                        activity.getString(R.string.connected) + ConnectionUtils.getNetworkInfo(activity),
                        Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.ok_green));
                break;

            case ConnectionUtils.NO_INTERNET:
                Log.d(TAG, "[showSnackbar] no internet");
                // Held in a final local so the action lambda can dismiss this exact Snackbar
                // before it opens the Wi-Fi settings screen.
                final Snackbar noInternetSnackbar = Snackbar.make(activity.findViewById(R.id.coordinator),
                        activity.getString(R.string.not_connected_to_internet),
                        Snackbar.LENGTH_INDEFINITE);
                noInternetSnackbar.setAction("Settings", view -> {
                    noInternetSnackbar.dismiss();
                    Log.d(TAG, "[showSnackBar] go to settings");
                    Intent goToSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    activity.startActivity(goToSettings);
                });
                snackbar = noInternetSnackbar;
                // White action text against the red background set just below.
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
                snackbar.getView().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.error_red));
                break;

            case ConnectionUtils.CONNECTING:
                Log.d(TAG, "[showSnackbar] connecting");
                // Unlike the failure states, the connecting banner has no action, so it only goes
                // away when another status replaces it.
                snackbar = Snackbar.make(activity.findViewById(R.id.coordinator),
                        activity.getString(R.string.connecting),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.warning_orange));
                break;

            case ConnectionUtils.CONNECTION_FAILED:
                Log.d(TAG, "[showSnackbar] connection failed");
                final Snackbar failedSnackbar = Snackbar.make(activity.findViewById(R.id.coordinator),
                        activity.getString(R.string.network_error),
                        Snackbar.LENGTH_INDEFINITE);
                // Tapping the action dismisses the banner and opens a dialog with the four
                // cant_connect messages joined by newlines.
                failedSnackbar.setAction("More info", view -> {
                    failedSnackbar.dismiss();
                    Log.d(TAG, "[showSnackBar] show more info");
                    String msg = activity.getString(R.string.cant_connect_message_1) + "\n" +
                            activity.getString(R.string.cant_connect_message_2)  + "\n" +
                            activity.getString(R.string.cant_connect_message_3)  + "\n" +
                            activity.getString(R.string.cant_connect_message_4);
                    new MaterialCustomDialogBuilder(activity)
                            .content(msg)
                            .positiveText(activity.getString(android.R.string.ok))
                            .show();
                });
                snackbar = failedSnackbar;
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
                snackbar.getView().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.info_purple));
                break;

            default:
                Log.d(TAG, "[showSnackbar] default");
        }
        // Guards the default case, where no Snackbar was built.
        if (snackbar != null)
            snackbar.show();
        return snackbar;
    }
}
