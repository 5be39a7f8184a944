/*
 * Posts a one-time system message into a dedicated conversation with a system-network contact,
 * tracked through default SharedPreferences. getUpdateContact creates that contact on first use
 * and stores its id, and getConversation resolves its conversation. updateMessage then inserts a
 * welcome or what's-new message and sets both flags so the message does not repeat.
 * resetUpdateMessageConfig clears the stored contact id and the received flag but leaves the
 * welcome flag set, so a repeat post uses the what's-new text.
 */
package com.cynolin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynolin.R;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.utils.prefs.PreferencesToKeepUtils;

import hugo.weaving.DebugLog;

public class UppTalkUpdateMessages {

    private static final String PREF_WELCOME_MESSAGE = "welcome_message";
    private static final String PREF_UPDATE_MESSAGE_RECEIVED = "update_message_3368";
    private static final String PREF_UPDATE_CONTACT_ID = "update_contact_id";
    private static final String UPPTALK_TEAM_AVATAR = "http://media.example/avatars/team-avatar.png";

    public static void resetUpdateMessageConfig (Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(PREF_UPDATE_CONTACT_ID,0).putBoolean(PREF_UPDATE_MESSAGE_RECEIVED,false).commit();
    }

    @DebugLog
    public static Contact getUpdateContact(Context context) {
        DataBase database = DataBase.getInstance(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Contact contact = null;
        // Zero means no contact id is stored yet; it is also the value resetUpdateMessageConfig
        // writes.
        long idContact = prefs.getLong(PREF_UPDATE_CONTACT_ID, 0);
        if (idContact == 0) {
            // The contact is named and given the team avatar here, then its id is saved so later
            // calls load it directly by id.
            contact = database.getContactWithConversationOrCreate("update", Network.SYSTEM, null);
            contact.setName("UppTalk Info");
            contact.setAvatar(UPPTALK_TEAM_AVATAR);
            contact.update();
            prefs.edit().putLong(PREF_UPDATE_CONTACT_ID, contact.getId()).commit();
        } else {
            contact = database.getContact(idContact);
        }
        return contact;
    }

    @DebugLog
    public static Conversation getConversation(Context context) {
        DataBase database = DataBase.getInstance(context);
        return database.getConversation(getUpdateContact(context), true);
    }

    @DebugLog
    public static void updateMessage(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alreadyGotMessage = prefs.getBoolean(PREF_UPDATE_MESSAGE_RECEIVED, false);
        int counter = PreferencesToKeepUtils.getAppOpenedCounter(context);
        // The welcome counts as already shown after more than three app opens even if the flag was
        // never set; for example, a counter of 4 selects the new_in_upptalk text.
        boolean welcomeMessage = prefs.getBoolean(PREF_WELCOME_MESSAGE, false) || counter > 3;

        // Posts when either the update message or the welcome is still pending. After one post
        // both flags are true, so later calls do nothing.
        if (!alreadyGotMessage || !welcomeMessage) {
            Conversation conversation = getConversation(context);
            DataBase database = DataBase.getInstance(context);
            Message message = new Message();
            message.setConversation(conversation);
            // Uses the contact's first network; an empty network list would make get(0) throw.
            message.setNetwork(conversation.getContact().getNetworkList().get(0));
            // The packet id is the message's network id followed by the current time in
            // milliseconds.
            message.setPacketId(message.getNetworkId() + String.valueOf(System.currentTimeMillis()));
            message.setBody(welcomeMessage ? context.getString(R.string.new_in_upptalk):context.getString(R.string.welcome_to_upptalk));
            message.setTimestamp(System.currentTimeMillis());
            message.setType(Message.TYPE_WELCOME_UPDATE_MESSAGE);
            // Stored as an incoming message that is already in the read state.
            message.setReceived(true);
            message.setDeliveryStatus(Message.STATE_READ);
            database.insert(message);
            conversation.setUnreadMessage(1);
            conversation.update();
            prefs.edit().putBoolean(PREF_UPDATE_MESSAGE_RECEIVED, true).commit();
            prefs.edit().putBoolean(PREF_WELCOME_MESSAGE, true).commit();
        }
    }
}
