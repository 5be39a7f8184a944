/*
 * Turns one Message into display-ready text and visibility flags for the message info layout, all
 * computed once in the constructor. Each section (type, direction, contact, date, duration,
 * credits, traffic, delivery status) reads the message and fills its field pair; optional sections
 * toggle their visibility between VISIBLE and GONE. The fields are observable so a bound layout
 * picks up the values, but nothing changes them after construction.
 */
package com.cynolin.dialogs.info;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.CommonUtils;

public class MessageInfoViewModel {

    /**
     * Every field starts as an empty string or GONE, so a section the constructor hides never
     * shows stale text.
     */
    public ObservableField<String> type = new ObservableField<>("");
    public ObservableField<String> messageInfoTypeFromTo = new ObservableField<>("");
    public ObservableField<String> contactName = new ObservableField<>("");
    public ObservableField<String> date = new ObservableField<>("");
    public ObservableField<String> duration = new ObservableField<>("");
    public ObservableInt durationVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> credits = new ObservableField<>("");
    public ObservableInt creditsVisibility = new ObservableInt(View.GONE);
    public ObservableInt trafficVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> trafficValueSent = new ObservableField<>("");
    public ObservableField<String> trafficValueReceived = new ObservableField<>("");
    public ObservableField<String> status = new ObservableField<>("");
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);

    /**
     * The context is only used to resolve strings and format the timestamp; the message must have
     * a conversation, since its title is read unconditionally.
     */
    public MessageInfoViewModel(Context context, Message message) {
        // type
        if (message.isCall()) {
            // Calls and messages are both split by the on-net flag, giving four possible type
            // labels.
            if (message.isOnNet()) {
                type.set(context.getString(R.string.message_info_type_ut_call));
            } else {
                type.set(context.getString(R.string.message_info_type_call));
            }
        } else  if (message.isOnNet()) {
            type.set(context.getString(R.string.message_info_type_ut_message));
        } else {
            type.set(context.getString(R.string.message_info_type_sms));
        }
        // from/to
        if (message.isReceived()) {
            messageInfoTypeFromTo.set(context.getString(R.string.message_info_from));
        } else {
            messageInfoTypeFromTo.set(context.getString(R.string.message_info_to));
        }
        // contact name
        contactName.set(message.getConversation().getTitle());
        // date
        date.set(CommonUtils.getTimestampAsString(context, message.getTimestamp()));
        // duration (only for calls, except message type 10)
        if (message.isCall() && message.getType() != Message.TYPE_MISSED_CALL) {
            // The other branch leaves duration empty; only the visibility is changed.
            duration.set(CommonUtils.getCallTime(message));
            durationVisibility.set(View.VISIBLE);
        } else {
            durationVisibility.set(View.GONE);
        }
        // credits
        if (message.getCreditsUsed() > 0) {
            credits.set(message.getCreditsUsed() + " " + context.getString(R.string.credits));
            creditsVisibility.set(View.VISIBLE);
        } else {
            creditsVisibility.set(View.GONE);
        }
        // network traffic
        if (message.getBytesSent() > 0) {
            trafficVisibility.set(View.VISIBLE);
            long sent = message.getBytesSent();
            long received = message.getBytesReceived();
            String sentStr = sent + " bytes";
            // Integer division truncates and the MB test is strictly greater: 1500 gives "1 KB",
            // exactly 1000000 gives "1000 KB", 2500000 gives "2 MB", 999 stays "999 bytes".
            if (sent > 1000000) {
                sentStr = (sent / 1000000) + " MB";
            } else  if (sent >= 1000) {
                sentStr = (sent / 1000) + " KB";
            }
            String receivedStr = received + " bytes";
            // Same thresholds as for sent bytes; a received count of 0 still prints "0 bytes" when
            // the section is shown.
            if (received > 1000000) {
                receivedStr = (received / 1000000) + " MB";
            } else  if (received >= 1000) {
                receivedStr = (received / 1000) + " KB";
            }
            trafficValueSent.set(context.getString(R.string.message_info_network_traffic_valu_sent, sentStr));
            trafficValueReceived.set(context.getString(R.string.message_info_network_traffic_value_received, receivedStr));
        } else {
            trafficVisibility.set(View.GONE);
        }
        // status, only for sent messages that are not calls
        if (message.isReceived() || message.isCall()) {
            statusVisibility.set(View.GONE);
        } else {
            statusVisibility.set(View.VISIBLE);
            status.set(CommonUtils.getDeliveryStatusString(context, message));
        }
    }
}
