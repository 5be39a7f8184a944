/*
 * Records connectivity timing events in the local database and shows their weekly averages. A
 * single static instance, obtained through getInstance, tracks one XMPP connection attempt at a
 * time. A connecting call stores a start time and a fresh id, and the next connected or failed
 * call reuses that id and stores the elapsed milliseconds. Messaging and call events pair a send
 * with its confirmation by message id, through an in-memory map of pending send times. Each row is
 * tagged with a label for the active network, and showStatsPopup reads the database averages back
 * grouped by event type.
 */
package com.cynolin.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.ConnStats;
import com.cynolin.utils.logs.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ConnStatsHelper {

    private static final String TAG = "ConnStatsHelper";

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile ConnStatsHelper sInstance;
    /**
     * Holds the application context rather than the caller's, so the long-lived instance does not
     * keep an Activity alive.
     */
    private Context mAppContext;

    // used to save connecting xmpp event (it will be used later to calculate time difference from connecting to disconnected or connected).
    private long mTempConnTimestamp;
    /**
     * Null until the first connecting event; each connected or failed row written afterwards
     * carries the id of the latest connecting event.
     */
    private String mIdConnectionEvent;

    // hashmap to save <msgid, timestamp of X event>, it will be used to calculate time average from different messaging/calls events (sms, im, calls,...)
    private HashMap<String, Long> mEventsPending;


    /**
     * Event type strings that callers pass to saveMessagingOrCallEvent; each send event pairs with
     * its confirmation counterpart for the same message id.
     */
    public static final String EVENT_IM_SEND = "IM send";
    public static final String EVENT_IM_CONFIRMED = "IM check received";

    public static final String EVENT_SMS_SEND = "SMS send";
    public static final String EVENT_SMS_CONFIRMED = "SMS check received";

    public static final String EVENT_OFFNET_INIT_SEND = "Offnet session-init send";
    public static final String EVENT_OFFNET_ACCEPT_RCV = "Offnet session-accept received";

    public static final String EVENT_ONNET_INIT_SEND = "Onnet session-init send";
    public static final String EVENT_ONNET_ACCEPT_RCV = "Onnet session-accept received";

    // connection types
    static final String TYPE_WIFI = "WIFI";
    static final String TYPE_NOTCONNECTED = "NOT CONNECTED";
    static final String TYPE_UNKNWON = "UNKNOWN";
    static final String TYPE_CANNOT_GET_NETINFO = "CANNOT GET NETINFO";

    /**
     * Mobile labels returned by getConnSubType; they are stored as the connType of each row and
     * label the lines in showStatsPopup.
     */
    static final String TYPE_GPRS = "GPRS (~100 kbps)";
    static final String TYPE_EDGE = "EDGE (~50-100 kbps)";
    static final String TYPE_UMTS = "UMTS (~400-7000 kbps)";
    static final String TYPE_CDMA = "CDMA (~14-64 kbps)";
    static final String TYPE_EVDO_0 = "EVDO_0 (~400-1000 kbps)";
    static final String TYPE_EVDO_A = "EVDO_A (~600-1400 kbps)";
    static final String TYPE_1xRTT = "1xRTT (~50-100 kbps)";
    static final String TYPE_HSDPA = "HSDPA (~2-14 Mbps)";
    static final String TYPE_HSUPA = "HSUPA (~1-23 Mbps)";
    static final String TYPE_HSPA = "HSPA (~700-1700 kbps)";
    static final String TYPE_IDEN = "IDEN (~25 kbps)";
    static final String TYPE_HSPAP = "HSPA+ (~21 Mbps)";


    // xmpp connection events
    static final String EVENT_CONNECTING = "xmpp_connecting";
    /**
     * Written as the eventType by saveConnectionEvent; rows of EVENT_CONN_FAILED are skipped when
     * averages are shown.
     */
    static final String EVENT_CONNECTED = "xmpp_connected";
    static final String EVENT_CONN_FAILED = "xmpp_conn_failed";



    public static ConnStatsHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConnStatsHelper.class) {
                if (sInstance == null)
                    sInstance = new ConnStatsHelper(context);
            }
        }

        return sInstance;
    }

    /**
     * Each construction purges rows older than one week, which happens once per process when the
     * helper is obtained through getInstance. The pending map starts empty and lives only in
     * memory, so sends recorded before a restart cannot be matched.
     */
    public ConnStatsHelper(Context referencedContext) {
        mAppContext = referencedContext.getApplicationContext();

        // purge stats older than one week
        DataBase.getInstance(mAppContext).deleteStatsMoreThanOneWeek();

        mEventsPending = new HashMap<>();
    }

    /**
     * @param connecting if true, just connecting..
     * @param failed connection has failed/disconnected;
     */
    public synchronized void saveConnectionEvent(boolean connecting, boolean failed) {
        Log.d(TAG, "[saveConnectionEvent] connecting? " + connecting);

        ConnStats conn = new ConnStats();
        long now = System.currentTimeMillis();

        // A connecting call ignores failed and starts a new attempt, with a fresh UUID and a start
        // time that the following outcome row measures against.
        if (connecting) {

            // this UUID will identify 3 events (connecting, disconnected, connected)
            mIdConnectionEvent = UUID.randomUUID().toString();
            mTempConnTimestamp = now;

            conn.setTime(formatDateToRfc3339(mTempConnTimestamp));
            conn.setTimeEpoch(mTempConnTimestamp);
            conn.setEventType(EVENT_CONNECTING);

        } else {

            String event = failed ? EVENT_CONN_FAILED : EVENT_CONNECTED;
            String msg = failed ? "disconnected! was connected for " : "connected in ";
            // Example: connecting at 1000 ms and connected at 1450 ms gives result 450 and data
            // "connected in 450 millis."; for a failure the same difference is reported as how
            // long the link was up.
            long timeDiff = now - mTempConnTimestamp;

            conn.setTime(formatDateToRfc3339(now));
            conn.setTimeEpoch(now);
            conn.setResult(timeDiff);
            conn.setData(msg + timeDiff + " millis.");


            Log.d(TAG, "[saveConnectionEvent] " + msg + timeDiff + " millis.");
            conn.setEventType(event);
        }

        // Set after both branches, so the connecting row and its outcome row share one id.
        conn.setEventId(mIdConnectionEvent);
        conn.setConnType(getConnType(mAppContext));

        DataBase.getInstance(mAppContext).insertNetworkEvent(conn);
    }



    public synchronized void showStatsPopup(Activity currentActivity) {

        StringBuilder textPopup = new StringBuilder();

        HashMap<String, String> eventsSummary = new HashMap<>();
        List<DataBase.StatsAverage> results = DataBase.getInstance(mAppContext).getStatsAverage();

        // An empty result shows only the fallback text; a result made only of failed-connection
        // rows shows just the header.
        if (!results.isEmpty()) {

            textPopup.append("- Connectivity stats average results (last week) -\n\n");

            for (DataBase.StatsAverage avg : results) {

                // avoid failed connections in this method result
                if (avg.eventType.equals(ConnStatsHelper.EVENT_CONN_FAILED)) {
                    continue;
                }

                // Builds one text block per event type with one line per connection type, e.g.
                // xmpp_connected on WIFI averaging 350 adds "- WIFI -> 350 millis (avg)." under "[
                // xmpp_connected ]".
                String actualString = eventsSummary.get(avg.eventType);

                if (TextUtils.isEmpty(actualString)) {
                    actualString = "";
                }

                actualString += "- " + avg.connType + " -> " + avg.average + " millis (avg).\n";
                eventsSummary.put(avg.eventType, actualString);
            }

        } else {
            textPopup.append("No stats average available.");
        }

        // HashMap iteration order is unspecified, so the sections appear in no fixed order.
        for (Map.Entry<String, String> entry : eventsSummary.entrySet()) {

            textPopup.append("[ ").append(entry.getKey()).append(" ]\n");
            textPopup.append(entry.getValue()).append("\n");
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage(textPopup.toString());

        AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        // The message view exists only once the dialog has been shown, so the text size is changed
        // after show(); the method must run on the UI thread.
        TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
        messageView.setTextSize(12);

    }

    /**
     * A send records its time under msgId, and a later call with receivingConfirmation true
     * matches it, storing the elapsed time and dropping the entry. Every call writes a row,
     * including the send itself.
     */
    public synchronized void saveMessagingOrCallEvent(String event, String msgId, boolean receivingConfirmation) {

        Log.d(TAG, "[saveMessagingOrCallEvent] event " + event + " msgId " + msgId);
        ConnStats conn = new ConnStats();
        long now = System.currentTimeMillis();

        conn.setEventId(msgId);
        conn.setConnType(getConnType(mAppContext));

        conn.setTime(formatDateToRfc3339(now));
        conn.setTimeEpoch(now);
        conn.setEventType(event);

        // checking receiving confirmation
        if (receivingConfirmation) {

            // A second send with the same msgId overwrites the earlier time.
            Long timestampSaved = mEventsPending.get(msgId);

            if (timestampSaved != null) {

                long timeDiff = now - timestampSaved;

                conn.setResult(timeDiff);
                conn.setData(timeDiff + " millis elapsed.");
                Log.d(TAG, "[saveMessagingOrCallEvent] event " + event + " msgId " + msgId + " takes:" + timeDiff + " millis.");

                // removing from map
                mEventsPending.remove(msgId);

            } else {
                // Reached when no send is pending for msgId, including a repeated confirmation
                // after the entry was removed; the row is saved without a result.
                conn.setData("Cannot retrieve time saved, ids aren't equals.");
            }


        } else {
            mEventsPending.put(msgId, now);
        }

        DataBase.getInstance(mAppContext).insertNetworkEvent(conn);
    }



    /**
     * Formats epoch milliseconds in UTC with millisecond precision, e.g. 0 gives
     * "1970-01-01T00:00:00.000Z". A new formatter per call keeps this static method free of shared
     * SimpleDateFormat state, which is not thread-safe.
     */
    public static String formatDateToRfc3339(long time) {

        Date date = new Date(time);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    /**
     * Checks run in order: missing network info, not connected, then network type. Types other
     * than Wi-Fi and mobile return the raw number, e.g. an unlisted type 42 gives "UNKNOWN(42)".
     */
    public static String getConnType(Context context) {

        NetworkInfo ni = getNetworkInfo(context);

        if (ni == null) {
            return TYPE_CANNOT_GET_NETINFO;
        }

        final boolean isConnected = ni.isConnected();

        if (!isConnected) {
            return TYPE_NOTCONNECTED;
        }

        final int typeConnection = ni.getType();

        switch (typeConnection) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;

            case ConnectivityManager.TYPE_MOBILE:
                return getConnSubType(ni.getSubtype());

            default:
                return TYPE_UNKNWON + "(" + typeConnection + ")";
        }
    }

    /**
     * Unlisted subtypes fall through to "UNKNOWN(n)" carrying the raw subtype value.
     */
    private static String getConnSubType(final int subtype) {

        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return TYPE_1xRTT;

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return TYPE_CDMA;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return TYPE_EDGE;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return TYPE_EVDO_0;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return TYPE_EVDO_A;

            case TelephonyManager.NETWORK_TYPE_GPRS:
                return TYPE_GPRS;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return TYPE_HSDPA;

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return TYPE_HSPA;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return TYPE_HSUPA;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return TYPE_UMTS;

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_HSPAP;

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_IDEN;

            default:
                return TYPE_UNKNWON + "(" + subtype + ")";
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which getConnType reports as
     * TYPE_CANNOT_GET_NETINFO.
     */
    public static NetworkInfo getNetworkInfo(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }



}
