package com.cynolin.service;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.webkit.MimeTypeMap;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.common.AppUtils;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.Credentials;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.tasks.ServerRequest;
import com.cynolin.tasks.SystemMessageTask;
import com.cynolin.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.ChatStateListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CynolinService extends Service  implements ServiceApi, ChatManagerListener,
		MessageListener, RosterListener, ChatStateListener{

	public static String currentUser = null;
	private PhoneProfile phoneProfile = null;

	public XMPPConnection connection;

	public Handler handler = null;
	private int lastErrorCode = -1;
	private boolean statusFlag = false;

	private boolean isAuthenticated = false;

	public SharedPreferences preferences;

	private Credentials credentials = null;

	public static ReceiptExtension connectionLock = new ReceiptExtension(1);


	public static HashMap<String,HashMap<String,String>> achievementsList = new HashMap<String,HashMap<String,String>>();

	public static HashMap<String,HashMap<String,String>> contactDetailsCache = new HashMap<String,HashMap<String,String>>();
	//Message Notifications
	public static int pendingNotificationCount=0;
	public static long lastMessageId = -1;
	public static HashMap<Long, String> contactNames2 = null;
	public static HashMap<Long, Integer> contactIds = null;

	public HashMap<String, ServiceCallback> listeners = new HashMap<String, ServiceCallback>();


	private class BackgroundTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() { }

		protected Void runInBackground(Void... arg0) {
			renewCredentials();

			return null;
		}

		protected void finishConnect(Void result) { }

		@Override
		protected Void doInBackground(Void... arg0) {
			return runInBackground(arg0);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishConnect(result);
		}
	}

	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}

	public void requestVirtualGoods() {
		Logger.debug("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection connection = getConnectionByType(2);
		String from = null;
		String to = null;
		if (connection != null){
			from = connection.getUser();
		}
		if (credentials == null)
			credentials = CynolinApplication.getInstance().credentials;
		if (credentials != null){
			to = "vgoods."+credentials.getDomain();
		}
		if (from != null && to!=null){

			VGoodsRequest getVGoods = new VGoodsRequest(from, to);
			if (getVGoods != null && connection != null)
				getVGoods.send(connection, IQ.Type.GET);
		}

	}

	public void requestVirtualGoodsList()
	{
		Logger.debug("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection connection = getConnectionByType(2);
		String from = null;
		String to = null;
		if (connection != null){
			from = connection.getUser();
		}
		if (credentials == null)
			credentials = CynolinApplication.getInstance().credentials;
		if (credentials != null){
			to = "vgoods."+credentials.getDomain();
		}
		if (from != null && to!=null){

			VGoodsListRequest getVGoods = new VGoodsListRequest(from, to);
			if (getVGoods != null && connection != null)
				getVGoods.send(connection, IQ.Type.GET);
		}

	}

	public void sendSmsViaHttp(ChatMessageListItem chatMessage) {
		Logger.debug("CynolinService", "sendSMSViaHttp" + chatMessage.getNetwork());
		if (chatMessage.getNetwork() == 1) {
			ContactDatabase cd = new ContactDatabase(this);
			cd.saveMessage(chatMessage);

			ServerRequest smsRequest = new ServerRequest(smsHandler,
					"https://messaging.example/sms/send", this);
			if (credentials == null) {
				credentials = CynolinApplication.getInstance().credentials;
			}
			smsRequest.addParam("token", credentials.getToken());
			String msisdn = chatMessage.getContact();
			int iPipe = msisdn.indexOf('|');
			if (iPipe != -1) {
				msisdn = msisdn.substring(0, iPipe);
			}
			if (phoneProfile == null)
				phoneProfile = CynolinApplication.getInstance().phoneProfile;
			String countryPrefix = phoneProfile.getCountryPrefix();
			msisdn = PhoneNumberUtils.stripSeparators(msisdn).replaceAll(
					"[^0-9+]", "");
			if (msisdn.startsWith("00"))
				msisdn = "+" + msisdn.substring(2);
			// Add Prefix
			if (countryPrefix != null) {
				if (!msisdn.startsWith("+")) {
					if (msisdn.startsWith("0") && countryPrefix != null
							&& !AppUtils.keepZeroPrefixes.contains(countryPrefix)) {
						msisdn = countryPrefix + msisdn.substring(1);
					} else {
						msisdn = countryPrefix + msisdn;
					}
				}
			}
			smsRequest.addParam("msisdn", msisdn);
			smsRequest.addParam("muid", chatMessage.getMuid());
			smsRequest.addParam("message", AppUtils.encodeMessage(chatMessage
					.getText()));
			smsRequest.setMessageId(chatMessage.getId());

			smsRequest.start();
		}
	}


	public void sendHeadlineMessage(String to, String message, int network) {
		XMPPConnection connection = getConnectionByType(network);
		if (connection != null) {
			org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
			chatMessage.setType(org.jivesoftware.smack.packet.Message.Type.headline);
			String from = connection.getUser();
			if (from != null) {
				chatMessage.setFrom(from);
			}
			if (to != null) {
				chatMessage.setTo(normalizeJid(to));
			}
			chatMessage.setBody(message);
			if (message != null && to != null) {

				Logger.debug("CynolinService sendMessageHeadLine: ", "CynolinService sendMessageHeadLine:  "
						+ chatMessage.toXML());
				connection.sendPacket(chatMessage);
			}
		}
	}


	public void sendChatMessageNoDbUpdate(String to, String message, int network) {
		XMPPConnection connection = getConnectionByType(network);
		if (connection != null) {
			org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
			chatMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
			String from = connection.getUser();
			if (from != null) {
				chatMessage.setFrom(from);
			}
			if (to != null) {
				chatMessage.setTo(normalizeJid(to));
			}
			chatMessage.setBody(message);
			if (message != null && to != null) {

				Logger.debug("CynolinService sendMessageAndNoUpdateinDB: ", "CynolinService sendMessageAndNoUpdateinDB:  "
						+ chatMessage.toXML());
				connection.sendPacket(chatMessage);
			}
		}
	}


	public void sendMultimedia(ChatMessageListItem chatMessage) {

		sendMultimediaByMessage(chatMessage);

	}

	public void sendMultimediaByMessage(ChatMessageListItem chatMessage) {
		if (chatMessage != null) {
			int typeRichMedia = chatMessage.getRichMediaType();

			if (typeRichMedia != -1) {

				Logger.debug("CynolinService", "sendMultimediaMessageByMessage() chatMessage"
						+ chatMessage.getId());
				String name = null;
				String size = chatMessage.getFileSize();
				String typeFile = null;
				String filepath = chatMessage.getFilePath();
				String url = chatMessage.getUrl();
				String thumbnail = chatMessage.getThumbnail();
				if (size == null
						|| (size != null && size.equals("0"))) {

					size = String.valueOf(AppUtils.getFileSize(this,filepath));
					if (size == null)
						size = "";

				}
				HashMap<String, String> info = AppUtils.getFileInfo(this,filepath);
				if (info.containsKey("name"))
					name = info.get("name");
				if (info.containsKey("mimetype"))
					typeFile = info.get("mimetype");

				if (typeFile == null) {
					String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
					// mime type support.
					typeFile = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
				}
				org.jivesoftware.smack.packet.Message msg = chatMessage
						.toSmackMessage(chatMessage.getNetwork());
				msg.setBody(url);
				Logger.debug("Cynolin", "send Message Multimedia typeRichMedia " + typeRichMedia + " name "
						+ name + " size " + size + " typeFile " + typeFile + " url " + url + " thumbnail " + thumbnail 
						+ " net " + chatMessage.getNetwork());

				ReceiptExtension msgEvent = new ReceiptExtension(1);
				msg.addExtension(msgEvent);

				if (phoneProfile == null)
					phoneProfile = CynolinApplication.getInstance().phoneProfile;
				String token = null;
				if (phoneProfile != null && phoneProfile.getDeviceToken() != null)
					token = phoneProfile.getDeviceToken();
				if (token != null) {
					TokenExtension ext = new TokenExtension(token);
					msg.addExtension(ext);
				}
				MultimediaExtension multimediaExt = new MultimediaExtension(
						typeRichMedia, name, size, typeFile, url, thumbnail);
				msg.addExtension(multimediaExt);
				// rich media type 5 carries a location as "...:latitude-longitude"
				if (typeRichMedia == 5){
					String latitude = null;
					String longitude = null;
					if (filepath != null){
						int latPos = filepath.indexOf(":");
						int longPos = filepath.indexOf("-");
						if (latPos > 0 && longPos > 0){
							latitude = filepath.substring(latPos+1,longPos);
							longitude = filepath.substring(longPos+1);
						}
					}
					if ((latitude == null || longitude == null)&& size != null){
						int latPos = size.indexOf(":");
						int longPos = size.indexOf("-");
						if (latPos > 0 && longPos > 0){
							latitude = size.substring(latPos+1,longPos);
							longitude = size.substring(longPos+1);
						}						
					}
					if (latitude != null || longitude != null){
						LocationExtension locationExt = new LocationExtension(latitude, longitude);
						msg.addExtension(locationExt);
					}
					Logger.debug("Cynolin", "send Message Multimedia latitude " + latitude + "longitude " + longitude);

				}
				try {
					if (isXmppConnected()) {
						// send message to xmpp backend
						Logger.debug("Cynolin", "send Message Multimedia " + msg.toXML());
						connection.sendPacket(msg);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void sendSmsFromNative(String from, String to, long ts,
	                              String smsText, String smsSafedText, String userId, int linkedNetwork) {
		// OutGoing SMS
		Logger.debug("CynolinService", "CynolinService sendSMSFromNative ");

		if (smsText != null) {
			ChatMessageListItem chatMessage = new ChatMessageListItem();
			chatMessage.setContact(from);

			chatMessage.setStatus(0);
			chatMessage.setTo(to);
			chatMessage.setSafeText(smsSafedText);
			chatMessage.setText(smsText);
			chatMessage.setMuid(Html.fromHtml(userId).toString());
			chatMessage.setRead(false);
			chatMessage.setNetwork(linkedNetwork);
			chatMessage.setTimestamp(System.currentTimeMillis());
			chatMessage.setOriginalTimestamp(ts);


			if (isXmppConnected()) {
				if (chatMessage.getNetwork() == 1) {
					if (isAuthenticated == false)
						sendSmsViaHttp(chatMessage);
					else {
						String fixto = chatMessage.getContact();
						int iPipe = fixto.indexOf('|');
						if (iPipe != -1)
							fixto = fixto.substring(0, iPipe);
						if (phoneProfile == null)
							phoneProfile = CynolinApplication.getInstance().phoneProfile;
						String prefix = phoneProfile.getCountryPrefix();
						fixto = PhoneNumberUtils.stripSeparators(fixto)
								.replaceAll("[^0-9+]", "");
						if (fixto.startsWith("00"))
							fixto = "+" + fixto.substring(2);
						if (prefix != null) {
							if (!fixto.startsWith("+")) {
								if (fixto.startsWith("0")
										&& prefix != null
										&& !AppUtils.keepZeroPrefixes
										.contains(prefix)) {
									fixto = prefix + fixto.substring(1);
								} else {
									fixto = prefix + fixto;
								}
							}
						}
						fixto = fixto + "@sms."
								+ credentials.getDomain();

						XMPPConnection connection = getConnectionByType(linkedNetwork);
						if (connection != null) {
							org.jivesoftware.smack.packet.Message msg =  chatMessage
									.toSmackMessage(linkedNetwork);

							String from2 = connection.getUser();
							if (from2 != null) {
								msg.setFrom(from2);
							}
							if (fixto != null) {
								fixto = normalizeJid(fixto);
								msg.setTo(fixto);
							}

							msg.addExtension(connectionLock);
							Logger.debug("CynolinService sendMessage: ", msg.toXML());
							connection.sendPacket(msg);
							ContactDatabase cd = new ContactDatabase(
									this);
							cd.saveMessage(chatMessage);
						}
					}
				}
			} else {
				if (linkedNetwork == 1) {
					sendSmsViaHttp(chatMessage);
				}
			}
		}
	}


	public void sendConfirmation2(int network, String contact,
								  String by, String parentUID, long id) {
		Logger.debug("CynolinService", "sendConfirmation() to" + by);
		if (network != 2 || by == null
				|| (by != null && by.trim().length() == 0)) {

			return;
		}
		org.jivesoftware.smack.packet.Message msg = null;

		String UID = parentUID;

		if (UID.contains("_resp"))
			UID = UID.substring(0, UID.indexOf("_resp"));

		msg = new org.jivesoftware.smack.packet.Message(by);
		msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);

		ReceiptExtension outStateExt = new ReceiptExtension(
				3,
				UID);
		msg.addExtension(outStateExt);

		try {
			if (isXmppConnected()) {
				// send message to xmpp backend
				Logger.debug("Cynolin", "send Message resp " + msg.toXML());
				connection
						.sendPacket(msg);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (contactIds!= null && contactIds.containsKey(id)) {

			int valueToSubtract = contactIds.get(id);
			contactIds.remove(id);
			contactNames2.remove(id);

			if (pendingNotificationCount > 0) {
				pendingNotificationCount -= valueToSubtract;
				if (pendingNotificationCount < 0)
					pendingNotificationCount = 0;
			}
		}
	}


	public void updateMessageStatus(ChatMessageListItem chatMessage) {
		if (chatMessage != null) {
			if (chatMessage.getStatus() == 1
					|| chatMessage.getStatus() == 0) {
				chatMessage.setStatus(2);
				ContactDatabase cd = new ContactDatabase(
						this);
				cd.saveMessage(chatMessage);
			} else if (chatMessage.getStatus() == 3
					|| chatMessage.getStatus() == 5) {
				chatMessage.setStatus(5);
				ContactDatabase cd = new ContactDatabase(
						this);
				cd.saveMessage(chatMessage);
			}
		}
	}

	public int getNetworkByUserId(String userId) {
		int networkId = -1;
		if (userId == null)
			return networkId;
		int start = userId.indexOf('@');
		int stop = userId.indexOf('/');
		if (start == -1) {
			return networkId;
		}
		String domain = null;
		if (stop == -1)
			domain = userId.substring(start + 1);
		else if (stop > start + 1)
			domain = userId.substring(start + 1, stop);
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		Logger.debug("Cynolin", "getNetworkByUserId " + domain + "credentials "
				+ credentials);
		if (credentials != null
				&& credentials.getDomain() != null
				&& credentials.getDomain().compareTo(domain) == 0) {
			networkId = 2;
		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("sms." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 1;
		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("sip." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 14;

		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("userservice." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 15;

		} else if ("chat.facebook.com".compareTo(domain) == 0) {
			networkId = 3;
		}
		return networkId;
	}

	private void digestSystemMessage2(org.jivesoftware.smack.packet.Message message) {
		Logger.debug("CynolinService", "digestSystemMessage() Messge " + message.toXML());
		Logger.debug("CynolinService", "digestSystemMessage() Messge body "
				+ message.getBody());

		JSONObject json = null;
		try {
			json = new JSONObject(message.getBody());
			int msgType = json.getInt("type");
			switch (msgType) {
				case 0:
					JSONArray contactsJSON = json.getJSONArray("contacts");
					ArrayList<String> contacts = new ArrayList<String>();
					for (int i = 0; i < contactsJSON.length(); i++) {
						JSONObject contact = contactsJSON.getJSONObject(i);
						String phone = contact.getString("phone");
						String jabber = contact.getString("user");
						contacts.add(jabber);

						ContactDatabase cd = new ContactDatabase(
								this);
						long contactId = -1;
						ArrayList<Long> aux = cd.getContactIdsByPhone(phone);
						if (aux != null && aux.size() >0){
							for (int j=0;j< aux.size();j++){
								long uuid = aux.get(j);
								if (cd.isPreferredContact(uuid)){
									contactId = uuid;
									break;
								}
							}
							if (contactId == -1){
								contactId = aux.get(0);
							}
						}

						if (contactId != -1) {
							String label = cd.getContactLabel(contactId);
							if (label == null) {
								label = jabber.substring(0, jabber.indexOf("@"));
							}
							cd.addNetwork(new NetworkId(-1,
							contactId, label, false,
									2, jabber, null));
						}
					}

					for(ServiceCallback listener: listeners.values())
						try {
							listener.onContactsFound(contacts);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					return;
				case 1:
					JSONArray contactsJSONs = json.getJSONArray("contacts");
					ArrayList<String> contactss = new ArrayList<String>();
					for (int i = 0; i < contactsJSONs.length(); i++) {
						JSONObject contact = contactsJSONs.getJSONObject(i);
						String jabber = contact.getString("user");
						if (jabber != null) {
							contactss.add(jabber);
							ContactDatabase cd = new ContactDatabase(
									this);
							cd.refreshContact(jabber);
						}
					}
					for(ServiceCallback listener: listeners.values())
						try {
							listener.onContactsUpdated(contactss);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					break;
				case 2:
				case 4:
					break;
				case 5:
					int award = json.getInt("award");
					if (award == 0) {
						String code = json.getString("code");
						String token = credentials.getToken();
						AppUtils.redeemCode(token, code, this);
						long timeStamp = System.currentTimeMillis();
						message.setBody(code);
						ContactDatabase cd = new ContactDatabase(
								this);
						String by = message.getFrom();
						long uuid = getUuid(by,
										2);
						try {
							org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
							msg.setBody(code);
							msg.setFrom(message.getFrom());
							msg.setTo(message.getTo());
							msg.setType(message.getType());

							ChatMessageListItem chatMsg = new ChatMessageListItem(
									msg,
									2,
									3,
									true, uuid, timeStamp);
							if (chatMsg.getContact() != null) {
								cd.saveMessage(chatMsg);
							}
							for(ServiceCallback listener: listeners.values())
								try {
									listener.onMessageReceived(chatMsg.getId());
								} catch (RemoteException e) {
									e.printStackTrace();
								}

							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					return;

				case 6:
					new SystemMessageTask(smackMessageHandler, message, json, this, listeners).start();
					return;

				case 8:

					Logger.debug("CynolinService", "digestSystemMessage() case 8" + json.toString());


					if (json.has("facebook")) {
						JSONObject facebookObject = json
								.getJSONObject("facebook");
						String facebookMessage = facebookObject
								.getString("message");
						String pictureurl = facebookObject
								.getString("picture_url");
						String pictureDescription = facebookObject
								.getString("description");
						String buadge_link = facebookObject
								.getString("badge_link");
						String badge_link_name = facebookObject
								.getString("badge_link_name");
						if (phoneProfile.getFacebookToken() != null) {
							postToFacebookFeed(phoneProfile.getFacebookToken(),
									facebookMessage, pictureurl,
									pictureDescription, buadge_link,
									badge_link_name);
						}
					}
					if (json.has("message")) {
						String text = json.getString("message");
						Message chatMsg = Message.obtain(badgeHandler, 2,
								text);
						badgeHandler.sendMessage(chatMsg);
					}
					return;

				case 10:

					int synchtype = json.getInt("syncro_type");
					if (synchtype == 0) {
						String phonenumber = null;
						String jabberId = json.getString("user")
								+ "@" + credentials.getDomain();
						ContactDatabase cd = new ContactDatabase(getApplicationContext());

						long contactId = -1;

						phonenumber = json.getString("phone_number");
						if (phonenumber != null) {
							ArrayList<Long> aux = cd.getContactIdsByPhone(phonenumber);
							if (aux != null && aux.size() >0){
								for (int j=0;j< aux.size();j++){
									long uuid = aux.get(j);
									if (cd.isPreferredContact(uuid)){
										contactId = uuid;
										break;
									}
								}
								if (contactId == -1){
									contactId = aux.get(0);
								}
							}
							}


						if (contactId > -1
								&& credentials != null) {

							boolean exist = false;
							if (json.has("plus_phone_number")) {
								NetworkId networkId = new NetworkId(
										-1, contactId,
										json.getString("plus_phone_number"),
										false, 13, jabberId, null);
								exist = cd.addNetwork(networkId);
							} else{
								NetworkId networkId = new NetworkId(-1,contactId, json.getString("phone_number"), false, 2, jabberId, null);
								exist = cd.addNetwork(networkId);
							}
							if (exist == false) {
								Intent intentNotification = new Intent(
										getApplicationContext(),
										CynolinCoreActivity.class);
								intentNotification
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (preferences == null)
									preferences = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
								if (AppUtils.isPushSupported(getApplicationContext()) == false) {
									intentNotification.putExtra("pushFrom",
											"emulada");
								}
								String contactNickname = "";
								ContactEntryItem contactItem = cd
										.getContact(contactId);
								if (contactItem != null)
									contactNickname = contactItem
											.getNickname();
								String contactTitle =null;
                                if (contactNickname == null){
                                    contactNickname = "";
                                }
								intentNotification.putExtra(
										"param_uuid", contactId);
								String messageNew = json
										.getString("message");
								String string2split[] = messageNew
										.split("\\x2E\\s");

								if (string2split.length == 2) {
									contactTitle = string2split[0].replace("@CODE@",contactNickname);
									messageNew = string2split[1];

								} else {
									contactTitle = getString(R.string.s001_cynolin_service_new_sync_user_notification);
								}

								showNotificationForContact(
										getApplicationContext(), messageNew, contactTitle, intentNotification,
										(int) contactId, true,
										contactId, contactItem);
							}
						}
					}
					return;

				case 13:

					new SystemMessageTask(smackMessageHandler, message, json, this, listeners).start();

					return;
				default:
					return;

			}
			// types 1, 2 and 4 end here and update the status of a sent message
			int messageType = json.getInt("state");
			ContactDatabase cd = new ContactDatabase(getApplicationContext());
			int type = 9;
			switch (messageType) {
				case 1:
					type = 3;
					break;
				case 4:
				case 8:
					type = 1;
					break;
				default:
					break;
			}
			String [] smsIds = new String[1];
			String aux = json.getString("muid");
			smsIds[0] = aux;
			cd.updateMessagesStatus(smsIds, type, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	@Override
	public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
		PacketExtension ext = message.getExtension("http://jabber.org/protocol/muc#user");
		if (message != null &&
				message.getType().equals(org.jivesoftware.smack.packet.Message.Type.groupchat)) {
			Logger.debug("CynolinService", "CynolinService.processMessage type groupchat "+ message.toXML());
			handler.post(new GroupChatMessageTask(System.currentTimeMillis(), message));
		}
		else if (ext == null){
			handler.post(new MessageTask(System.currentTimeMillis(), chat, message));
		}
	}
}
