package com.cynolin.service;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;
import com.cynolin.NotifyDialogActivity;
import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.Contact;
import com.cynolin.network.AvatarUploader;
import com.cynolin.network.ServerRequest;
import com.cynolin.service.helper.ChatHelper;
import com.cynolin.service.helper.DataStore;
import com.cynolin.tools.AppUtils;
import com.cynolin.tools.BackgroundTask;
import com.cynolin.utils.Logger;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.WebRemoteActivation;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.json.JSONException;
import org.json.JSONObject;

public class CynolinService extends Service implements
		ServiceCallbacks,
		ChatManagerListener,
		MessageListener, RosterListener,
		ChatStateListener
{

	private ChatHelper chatHelper;


	public SharedPreferences preferences;

	private PendingIntent reconnectIntent;
	public  static String currentUser = null;


	public static EventHub connectionLock = new EventHub(1);
	public static boolean connecting2 = false;


    private  AtomicBoolean connecting = new AtomicBoolean(false);
    private AtomicBoolean connectRequested = new AtomicBoolean(false);
    /**
     * Holds the next reconnect delay in seconds, not a retry count; handleConnectionFailed doubles
     * it and runConnect resets it to 5.
     */
    private int maxRetries = 5;

    private String lastFailureReason = null;

	private String password = "";


	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;

	public XMPPConnection connection;

	public static boolean isSyncing = false;

	public static HashMap<String, HashMap<String,String>> achievementsList = new HashMap<String, HashMap<String,String>>();
	public static HashMap<String, HashMap<String,String>> contactDetailsCache = new HashMap<String, HashMap<String,String>>();
	private HandlerThread handlerThread;
	public Handler mainHandler = null;
	public Handler handler = null;

	private DataStore dataStore ;

	/**
	 * Messages awaiting resend, keyed by message id; null rather than empty when none are pending.
	 */
	private HashMap<String, Contact> contacts = null;

	private int lastErrorCode = -1;
	public static int pendingNotificationCount = 0;
	public static long lastMessageId = -1L;

	public static HashMap<Long, String> contactNames2 = null;
	public static HashMap<Long, Integer> contactIds = null;

	private boolean flagAf = false;
	private boolean flagAg = false;

	public static List<String> pendingIds;

	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();


    private AvatarUploader agendaObserver = null ;


	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int i) throws IntentSender.SendIntentException {
		super.startIntentSender(intent, fillInIntent, flagsMask,
				flagsValues, i);
	}
	private String getAppVersion() {
		String versionName = "??.??.??";
		try {
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Falls back to "??.??.??" when the package is not found; spaces become underscores, so
		// "1.2 beta" gives "1.2_beta".
		return versionName.replace(' ', '_');
	}

	private NetworkInfo getActiveNetworkInfo2() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo;
	}
	private boolean isNetworkConnected() {
		final NetworkInfo netInfo = getActiveNetworkInfo2();
		return (netInfo != null && netInfo.isConnected());
	}
	public boolean isXmppConnected() {
	    // All four must hold; an authenticated connection still counts as down when AppUtils
	    // reports no internet.
	    return connection != null && connection.isConnected() && connection.isAuthenticated() && AppUtils.hasInternet(this);
	}

	private void notifyConnectionFailed(final String reason) {
		Logger.info("CynolinService", "XMPPConnFailedPOST()");
		// Failure handling is posted so that the connecting flag, the delay and the alarm are only
		// changed on mainHandler's thread; mainHandler must be set before any failure is reported.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleConnectionFailed(reason);
			}
		});
	}

	private void handleConnectionFailed(String failure) {
		Logger.warn("CynolinService", "XMPPConnFailed()->"+failure);
		this.lastFailureReason = failure;
		connecting.set(false);
		setMessageStatus(-1);

		Logger.info("CynolinService", "XMPPConnFailed networkConnected() "+isNetworkConnected());
		// With no active network no alarm is set, so a retry waits for the next explicit connect
		// instead of burning alarms while offline.
		if (! isNetworkConnected()) {
			lastFailureReason = null;
			password = "";
		} else {
			// This field holds the user-facing reconnect status text carrying the delay in
			// seconds, cleared to empty when offline.
			password = "Reconnecting in " + maxRetries;
			Logger.warn("CynolinService", "XMPPConnFailed() Reconnecting in"+ maxRetries);
			// Schedule a reconnect attempt; the delay doubles on each failure up to the limit
			((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + maxRetries * 1000, reconnectIntent);
			// Worked sequence: delays of 5, 10, 20, 40, 80 and 160 s; doubling 160 gives 320,
			// which passes 300 and resets to 5, so the seventh failure waits 5 s again.
			maxRetries *= 2;
			if (maxRetries > 300) {
				maxRetries = 5;
			}
		}
		return;
	}

	private void scheduleConnect() {
		// Posted for the same reason as notifyConnectionFailed, so connect and failure state
		// changes run in order on one thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				runConnect();
			}
		});
	}

	private void runConnect() {
		connectRequested.set(true);
		lastFailureReason = null;
		connecting.set(true);
		// A fresh connect request restarts the backoff at 5 s, whatever delay earlier failures had
		// reached.
		maxRetries = 5;
		setMessageStatus(1);
		// Packet listeners are only registered when the connection is already authenticated;
		// connection must be non-null here.
		if (connection.isAuthenticated())
		{
			registerPacketListeners();
		}
	}


	private class RenewCredentialsTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			return runInBackground(params);
		}

		@Override
	    protected void onPreExecute() {}

		/**
		 * Runs renewCredentials on the AsyncTask background thread, off the main thread.
		 */
		protected Void runInBackground(Void[] paramArrayOfVoid){
            renewCredentials();
			return null;
		}

		protected void finishConnect(Void paramVoid)
		{
		}


		@Override
		protected void onPostExecute(Void paramVoid)
		{
			finishConnect(paramVoid);
		}
	}
	/**
	 * Lets clients bound in the same process call the service instance directly.
	 */
	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}



	static {
		// Providers are registered once when the class loads, before any connection can parse a
		// packet. Entries that share an element name, such as "query" or "energy", are told apart
		// by namespace.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider("active","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("composing","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("paused","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("inactive","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("readed","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());

		pm.addExtensionProvider("failed", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("received", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("sent", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("read", "urn:xmpp:receipts", new EventHub.Provider());

		pm.addExtensionProvider("nick","http://jabber.org/protocol/nick", new NickExtension.Provider());
		pm.addExtensionProvider("title","com.cynolin.muc/title", new TitleExtension.Provider());
		pm.addExtensionProvider("multimedia","com.cynolin.multimedia", new MultimediaExtension.Provider());
		pm.addExtensionProvider("geoloc","http://jabber.org/protocol/geoloc", new GeolocExtension.Provider());
		pm.addIQProvider("contacts","com.cynolin.contact", new ContactsIQ.Provider());
		pm.addIQProvider("query","jabber:iq:last", new LastActivityIQ.Provider());
		pm.addIQProvider("sms","com.cynolin.sms", new SmsIQ.Provider());
		pm.addIQProvider("energy","com.cynolin.energy", new EnergyIQ.Provider());
		pm.addIQProvider("achievement","com.cynolin.energy.achievement", new EnergyAchievementIQ.Provider());
		pm.addIQProvider("energy","com.cynolin.energy#remaining", new EnergyRemainingIQ.Provider());
		pm.addIQProvider("query","http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addIQProvider("query","http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		// Data Forms
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		// MUC User, Admin, Owner
		pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
		pm.addIQProvider("multimedia","com.cynolin.multimedia", new MultimediaIQ.Provider());
		pm.addIQProvider("jingle","urn:xmpp:jingle:1", new JingleIQ.Provider());
		pm.addIQProvider("channel","http://jabber.org/protocol/jinglenodes#channel", new JingleChannelIQ.Provider());
		pm.addIQProvider("facebook","com.cynolin.contact", new FacebookContactsIQ.Provider());
		pm.addIQProvider("profile","com.cynolin.profile", new ProfileIQ.Provider());
		pm.addExtensionProvider("delay","urn:xmpp:delay", new DelayInfoProvider());
		pm.addIQProvider("query", "achievement#info", new AchievementIq.Provider());
		pm.addIQProvider("query", "achievement#list", new AchievementListIQ.Provider());
		pm.addIQProvider("query", "achievement#win", new AchievementWinIQ.Provider());
		// Goods
		pm.addIQProvider("vgoodlist","com.cynolin.vgoods", new VGoodsRequest.Provider());
		pm.addIQProvider("vgood","com.cynolin.vgoods#purchase", new VGoodPurchaseRequest.Provider());
		pm.addIQProvider("vgoodlist","com.cynolin.vgoods#purchased", new VGoodsListRequest.Provider());
	    // Vouchers
		pm.addIQProvider("voucher","com.cynolin.energy.vouchers", new VoucherIQ.Provider());
		pm.addIQProvider("device","com.cynolin.api.device", new WebRemoteActivation.Provider());
		try {
		 // Loaded by name so that a missing class only drops jabber:iq:version support instead of
		 // failing class loading.
		 pm.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.packet.Version")); } catch
		 (ClassNotFoundException e) {
		 // No se encontró la clase de versión de Smackx, por lo que no se soportará dicha extensión
		 System.err.println("Can't load class for org.jivesoftware.smackx.packet.Version");
		 }

		//Establecemos el nombre de la indentidad de servicio discovery
		ServiceDiscoveryManager.setIdentityName("cynolin");
		ServiceDiscoveryManager.setIdentityType("phone");

	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the service, which for
	 * an Android Service is the main thread.
	 */
	Handler connectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 stops the service and 1-less values like -1 only drop the timer reference; any
			// other code is ignored.
			if (msg.what == 0) {
				stopService();
				closeTimer = null;
			} else if (msg.what == -1) {
				closeTimer = null;
			}
		}
	};

	Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					// The uploader is made once and reused, and it is given this handler.
					if ( agendaObserver == null )
					{
						agendaObserver = new AvatarUploader(CynolinService.this,avatarHandler);
					}
					Bundle bundle = ((Bundle) msg.obj);
					String id = bundle.getString("id");
                    long uuid = bundle.getLong("uuid") ;
					int networkType = bundle.getInt("networkType");
					Logger.info("CynolinService", "CynolinService.downloadAvatarHandler DOWNLOAD_FB_AVATAR  id" + id + " netType " + networkType );
					agendaObserver.start(uuid,id,networkType);

				}
				break;
				case 2:
				{
                    Bundle bundleResult =  null ;

                    bundleResult = msg.getData() ;
                    if( bundleResult == null )
                        break ;

                    // Results lacking either the id or the uri are dropped; a missing avatar_uuid
                    // reads as 0.
                    if( !bundleResult.containsKey("avatar_id") || !bundleResult.containsKey("avatar_uri") )
                        break ;

                    ContactDatabase helper = new ContactDatabase(CynolinService.this);

					String id = bundleResult.getString("avatar_id");
					String path = bundleResult.getString("avatar_uri");
                    long uuid  = bundleResult.getLong("avatar_uuid");

					Logger.info("CynolinService", "CynolinService.downloadAvatarHandler DATABASE_STORE_AVATAR  id" + id );
								helper.saveAvatar(id,path);
					if( listeners != null )
					{
						for (AchievementListener listener : listeners.values())
						{
							// Each listener is called in its own try, so one failing listener does
							// not stop the others.
							try
							{
								listener.onAvatarStored(uuid,id,path);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

				}
				break;
			}
		}
	};

	Handler flurryHandler = new Handler()
	{
		@Override
		public void handleMessage(Message paramMessage)
		{
			String str = null;
			JSONObject json = (JSONObject) paramMessage.obj;
			Logger.info("CynolinService", "CynolinService handlerServiceFlurry " + paramMessage.toString());
			if (json != null)
			{
				if (json.has("error")) {
					Logger.info("CynolinService", "CynolinService handlerServiceFlurry ERROR " + json.toString());
					try {
						// Codes 0, 1 and 3 produce no text; any code without a case gets the
						// generic text followed by the number, for example "... 5".
						switch (json.getInt("error"))
						{
							case 3:
								break;
							case -1: // No internet connection
								str = getString(R.string.s004_vcard_screen_internet_connection_not_available);
								break;
							case 0:
								break;
							case 1:
								break;
							case 8: //Too much request with the same msisdn code
								str = getString(R.string.s007_welcome_screen_too_much_req_codes);
								break;
							default: //Unexpected error
								str = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + json.getInt("error");
								break;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The text only goes to standard error; nothing is shown to the user.
					if (str != null)
						System.err.println(str);
				}
				else {
					if (json.has("ok")) Logger.info("CynolinService", "CynolinService handlerServiceFlurry OK " + json.toString());
				}
			}
		}
	};



	/*
	*  Handles the server's answer to a sent message.
	*/
	private Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean shouldRenew = true;
			// Only what == 0 is handled, and its obj must be a JSONObject; a reply without
			// MESSAGE_KEY is ignored.
			if (msg.what == 0) {
				final JSONObject json = (JSONObject) msg.obj;
				final ContactDatabase helper = new ContactDatabase(CynolinService.this);
				if(json.has(ServerRequest.MESSAGE_KEY))
				{
					try {
						Bundle bundle = (Bundle)json.get(ServerRequest.MESSAGE_KEY);
						ChatMessageListItem message = new ChatMessageListItem();
						message.fromBundle(bundle);
						boolean sent;
						if(json.has("ok"))
						{
							if(contacts != null)
							{
								// A confirmed message leaves the pending map, and an emptied map
								// is set back to null, so a null map means nothing is awaiting
								// resend.
								contacts.remove(message.getId());
								if(contacts.size() == 0)
									contacts = null;
							}
							message.setStatus(1);
							helper.updateMessage(message);
							long credits = 0;
							if (json.has("credits"))
							 credits = json.getLong("credits");
							for (AchievementListener listener : listeners.values())
							{
								try
								{
									listener.onCreditsUpdated(message.getId(),message.getText(),credits);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							sent = true;
						}
						else
						{
							if(json.has("error"))
							{
								// Stays -1 if the error value cannot be read as an int, so an
								// unreadable error is handled like case -1.
								int error = -1;
								try
								{
									error = json.getInt("error");
									Logger.info("handlerSMS", "Error" + error);
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
								// Errors 3, 4 and 8 keep the message queued for resending
								boolean resend = false;
								// After the fall-through every case except 12 (status 6) and 13
								// (status 7) ends with status 9 stored. Error 8 writes no status
								// at all.
								switch( error )
								{
									case 4:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 3:
										message.setStatus(9);
										helper.updateMessage(message);
										resend = true;
										break;
									case 8:
										shouldRenew = false;
										resend = true;
										break;
									case 12:
										message.setStatus(6);
										helper.updateMessage(message);
										break;
									case 13:
										message.setStatus(7);
										helper.updateMessage(message);
										break;
									case -3:
										message.setStatus(2);
										helper.updateMessage(message);
										// falls through
									case -1:
										message.setStatus(2);
										helper.updateMessage(message);
										// falls through
									case 15:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 14:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 1:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 0:
										message.setStatus(9);
										helper.updateMessage(message);
										break;
									default:
										message.setStatus(9);
										helper.updateMessage(message);
										break ;
								}
								// The first resendable failure stores a new Contact with 3; later
								// failures call retry while the contact is waiting, and otherwise
								// drop it and mark the message with status 2.
								if (resend)
								{
									if(contacts != null)
									{
										if(contacts.containsKey(message.getId()))
										{
											Contact contact = contacts.get(message.getId());
											if(contact.isWaiting())
											{
												contact.retry();
											}
											else
											{
												contacts.remove(message.getId());
												message.setStatus(2);
												helper.updateMessage(message);
											}
										}
										else
											contacts.put(message.getId(), new Contact(message,3));

									}
									else
									{
										contacts = new HashMap<String, Contact>();
										contacts.put(message.getId(), new Contact(message,3));

									}
									// Error 8 is queued for resend but does not ask for a
									// credentials renewal.
									if (shouldRenew)
									{
										Logger.info("handlerSMS", "Enviando renew credentials");
										renewCredentials();
									}
								}
								// Listeners get the message bundle plus the numeric error and,
								// when present, error_ext.
								Bundle bundleMessage = message.toBundle();
								bundleMessage.putInt("error", error);
								if (json.has("error_ext")) try {
									bundleMessage.putInt("error_ext", json.getInt("error_ext"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								for (AchievementListener listener : listeners.values())
								{
									try
									{
										listener.onMessageError(message.getId(),bundleMessage);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
							sent = false;
						}
						// Reached both for an error reply and for a reply with neither "ok" nor
						// "error".
						if( !sent )
							handleUnsentMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	};
	private Handler badgeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Intent dialog = null;
			switch (msg.what)
			{
				case 1:
				{
					String text = ((String) msg.obj);

					try
					{
						dialog = new Intent(getApplicationContext(), NotifyDialogActivity.class);
						dialog.putExtra("dialog_msg", text);
						dialog.putExtra("dialog_title", getString(R.string.s013_cynolin_service_new_badge_title));
						// Passes 1 for a new badge and 2 for a won badge through to the dialog.
						dialog.putExtra("dialog_type", msg.what);
						// Required because the activity is started from a service context, not
						// from an activity.
						dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Kept in its own try so the toast still appears when the dialog cannot be
					// started.
					try
					{
						Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
						toast.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				case 2:
				{
					String text = ((String) msg.obj);
					try
					{
						dialog = new Intent(getApplicationContext(), NotifyDialogActivity.class);
						dialog.putExtra("dialog_msg", text);
						dialog.putExtra("dialog_title", getString(R.string.s005_cynolin_service_won_a_badge));
						dialog.putExtra("dialog_type", msg.what);
						dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					try
					{
						Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
						toast.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	/**
	 * Handler assigned to Smack to propagate incoming messages.
	 */
	Handler smackMessage2Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_MESSAGE");
					ChatMessageListItem message = (ChatMessageListItem) msg.obj;
					dispatchMessage(message);
				break;
				}
				case 2:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_SYSTEM_MESSAGE");
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) msg.obj;
					digestSystemMessage2(message);
				break ;
				}
				case 3:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_CONFIRMATION_MESSAGE");
					// obj must be an Object[] of a String id and an Integer status; cases 3 and 4
					// are handled the same way.
					Object[] bundle = (Object[]) msg.obj;
					String id = (String)bundle[0];
					Integer messageStatus = (Integer)bundle[1];
					digestStatusMessage(id,messageStatus,true);
				break ;
				}
				case 4:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMING_MESSAGE_ERROR");
					Object[] bundle = (Object[]) msg.obj;
					String id = (String)bundle[0];
					Integer messageStatus = (Integer)bundle[1];
					digestStatusMessage(id,messageStatus,true);
					break ;
				}
				case 5:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_MESSAGE_GROUPCHAT");
					ChatMessageListItem message = (ChatMessageListItem) msg.obj;
					// Group chat messages are dispatched without sending a receipt.
					dispatchMessageWithoutReceipt(message);
				break;
				}
			}
		}
	};


	private final IBinder binder = new LocalBinder();
	BackgroundTask closeTimer = null;
	BackgroundTask groupListener = null;

}
