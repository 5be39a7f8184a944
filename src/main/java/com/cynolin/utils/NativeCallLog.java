/*
 * Copies entries from the system call log into the app database as call messages. getCalls reads
 * the log into CallFromLog objects. getRecentCallsInDataBase and getCallLogIntoDatabase import
 * those rows (the first 15, or all of them) and then clear a flag in the phone profile so the
 * import happens only once. saveCall turns a single entry into a Message in the conversation of
 * the contact for that number. The read-call-log setting can block every import path. The public
 * methods are synchronized on the class, so two imports never run their bodies at the same time.
 */
package com.cynolin.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call log helper
 */
public class NativeCallLog {

    private static final String TAG = "NativeCallLog";
    private static final boolean showLogs = true;

    /**
     * Rows come in the provider's default order, newest call first. Any exception, for example a
     * missing permission, is logged and turns into a null return rather than an empty list, which
     * is why callers test for null. The finally block closes the cursor on both paths.
     */
    private static List<CallFromLog> getCalls(Context context){

        String[] projection = new String[] {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE,
                CallLog.Calls.NEW,
                CallLog.Calls.DURATION
        };

        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    projection,
                    null,
                    null,
                    CallLog.Calls.DEFAULT_SORT_ORDER
            );

            List<CallFromLog> calls = new ArrayList<>();
            if (cur != null) {
                int id;
                String number;
                long date;
                int type;
                boolean isNew;
                int duration;
                CallFromLog call;

                while (cur.moveToNext()) {
                    id = cur.getInt(cur.getColumnIndex(CallLog.Calls._ID));
                    number = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
                    date = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
                    type = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));
                    // Only a stored value of 1 counts as new; any other value gives false.
                    isNew = (cur.getInt(cur.getColumnIndex(CallLog.Calls.NEW)) == 1) ? true : false;
                    duration = cur.getInt(cur.getColumnIndex(CallLog.Calls.DURATION));

                    call = new CallFromLog(id, number, date, type, isNew, duration);
                    calls.add(call);

