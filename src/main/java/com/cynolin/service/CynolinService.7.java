package com.cynolin.service;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import com.cynolin.NotifyDialogActivity;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.common.AppUtils;
import com.cynolin.formatting.MessageFormatter;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.conversationscreen2.ConversationActivity;
import com.cynolin.tasks.MessageDispatchTask;
import com.cynolin.tasks.ReadReceiptTask;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.utils.Logger;
import com.cynolin.utils.notifications.NotificationHelper;
import com.cynolin.voip.callcenter.manager.SoundManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.push.PushManager;

public class CynolinService extends Service implements ServiceListener,
        ChatManagerListener, MessageListener, RosterListener,
        ChatStateListener {

    public XMPPConnection connection;
    private PendingIntent reconnectAlarmIntent;
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private AtomicBoolean connectRequested = new AtomicBoolean(false);
    public static EventHub connectionLock = new EventHub(1);
    public static boolean connecting2 = false;
    public static boolean disconnecting = false;
    private Intent reconnectIntent = new Intent("org.cynolin.RECONNECT_ALARM");
    private BroadcastReceiver reconnectReceiver = new ReconnectReceiver();
    public static HashMap<String, String> messageTexts = null;
    public static HashMap<Long, Integer> messageStatuses = null;
    public static List<String> pendingIds = null;
    public static HashMap<String, String> contactNames = null;
    public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;
    public static boolean appConnected = true;

    public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String, String>>();

    private HandlerThread messagesThread;
    public static int pendingNotificationCount = 0;
    /**
     * -1 means no chat is open.
     */
    public static long lastMessageId = -1;
    public static HashMap<Long, String> contactNames2 = null;
    public static HashMap<Long, Integer> contactIds = null;

    private HandlerThread ioThread;

    public Handler mainHandler = null; // runs on CynolinService_MainHandlerThread
    public Handler handler = null; // runs on CynolinService_MessagesHandlerThread

    public SharedPreferences preferences;

    public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();

    private class BackgroundTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            renewCredentials();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    /**
     * Maps an incoming chat-state code to the value callers expect. 4 and 5 give 3; 6, 7 and 9
     * give 4; every other code, including 3, gives 0. For example, 5 maps to 3 and 8 maps to 0.
     */
    private int mapChatState(int chatState) {
        int mapped = 0;
        if (chatState != 3) {
            if (chatState != 4 && chatState != 5) {
                if (chatState == 6 || chatState == 7 || chatState == 9) {
                    mapped = 4;
                }
            } else {
                mapped = 3;
            }
        }
        return mapped;
    }

    private class ReconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reconnect if an attempt is already running, so an alarm that fires
            // mid-connect does not start a second one.
            if (!connecting.get())
                connect();
        }
    }

    public void processMessageHeadline(org.jivesoftware.smack.packet.Message m) {
        Logger.debug("CynolinService", "CynolinService.processMessageHeadline(Message m)");
        // Headlines without a body are ignored.
        if ((m != null) && (m.getBody() != null)) {
            Intent dialogIntent = new Intent(getApplicationContext(), NotifyDialogActivity.class);
            dialogIntent.putExtra("dialog_msg", m.getBody());
            dialogIntent.putExtra("dialog_type", 6);
            dialogIntent.putExtra("dialog_title",
                    getApplicationContext().getString(R.string.s016_cynolin_service_new_messages_headline_title));
            // An activity started from a Service context has no task of its own, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }

    }

    public boolean saveMessage(ChatMessageListItem cm) {
        boolean ret = false;
        try {
            // Null messages, a null JID and whitespace-only bodies are not saved. A null body
            // throws inside the try and is reported as false.
            if ((cm != null) && (cm.getJid() != null)
                    && (cm.getBody().trim().length() > 0)) {
                ContactDatabase db = new ContactDatabase(
                        getApplicationContext());
                ret = db.saveMessage(cm);
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        // informamos a los listeners
        if (ret && CynolinService.this.listeners != null) {
            try {
                // A RemoteException from one listener ends the loop, so later listeners are not
                // notified.
                Iterator<AchievementListener> listenerIterator = CynolinService.this.listeners.values().iterator();
                while(listenerIterator.hasNext()){
                    AchievementListener list = listenerIterator.next();
                    list.onMessageChanged(cm.getMessageId());
                }
            } catch (RemoteException e) {
                System.err
                        .println("No se pudo propagar el cambio de estado del mensaje a los listeners");
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void notifyNewMessage (ChatMessageListItem cm) {
    	long actualMessageId = cm.getUuid();
    	// lastMessageId holds the uuid of the chat currently on screen. Messages for that chat get
    	// no notification, only the message sound, and only when the app is connected and system
    	// sounds are enabled.
    	if (cm.getUuid() != CynolinService.lastMessageId) {
	  	    Intent intentNotify = new Intent(getApplicationContext(), ConversationActivity.class);
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (preferences == null)
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            if (!AppUtils.isPushSupported(getApplicationContext())) {
                intentNotify.putExtra("pushFrom", "emulada");
            }

            // This counter grows with every notified message and decides between the single and
            // the aggregated form.
            pendingNotificationCount++;
            String strContactName = null;
            ContactDatabase db = new ContactDatabase(this);
            ContactEntryItem contact = db.getContactByUuid(cm.getUuid());
            if (contact != null)
                strContactName = contact.getDisplayName();
            if (strContactName == null)
                strContactName = "";

            if (CynolinService.contactNames2 == null)
            	CynolinService.contactNames2 = new HashMap<Long, String>();

            if (CynolinService.contactIds == null)
            	CynolinService.contactIds = new HashMap<Long, Integer>();

            // contactNames2 keeps one entry per uuid and contactIds counts messages per uuid. For
            // example, two messages from uuid 5 and one from uuid 9 give contactIds {5:2, 9:1},
            // pendingNotificationCount 3 and a uuidSet of length 2.
            CynolinService.contactNames2.put(cm.getUuid(), strContactName);
            int msgCount = 1;
            if (CynolinService.contactIds.containsKey(cm.getUuid()))
            	msgCount = CynolinService.contactIds.get(cm.getUuid()) + 1;

            CynolinService.contactIds.put(cm.getUuid(), msgCount);
            Object[] uuidSet = CynolinService.contactNames2.keySet().toArray();
            // The first pending message opens its conversation directly. Later messages switch the
            // title to the plural count. They still open a conversation if every pending message
            // shares one uuid; otherwise they open CynolinCoreActivity.
            if (pendingNotificationCount == 1) {
                intentNotify.putExtra("param_uuid", cm.getUuid());
                intentNotify.putExtra("uuid_extra", cm.getUuid());
                intentNotify.putExtra("fromNotification", true);
                AppUtils.formatText(cm.getBody());
            } else {

            	strContactName = getResources().getQuantityString(
                        R.plurals.notification_title, pendingNotificationCount,
                        Integer.valueOf(pendingNotificationCount));

                Iterator iter = CynolinService.contactNames2.values().iterator();
                String userList = "";
                while (iter.hasNext()) {
                    String user = (String) iter.next();
                    if (iter.hasNext())
                        userList += user + ", ";
                    else
                        userList += user;
                }
                if (uuidSet != null) {
                    if (uuidSet.length == 1) {
                        intentNotify.putExtra("param_uuid", ((Long)uuidSet[0]).longValue());
                        intentNotify.putExtra("uuid_extra", cm.getUuid());
                        intentNotify.putExtra("fromNotification", true);
                    } else {
                        intentNotify.setClass(getApplicationContext(), CynolinCoreActivity.class);
                    }
                }
            }
            // now the content of the notification
            if (cm.getType() == 3) {
                showNotification(this,
                        AppUtils.formatText(MessageFormatter.format(cm.getBody())),
                        strContactName,
                        intentNotify,
                        cm.getUuid(), contact);
            } else {
            	String message = cm.getBody();
            	// Known attachment types replace the body with a localized label. Any other
            	// content type keeps the body text.
            	if (cm.getContentType() != -1) {
            		switch (cm.getContentType()) {
	            		case 1:
	            			message = getString(R.string.s024_conversation_list_screen_picture_attached);
	            			break;
	            		case 2:
	            			message = getString(R.string.s024_conversation_list_screen_audio_attached);
	            			break;
	            		case 3:
	            			message = getString(R.string.s024_conversation_list_screen_video_attached);
	            			break;
	            		case 6:
	            			message = getString(R.string.s024_conversation_list_screen_file_attached);
	            			break;
	            		case 5:
	            			message = getString(R.string.s039_conversation_list_screen_location_attached);
	            			break;
            		}
            	}
            	// Content types 11 and 12 never raise a notification. Counters and maps have
            	// already been updated by this point.
            	if ((cm.getContentType() != 12) && (cm.getContentType() != 11)) {
	                showNotification(this,
	                    AppUtils.formatText(MessageFormatter.format(message)),
	                    strContactName,
	                    intentNotify,
	                    cm.getUuid(), contact);
            	}
            }
    	} else {
    		if (appConnected && SoundManager.getInstance().getEnabledSystemSound())
    	    	NotificationHelper.playMessageSound(getApplicationContext(), cm);
    	}
    }

    public void notifyGroupMessage(ChatMessageListItem cm){
    	long groupUuid = cm.getUuid();
    	if (cm.getUuid() != CynolinService.lastMessageId) {
  	    	Intent intentNotify = new Intent(getApplicationContext(), ConversationActivity.class);
  	    	intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (preferences == null)
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            if (!AppUtils.isPushSupported(getApplicationContext())) {
                intentNotify.putExtra("pushFrom", "emulada");
            }

            // Shares pendingNotificationCount with one-to-one messages.
            pendingNotificationCount++;
            String sender = null;
            new ChatRoomHelper();
            String groupName = ChatRoomHelper.getGroupName(this, groupUuid);
            String strContactName;
            // Unknown groups get an empty title.
            if (groupName != null)
                strContactName = groupName;
            else
                strContactName = "";

            // Group uuids share contactNames2 and contactIds with one-to-one chats, so a group
            // counts as a single sender when deciding between one conversation and the core
            // screen.
            if (CynolinService.contactNames2 == null)
            	CynolinService.contactNames2 = new HashMap<Long, String>();

            if (CynolinService.contactIds == null)
            	CynolinService.contactIds = new HashMap<Long, Integer>();

            CynolinService.contactNames2.put(cm.getUuid(), strContactName);
            int msgCount = 1;
            if (CynolinService.contactIds.containsKey(cm.getUuid()))
            	msgCount = CynolinService.contactIds.get(cm.getUuid()) + 1;

            CynolinService.contactIds.put(cm.getUuid(), msgCount);
            Object[] uuidSet = CynolinService.contactNames2.keySet().toArray();
            if (pendingNotificationCount == 1) {
                intentNotify.putExtra("param_uuid", cm.getUuid());
                intentNotify.putExtra("uuid_extra", cm.getUuid());
                intentNotify.putExtra("fromNotification", true);
                AppUtils.formatText(cm.getBody());
            } else {

            	strContactName = getResources().getQuantityString(
                        R.plurals.notification_title, pendingNotificationCount,
                        Integer.valueOf(pendingNotificationCount));

                Iterator iter = CynolinService.contactNames2.values().iterator();
                String userList = "";
                while (iter.hasNext()) {
                    String user = (String) iter.next();
                    if (iter.hasNext())
                        userList += user + ", ";
                    else
                        userList += user;
                }
                if (uuidSet != null) {
                    if (uuidSet.length == 1) {
                        intentNotify.putExtra("param_uuid", ((Long)uuidSet[0]).longValue());
                        intentNotify.putExtra("uuid_extra", cm.getUuid());
                        intentNotify.putExtra("fromNotification", true);
                    } else {
                        intentNotify.setClass(getApplicationContext(), CynolinCoreActivity.class);
                    }
                }
            }

            // Only types 16 and 17 show a notification. The counter and the per-uuid maps above
            // are still updated for every other type.
            if ((cm.getType() == 16) || (cm.getType() == 17)) {

            	String message = cm.getBody();
            	if (cm.getContentType() != -1) {
            		switch (cm.getContentType()) {
	            		case 1:
	            			message = getString(R.string.s024_conversation_list_screen_picture_attached);
	            			break;
	            		case 2:
	            			message = getString(R.string.s024_conversation_list_screen_audio_attached);
	            			break;
	            		case 3:
	            			message = getString(R.string.s024_conversation_list_screen_video_attached);
	            			break;
	            		case 6:
	            			message = getString(R.string.s024_conversation_list_screen_file_attached);
	            			break;
	            		case 5:
	            			message = getString(R.string.s039_conversation_list_screen_location_attached);
	            			break;
            		}
            	}

            	sender = cm.getSender();

            	showNotificationDetailed (this,
            			AppUtils.formatText(MessageFormatter.format(message)),
                		strContactName,
                		intentNotify,
                		125468, false, cm.getUuid(), groupName, sender);
            }

    	} else {
    		if (appConnected && SoundManager.getInstance().getEnabledSystemSound())
    			NotificationHelper.playMessageSound(getApplicationContext(), cm);
    	}
    }

    public void dispatchMessage(ChatMessageListItem cm) {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A read receipt is sent only when the message belongs to the chat in lastMessageId and
        // the "privacyReadreceipt" preference is on (it defaults to true). The status is set to 4
        // before the receipt task is posted. The receipt runs on mainHandler and the dispatch runs
        // on handler. These are two separate loopers, so their relative order is not fixed.
        if ((cm.getUuid() == CynolinService.lastMessageId) && preferences.getBoolean("privacyReadreceipt", true)) {
	    	cm.setStatus(4);
	    	mainHandler.post(new ReadReceiptTask(this, cm));
        }

        handler.post(new MessageDispatchTask(getApplicationContext(), cm, this, false));
        Logger.debug("CynolinService", "active chat uuid " + CynolinService.lastMessageId + " uuid from message " + cm.getUuid());
    }

    /**
     * Same dispatch as dispatchMessage, but with the flag set to true and no read receipt.
     */
    public void dispatchMessageWithoutReceipt(ChatMessageListItem cm) {
        handler.post(new MessageDispatchTask(getApplicationContext(), cm, this, true));
        Logger.debug("CynolinService", "active chat uuid " + CynolinService.lastMessageId + " uuid from message " + cm.getUuid());
    }

    /**
     * A null id or status is ignored. Database failures are logged and not rethrown.
     */
    private void digestStatusMessage(String uuid, Integer resultType, boolean chatSystem) {
        Logger.debug("CynolinService", "CynolinService.digestStatusMessage messageId " + uuid + " status " + resultType);
        if ((uuid != null) && (resultType != null)) {
            try {
                ContactDatabase db = new ContactDatabase(this);
                db.updateMessageStatus(uuid, resultType);
            } catch (Exception e) {
                System.err.println("No se pudo actualizar el estado del mensaje " + uuid + " a " + resultType);
                e.printStackTrace();
            }
        }
    }

    private void showNotification(Context mContext, String message,
                                          String contactname, Intent intent, long longUUIDContact, ContactEntryItem contact) {
        showNotificationForContact(mContext, message, contactname,
                intent, 125468,
                false, longUUIDContact, contact);
    }

    private void showNotificationDetailed(Context mContext, String message,
        					String contactname, Intent intent,
        					final int idNotification, boolean running, long uuidGroup, String groupName, String sender) {

    	NotificationHelper.showGroupNotification(mContext, message, contactname, sender, groupName, intent, idNotification, uuidGroup, CynolinService.pendingNotificationCount);
    }

    private void showNotificationForContact(Context mContext, String message,
                                                String contactname, Intent intent,
                                                final int idNotification, boolean running, long longUUIDContact, ContactEntryItem contact) {
    	String displayName = null;
    	if (contact != null)
    		displayName = contact.getDisplayName() != null ? contact.getDisplayName() : contact.getFacebookName();

    	NotificationHelper.showContactNotification(mContext, message, intent, idNotification, contact.getUuid(), CynolinService.pendingNotificationCount, displayName);
    }

    @Override
    public void chatCreated(Chat chat, boolean locallyCreated) {
        // Only chats opened by the other side get this service as their message listener.
        if (!locallyCreated)
            chat.addMessageListener(this);
    }

    public void handleChatState(Chat chat, String chatStateTag) {
        if (chatStateTag != null) {
            // Tags are compared exactly, case included; unknown tags are ignored.
            if (chatStateTag.compareTo("composing") == 0)
                stateChanged(chat, ChatState.composing);
            else if (chatStateTag.compareTo("active") == 0)
                stateChanged(chat, ChatState.active);
            else if (chatStateTag.compareTo("paused") == 0)
                stateChanged(chat, ChatState.paused);
            else if (chatStateTag.compareTo("inactive") == 0)
                stateChanged(chat, ChatState.inactive);
            else if (chatStateTag.compareTo("gone") == 0)
                stateChanged(chat, ChatState.gone);
        }
    }

    @Override
    public void stateChanged(Chat chat, ChatState state) {
        String from = AppUtils.getBareJid(chat.getParticipant());

        String user = null;
        if (connection != null)
            user = AppUtils.getBareJid(connection.getUser());

        // State changes are dropped when there is no connection or when they come from the user's
        // own bare JID. Listeners receive the enum ordinal, so reordering ChatState changes the
        // numbers they see.
        if ((from != null) && (user != null) && !(from.equals(user))) {

            try {
                if (listeners != null) {
                    Iterator<AchievementListener> it = listeners.values().iterator();
                    while (it.hasNext()) {
                        AchievementListener list = it.next();
                        list.onChatStateChanged(from, state.ordinal());
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public XMPPConnection getConnectionForUser(String to) {
        return getConnectionByType(getNetworkByUserId(to));
    }

    /**
     * Type 3 never has a connection. Any connection that is not currently connected is also
     * returned as null.
     */
    public XMPPConnection getConnectionByType(int type) {
        XMPPConnection currentConnection = null;
        if (type == 3) {
            currentConnection = null;
        } else {
            currentConnection = connection;
        }
        return (currentConnection != null && currentConnection.isConnected()) ?
                currentConnection : null;

    }

    public void sendIQ(String packetid, String to, IQ.Type iqType) {
        XMPPConnection con = getConnectionForUser(to);
        if (con != null) {
            try {
                // The IQ carries no child element, only its id, addresses and type. Any exception
                // while sending is swallowed.
                IQ iq = new IQ() {

                    @Override
                    public String getChildElementXML() {
                        return "";
                    }

                };
                String from = con.getUser();
                iq.setPacketID(packetid);
                iq.setFrom(from);
                iq.setTo(to);
                iq.setType(iqType);
                if(isXmppConnected()){
                    connection.sendPacket(iq);
                }
            } catch(Exception e) {
                e.toString();
            }
        }
    }
    /**
     * Blocks for up to the packet reply timeout, so it must not run on the UI thread. Returns null
     * when there is no connection or no reply arrives in time. A reply that is not a VCard yields
     * an empty VCard.
     */
    public VCard fetchVCard(String participantJID) {
        org.jivesoftware.smackx.packet.VCard card = null;
        XMPPConnection con = getConnectionForUser(participantJID);
        if (con != null && con.isConnected()) {
            VCard request = new VCard();
            request.setType(IQ.Type.GET);
            request.setTo(participantJID);
            PacketCollector collector = con.createPacketCollector(new PacketIDFilter(
                    request.getPacketID()));
            con.sendPacket(request);
            IQ response = null;
            try {
                // The collector filters on the request's packet id, so only the reply to this
                // request is taken.
                response = (IQ) collector.nextResult(SmackConfiguration
                        .getPacketReplyTimeout());
                card = (org.jivesoftware.smackx.packet.VCard) response;
            } catch (ClassCastException ex) {
                card = new VCard();
            }

            if (response != null && response.getError() != null) {

            }
        }
        return card;
    }

    public void askUserService(String user) {
        Logger.debug("CynolinService", "CynolinService askUserService user " + user);
        try {
            serviceCallback.askUser(user);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public class LocalBinder extends Binder {
        public CynolinService getService() {
            return CynolinService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // A "push" extra starts the session before the binder is handed out.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("push")) {
            startSession();
        }
        // The first category that matches decides which binder is returned: the remote callback or
        // the local in-process binder. If no category matches, null is returned and the bind gets
        // no interface.
        for (String cat : intent.getCategories()) {
            Logger.debug("Cynolin", "Binder category: " + cat);
            if ("android.intent.category.com.cynolin.service.binder".equals(cat)) {
                return serviceCallback;
            } else if ("android.intent.category.com.cynolin.service.binderLocal".equals(cat)) {
                return binder;
            }
        }
        return null;
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        Logger.debug("CynolinService", "CynolinService.onCreate()");
        // The pending intent and the receiver must use the same action string, or the reconnect
        // alarm will never reach ReconnectReceiver. FLAG_UPDATE_CURRENT reuses one PendingIntent
        // for request code 0.
        reconnectAlarmIntent = PendingIntent.getBroadcast(this, 0,
                reconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver(reconnectReceiver, new IntentFilter("org.cynolin.RECONNECT_ALARM"));
        ServiceConnectionChangeReceiver.register(getApplicationContext());
        // The static collections are recreated on every onCreate, so state held by an earlier
        // service instance is discarded.
        CynolinService.messageTexts = new HashMap<String, String>();
        CynolinService.runningTasks = new WeakHashMap<String, AsyncTask<Object, Integer, String>>();
        // Only pendingIds is wrapped for concurrent use; the other collections are plain maps.
        CynolinService.pendingIds = Collections
                .synchronizedList(new ArrayList<String>());
        CynolinService.contactNames = new HashMap<String, String>();
        CynolinService.messageStatuses = new HashMap<Long, Integer>();
        connectRequested.set(true);
        // Two background loopers are started here, and neither is the UI thread. ioThread backs
        // mainHandler and messagesThread backs handler.
        ioThread = new HandlerThread("CynolinService_MainHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ioThread.start();
        mainHandler = new Handler(ioThread.getLooper());
        messagesThread = new HandlerThread("CynolinService_MessagesHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        messagesThread.start();
        handler = new Handler(messagesThread.getLooper());

        C2DMReceiver.register(getApplicationContext());
    }

    private void unregisterPush() {
        if (isXmppConnected()) {
            PushManager.getInstaceFor(connection).unregister();
        }
    }

    private void registerNick() {
        if (isXmppConnected()) {
            UserProfile userProfile = CynolinApplication.getInstance().profile;
            PushManager manager = PushManager.getInstaceFor(connection);
            // Nothing is registered while the nick is null.
            if(userProfile.getNick() != null){
                manager.registerNick(userProfile.getNick());
            }
        }
    }

    private void registerPush() {
        Logger.debug("CynolinService", "CynolinService RegisterPush");
        if (isXmppConnected()) {
            UserProfile userProfile = CynolinApplication.getInstance().profile;
            PushManager manager = PushManager.getInstaceFor(connection);
            if(userProfile.getPushToken() != null){
                // Push state 7 is stored only when the server accepts the token.
                if (manager.registerPush(userProfile.getPushToken())) {
                    userProfile.setPushState(7);
                    userProfile.save(getApplicationContext());
                }
            }
        }
    }

}
