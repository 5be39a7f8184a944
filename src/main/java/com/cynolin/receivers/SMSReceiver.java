/*
 * Takes over incoming SMS for a logged-in user who has turned on managing incoming SMS. onReceive
 * stops the broadcast from going further, joins the message parts into one text and passes sender
 * and text to InsertSmsRunnable on a new thread. The runnable stores the text as a received
 * message in a mobile sender's conversation. It then shows a popup if the app is in the background
 * and popups are enabled, or a notification otherwise. Nothing is stored for an empty sender or
 * text, or a sender that is not a mobile number.
 */
package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cynolin.NativeSMSPopupActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.SessionManager;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;

/**
 * This receiver handles all incoming SMS messages.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "SMSReceiver";

	/** Action filter used to detect incoming Native SMS Messages. */
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/** Name of the extra holding the PDUs of a received SMS. */
	public static final String SMS_EXTRA_NAME = "pdus";

	public static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PhoneProfile lPhoneProfile = PhoneProfile.getPhoneProfile(context.getApplicationContext());
		
		if (SessionManager.isLoggedIn(context)) {
			if (intent.getAction().compareTo(SMS_RECEIVED) == 0) {
				
				if(!SettingsManager.getManageIncomingSMS(context))
					return;
				
				// Aborting affects only an ordered broadcast, where it keeps lower-priority
				// receivers from getting this SMS. It happens before the parts are read, so the
				// SMS is withheld even when nothing gets stored below.
				abortBroadcast();
				
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// ---retrieve the SMS message received---
					Object[] pduArray = (Object[]) bundle.get("pdus");
					if (pduArray != null) {
						// The PDUs of one broadcast are joined and stored as a single message.
						StringBuilder messageBuilder = new StringBuilder();
						String from = null;
						// A long SMS arrives as several parts in order, so parts "Hel" and "lo"
						// become "Hello". The first part that has an address gives the sender.
						for (Object aPduArray : pduArray) {
							SmsMessage sms = SmsMessage.createFromPdu((byte[]) aPduArray);
							String part = sms.getMessageBody();
							if (part != null)
								messageBuilder.append(part);
							if (from == null)
								from = sms.getOriginatingAddress();
						}
						String message = messageBuilder.toString();
						Log.d(LOG_TAG,"message from " + from + " text " + message);
						
						if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(message)) {
							// Database work runs on a separate thread, not on the receiver's main
							// thread.
							new Thread(new InsertSmsRunnable(context,lPhoneProfile,from, message)).start();
						}
					}
				}
			}
		}
	}


    /** Stores a received native SMS in the app database and shows a popup or a notification */
    private static class InsertSmsRunnable implements Runnable {
        private Context context;
        private PhoneProfile phoneProfile;
        private String from, body;

        protected InsertSmsRunnable(Context context,PhoneProfile phoneProfile, String from, String body) {
            this.context = context;
            this.phoneProfile = phoneProfile;
            this.from = from;
            this.body = body;
        }

        @Override
        public void run() {
            DataBase db = DataBase.getInstance(context);

            // If E.164 formatting yields nothing, the raw sender address is used as the phone
            // number.
            String phone = PhoneUtils.formatPhoneE164(from);
            if (TextUtils.isEmpty(phone))
                phone = from;
            
            if (PhoneUtils.isMobile(phone)) {
                Contact contact = db.getContactWithConversationOrCreate(phone,1,null);
                Conversation conversation = db.getConversation(contact,true);
                Network network = contact.getNetwork(phone);

                long timeStamp = System.currentTimeMillis();

                Message message = new Message();
                message.setConversation(conversation);
                message.setNetwork(network);
                // The packet id joins the network id and the receive time, so network 7 at 123456
                // ms gives "7/123456". Two messages on one network in the same millisecond get the
                // same id.
                message.setPacketId(""+ network.getNetworkId() + "/" + timeStamp);
                message.setBody(body);
                message.setType(-1);
                message.setReceived(true);
                message.setDeliveryStatus(3);
                message.setTimestamp(timeStamp);
                // The popup or notification appears only when the insert succeeds.
                if (db.insert(message)) {
                	if (phoneProfile.getOnBackground() && SettingsManager.getPopupNativeSMS(context)) {
                    	Intent popupIntent = new Intent(context, NativeSMSPopupActivity.class);
                    	popupIntent.putExtra("from", phone);
                    	popupIntent.putExtra("body", body);
                    	popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	context.startActivity(popupIntent);
                	} else {
                        NotificationManager.generateNotification(context, network, message, null);
                	}
                }
            }
        }
    }
}