                    Log.d(TAG, "-> " + call);
                }
            }

            return calls;
        } catch (Exception ex) {
            Log.e(TAG, "getMissedCalls ERROR: " + ex.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Because the list is newest first, only the 15 most recent calls are saved, yet the full list
     * is returned to the caller. The one-time flag is cleared even when getCalls returned null, so
     * a failed read is not tried again on a later call.
     */
    synchronized public static List<CallFromLog> getRecentCallsInDataBase(Context context) {

        boolean mustSaveCall = SettingsManager.getReadCallLog(context);
        if(!mustSaveCall){
            return new ArrayList<>();
        }

        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
        if(!phoneProfile.isMustRetrieveCallLog()){
            return new ArrayList<>();
        }

        List<CallFromLog> calls = getCalls(context);

        if (calls != null) {
            // Math.min caps the loop at the list size, so with 4 calls imax is 4 and with 40 calls
            // it is 15.
            for (int i = 0, imax = Math.min(15,calls.size()); i < imax; i++) {
                saveCall(context, calls.get(i));
            }
        }

        // we have already read all call log history, so do not read anymore after first read
        phoneProfile.setMustRetrieveCallLog(false);
        // The cleared flag must be stored here, or the next call would import the same rows again.
        phoneProfile.storePref(context);

        return calls;
    }

    /**
     * Same gating and one-time flag as the method above, but every entry read is saved and nothing
     * is returned.
     */
    synchronized public static void getCallLogIntoDatabase(Context context) {

        boolean mustSaveCall = SettingsManager.getReadCallLog(context);
        if(!mustSaveCall){
            return;
        }

        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
        if(!phoneProfile.isMustRetrieveCallLog()){
            return;
        }
        List<CallFromLog> calls = getCalls(context);

        if (calls != null) {
            for (CallFromLog call : calls) {
                saveCall(context, call);
            }
        }

        // we have already read all call log history, so do not read anymore after first read
        phoneProfile.setMustRetrieveCallLog(false);
        phoneProfile.storePref(context);
    }

    /**
     * The setting is checked again here, so callers that invoke this method directly still respect
     * it.
     */
    synchronized public static void saveCall(Context context, CallFromLog callFromLog) {

        boolean mustSaveCall = SettingsManager.getReadCallLog(context);
        if(!mustSaveCall){
            return;
        }

        // Only the normalized E.164 form is used from here on for the contact lookup and network
        // matching. Entries whose number gives an empty result are dropped.
        String numberNormalized = PhoneUtils.formatPhoneE164(callFromLog.number);

        // skip numbers that can't be normalized
        if(TextUtils.isEmpty(numberNormalized)) {
            return;
        }

        DataBase dataBase = DataBase.getInstance(context);

        // get or create a contacts for this user
        Contact contact = dataBase.getContactWithConversationOrCreate(numberNormalized, Network.TELEPHONY, null);
        // The network is looked up by the normalized number on the contact that was just fetched
        // or created.
        Network network = contact.getNetwork(numberNormalized);

        // sanity checks
        if(network == null) {
            // Logs through the fatal channel and saves nothing for this entry.
            Log.fatal(TAG, "[saveCall] Network is null!! (This case must not occurs)", new Log.FatalException("[saveCall] Network is null!! (This case must not occurs)"));
            return;
        }

        Conversation conversation  = dataBase.getConversation(contact, true);

        Message message = new Message();
        message.setConversation(conversation);
        message.setNetwork(network);
        // The packet id is the network id plus the current clock in milliseconds. Network id "n1"
        // at 1700000000000 gives "n1/1700000000000", so two saves on the same network within one
        // millisecond get the same id.
        message.setPacketId(network.getNetworkId() + "/" + System.currentTimeMillis());
        message.setTimestamp(callFromLog.date);
        // The log's duration is in seconds and timestamps are in milliseconds: date 1000000 with
        // duration 30 gives a hangup time of 1030000.
        message.setTimestampHangup(callFromLog.date + callFromLog.duration * 1000);
        // we need a valid, non-empty body for saving in database
        message.setBody(" ");

        // Call types other than these four leave type and received at whatever a new Message
        // starts with.
        switch (callFromLog.type) {
            case CallLog.Calls.OUTGOING_TYPE:
                message.setType(Message.TYPE_OUTGOING_CALL);
                message.setReceived(false);
                break;
            case CallLog.Calls.INCOMING_TYPE:
                message.setType(Message.TYPE_INCOMING_CALL);
                message.setReceived(true);
                break;
            // Rejected calls are stored the same way as missed ones: as TYPE_MISSED_CALL and
            // marked received.
            case CallLog.Calls.REJECTED_TYPE: //intentionally no break
            case CallLog.Calls.MISSED_TYPE:
                message.setType(Message.TYPE_MISSED_CALL);
                message.setReceived(true);
                break;
        }

        // Imported calls are stored as already read.
        message.setDeliveryStatus(Message.STATE_READ);

        if (!TextUtils.isEmpty(message.getBody())) {
            dataBase.insert(message);
        }
    }

    /**
     * Plain holder for one call-log row. Its fields are package-private and are read directly by
     * saveCall.
     */
    public static class CallFromLog {
        public CallFromLog(int id, String number, long date, int type, boolean isNew, int duration) {
            this.id = id;
            this.number = number;
            this.date = date;
            this.type = type;
            this.isNew = isNew;
            this.duration = duration;
        }

        int id;
        String number;
        long date;
        int type;
        boolean isNew;
        int duration;

        @Override
        public String toString() {
            return toJSON();
        }

        /**
         * Keys are id, number, date, type, new and duration. A JSONException is printed, and the
         * method then returns whatever keys were put before it.
         */
        public String toJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("id", this.id);
                object.put("number", this.number);
                object.put("date", this.date);
                object.put("type", this.type);
                object.put("new", this.isNew);
                object.put("duration", this.duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
    }
}
