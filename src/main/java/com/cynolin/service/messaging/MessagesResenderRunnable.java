/*
 * Resends stored messages that still await delivery, either for one contact's bare address or,
 * with a null address, for all contacts, in which case pending receipts are first resent through a
 * MessageProcessor. A static cache limits runs to one every ten seconds per address. Each message
 * is either sent again as a stanza over the authenticated connection or, if it is multimedia and
 * lacks an image or thumbnail URL, handed back to the upload service.
 */
package com.cynolin.service.messaging;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;

public class MessagesResenderRunnable implements Runnable {
	private static final String TAG_LOG = "MessagesResenderRunnable";
	/**
	 * Static, so each new instance replaces the context seen by all instances.
	 */
	static Context mContext = null;
	XMPPService mService = null;

	String jid = null;

	public MessagesResenderRunnable(Context _context, XMPPService _service, String _jid) {
		mContext = _context;
		mService = _service;
		jid = SmackStringUtils.parseBareAddress(_jid);
		// keep only the bare address, without the resource
	}

	/**
	 * Last run time per bare address, or under "ALL" for a null address; holds at most 10 entries,
	 * so an evicted address is no longer throttled.
	 */
	private static LruCache<String, Long> uuidByTimestamp = new LruCache<>(10);

	@Override
	public void run() {
        String jidTemp = jid;
        if(jidTemp == null) jidTemp = "ALL";

		if (mService != null && mService.mXMPPConnection != null) {
            String myJid = SmackStringUtils.parseBareAddress(mService.mXMPPConnection.getUser());
            if(jid != null && jid.equalsIgnoreCase(myJid)) {
                Log.d(TAG_LOG, "This class is trying to resend messages to my own jid!, that can cause an \"invalid from\" issue");
                return;
            }
		}

		// Receipts go out before the throttle check, so they are resent even when the run is then
		// throttled.
		if(jid == null) {
			MessageProcessor messageProcessor = new MessageProcessor(mService, (Message) null);
			messageProcessor.resendAllMessagesReceipt();
		}

        long now = System.currentTimeMillis();
        final long MIN_TIME_TO_DO_AGAIN = 10000; /* 10 seconds */
        // E.g. a run 5,000 ms after the recorded one returns early; one 12,000 ms after records
        // the new time and continues.
        if(uuidByTimestamp != null && uuidByTimestamp.get(jidTemp) != null && (now - uuidByTimestamp.get(jidTemp) < MIN_TIME_TO_DO_AGAIN)) {
            Log.d(TAG_LOG, "No sufficient time has passed for do resent to this jid, time diff =" + (now - uuidByTimestamp.get(jidTemp)));
            return;
        } else if(uuidByTimestamp != null) uuidByTimestamp.put(jidTemp, now);

		DataBase mDataBase = DataBase.getInstance(mContext);
		Network network = null;
		if(jid != null) network = mDataBase.getFirstNetwork(jid);

		// With no address, or no network found for it, a null id is passed.
		List<com.cynolin.database.entities.Message> messages = mDataBase.getMessagesForResend(network == null ? null : network.getId());

		if (messages != null && messages.size() > 0) {

			Log.d(TAG_LOG, "Resending "+messages.size()+" messages for user \""+jidTemp+"\"");

			for (com.cynolin.database.entities.Message dbmessage : messages) {
				if(dbmessage.getNetwork() == null){
					Log.e(TAG_LOG,"Trying to resend a message without network object!");
					continue;
				}
				if(! dbmessage.getNetwork().isUppTalk())
				{	Log.w(TAG_LOG,"Trying to resend a message that's not of cynolin network. net:"+ dbmessage.getNetwork().getNetworkId());
					continue;
				}
                // skip the groupchat messages in sent state
				if(dbmessage.getDeliveryStatus() == com.cynolin.database.entities.Message.STATE_SENT) {
					if(dbmessage.getConversation() != null && dbmessage.getConversation().getGroupChat() != null) {
						Log.d(TAG_LOG, "Trying to resend a message of groupchat in SENT state, avoiding it..");
						continue;
					}
				}

				// If either URL is empty, the upload service gets the packet id and the message is
				// not sent from here.
				if(dbmessage.isMultimedia() && (TextUtils.isEmpty(dbmessage.getUrlImage()) || TextUtils.isEmpty(dbmessage.getUrlThumbnail())) ) {
					// upload it again if any of the urls is missing
					Intent i = new Intent(mContext, MMDownAndUp.class);
					i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.TYPE", MMDownAndUp.UPLOAD);
					String packetId = dbmessage.getPacketId();
					i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.PACKET_ID",packetId);
					mContext.startService(i);
				} else {
					// Without authentication the message is skipped in this run; a lost connection
					// is only printed.
					if(mService.isAuthenticated(false)) {
						try {
							mService.mXMPPConnection.sendStanza(dbmessage.toMessage(mContext));
						} catch (SmackException.NotConnectedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			Log.d(TAG_LOG, " There isn't pending messages for user \""+jidTemp+"\"");
		}
	}

}
