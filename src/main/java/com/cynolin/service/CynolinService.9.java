package com.cynolin.service;
import android.app.Service;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import com.cynolin.CynolinApplication;
import com.cynolin.common.AppUtils;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.DatabaseHelper;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.net.HttpTask;
import com.cynolin.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

public class CynolinService extends Service implements ConnectionListener,
		ChatManagerListener, MessageListener, RosterListener, ChatStateListener 
{
	
	public static String currentUser = null;
	public static EventHub connectionLock = new EventHub(1);
	
	public static boolean connecting2 = false;
	public static HashMap<String, HashMap<String,String>> achievementsList = new HashMap<String, HashMap<String,String>>();
	public static int pendingNotificationCount = 0;
	
	public static long lastMessageId = -1;
	public Handler handler = null;

	private UserProfile phoneProfile;
	private AuthToken credentials;
	public XMPPConnection connection;
	
	public static List<String> pendingIds;

	private boolean isAuthenticated = false;

	private HashMap<String,String> achievements = new HashMap<String, String>();
	
	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();
	
	public String normalizeJid(String jid) 
	{
		jid=AppUtils.normalizeJid(jid);
		return jid;
	}

	private class BackgroundTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			Void result = runInBackground(arg0);
			return result;
		}

		protected Void runInBackground(Void... arg0) 
		{
			renewCredentials();						
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			finishConnect(result);
		}
		
		protected void finishConnect(Void result) 
		{
		}
	}

	public class LocalBinder extends Binder 
	{
		public CynolinService getService() 
		{
			return CynolinService.this;
		}
	}

	/**
	 * Only a non-empty list changes anything: a null or empty list leaves the relays table and
	 * isAuthenticated as they were. Otherwise the table ends up holding exactly the advertised
	 * hosts that start with "relay". A failing statement is skipped and the rest still run.
	 */
	public void updateRelays(ArrayList<String> discoItems)
	{
		if (discoItems != null && discoItems.size() > 0)
		{
			isAuthenticated = true;
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance(this.getApplicationContext())
						.getWritableDatabase();
				if (db == null) {
					return;
				}
			} catch (SQLiteException e) {
				return;
			}
			
			ArrayList<String> relayDiscoItemList = new ArrayList<String>();
			String relay;

			for (String discoItem : discoItems) 
			{
				// Lowercasing before the prefix test and the queries makes "Relay1.host" and
				// "relay1.host" the same row. Hosts are stored lowercase, so the prune step below
				// compares like with like.
				relay = (String) discoItem.toLowerCase();

				Logger.debug("CynolinService", "setDiscoItems item ->" + relay);
				if (relay.startsWith("relay")) 
				{
					Logger.debug("CynolinService", "Getting relay ->" + relay);
					Cursor infoRelaysCursorList = db.rawQuery(
							"SELECT * FROM relays WHERE host = ? ", new String[]{relay});

					// A relay that is advertised again gets quality -1 and last_test 0, the same
					// state as a newly inserted one.
					if (infoRelaysCursorList.getCount() > 0) 
					{
						try 
						{
							db.execSQL(
									"UPDATE relays SET quality=-1, last_test=0 WHERE relays.host= ?",
									new String[]{relay});
						} 
						catch (SQLiteException e) 
						{
						}
					} 
					else 
					{
						try 
						{
							// Each new host gets two rows, one with type_connection 3 and one with
							// 2. The update above and the delete below act on both rows through
							// the host column.
							db.execSQL(
									"INSERT into relays (quality,last_test,type_connection,host) values (-1,0,3, ? ) ",
									new String[]{relay});
							db.execSQL(
									"INSERT into relays (quality,last_test,type_connection,host) values (-1,0,2, ? ) ",
									new String[]{relay});
						} 
						catch (SQLiteException e) 
						{
						}
					}
					infoRelaysCursorList.close();
					relayDiscoItemList.add(relay);
				}
			}

			ArrayList<String> relayDataBaseList = new ArrayList<String>();

			Cursor infoRelaysCursorList = db.rawQuery("SELECT "
					+ "host" + " FROM relays ", null);
			while (infoRelaysCursorList.moveToNext()) 
			{
				relayDataBaseList.add(infoRelaysCursorList.getString(0));
			}
			infoRelaysCursorList.close();

			Logger.debug("CynolinService", "Getting list relayDataBaseList ->"
					+ relayDataBaseList.toString() + " relayDiscoItemList "
					+ relayDiscoItemList.toString());
			boolean found;
			// Any stored host missing from this round's relay list is deleted, with all its rows.
			// A host that failed to insert above may therefore still be read back and kept.
			for (String infoRelayDB : relayDataBaseList) 
			{
				found = false;
				for (String infoRelayDiscoItem : relayDiscoItemList) 
				{
					if (infoRelayDiscoItem.equals(infoRelayDB)) 
					{
						found = true;
						break;
					}
				}
				if (!found) 
				{
					try 
					{
						db.execSQL("DELETE FROM relays WHERE host= ? ",
								new String[]{infoRelayDB});
					} 
					catch (SQLiteException e) 
					{
					}
				}
			}		
		}
	}

	/**
	 * The GET is sent only when the type-2 connection has a user and credentials give a domain.
	 * For domain "example.com" the node is "achievement.example.com".
	 */
	public void requestAchievements()
	{
		Logger.info("CynolinService","CynolinService.getAchievementsInfo()");
		
		XMPPConnection conn=getConnectionByType(2);
		String userJid=null;
		
		if (conn !=null)
		{
			userJid=conn.getUser();
		}
		if (credentials == null)
		{
			credentials = CynolinApplication.getInstance().authToken;
		}
		
		String node = null;
		if (credentials != null) 
		{
			node = "achievement." + credentials.getDomain();
		}
		
		
		if (userJid != null && node != null) 
		{
			AchievementIq iq = new AchievementIq(userJid, node);
			if (iq != null && conn != null) 
			{
				iq.send(conn, IQ.Type.GET);
			}
		}
		

	}
	
	/**
	 * Entries are merged into achievements and never removed. Only the "g729" key updates the
	 * profile and notifies listeners; other keys are just stored.
	 */
	public void updateAchievements(HashMap<String,String> ach)
	{
		Logger.info("CynolinService","CynolinService.setAchievements()"+ach);

		if (achievements == null) 
		{
			achievements = new HashMap<String, String>();
		}
		
		boolean g729Found=false;

		if (ach != null) 
		{
			Set<String> keys = ach.keySet();
			Logger.info("CynolinService","CynolinService setAchievements keys"+keys.toString()); 

			for (String keyInd : keys) 
			{
				String valueInd = ach.get(keyInd);
				achievements.put(keyInd, valueInd);
				
				if (keyInd != null) 
				{
					if (keyInd.equals("g729")) 
					{
						g729Found=true;
						if (phoneProfile == null) 
						{
							phoneProfile = CynolinApplication.getInstance().userProfile;
						}
						Logger.info("CynolinService ","yuilopservice setAchievements  valueInd "+valueInd+"phoneProfile "+phoneProfile);
						if (phoneProfile != null)
						{
							// A value other than "true" or "false" leaves the supported flag
							// unchanged but still marks it as checked.
							if (valueInd != null && valueInd.equals("true")) 
							{
								phoneProfile.setG729Supported(true);
		
							} 
							else if (valueInd != null && valueInd.equals("false")) 
							{
								phoneProfile.setG729Supported(false);
							}
		
							phoneProfile.setG729Checked(true);
							phoneProfile.save(this.getApplicationContext());
						}
						if (listeners != null) 
						{
							for (AchievementListener lst : listeners.values()) 
							{
								try 
								{
									lst.onAchievementChanged(keyInd, valueInd);
								} 
								catch (RemoteException e) 
								{
									e.printStackTrace();
								}
							}
						}						
					}					
				}
			}
			// A non-null map with no "g729" key clears both the supported and the checked flags.
			if (!g729Found)
			{
				phoneProfile.setG729Supported(false);
				phoneProfile.setG729Checked(false);
				phoneProfile.save(this.getApplicationContext());
			}
		}
			
	}

	/**
	 * Each entry's map is read for "var", "name" and "desc", so every value in ach must be
	 * non-null. Entries replace those with the same key in the static list, which is shared by all
	 * service instances.
	 */
	public void updateAchievementsList(HashMap<String,HashMap<String,String>> ach)
	{
		Logger.info("CynolinService","CynolinService.setAchievementsList()"+ach);

		if (achievementsList == null) 
		{
			achievementsList = new HashMap<String, HashMap<String, String>>();
		}

		if (ach != null) 
		{
			Set<String> keys = ach.keySet();
			Logger.info("CynolinService","CynolinService setAchievementsList keys"+keys.toString()); 

			for (String keyInd : keys) 
			{
				HashMap<String, String> valueInd = ach.get(keyInd);
				Logger.info("CynolinService","CynolinService setAchievementsList valueInd"+valueInd+" keyind"+keyInd); 
				achievementsList.put(keyInd, valueInd);
				
				String var = valueInd.get("var");
				String name = valueInd.get("name");
				String desc = valueInd.get("desc");
				
				if (listeners != null) 
				{
					for (AchievementListener lst : listeners.values()) 
					{
						try 
						{
							lst.onAchievementListed(var, name, desc);
						} 
						catch (RemoteException e) 
						{
							e.printStackTrace();
						}
					}
				}						
				
			}
		}
		
			
	}
	
	
	/**
	 * A win is recorded as the value "true", the same form the g729 handling reads.
	 */
	public void setAchievementWin(String win)
	{
		Logger.info("CynolinService","CynolinService.setAchievementsWin()"+win);

		if (achievements == null) 
		{
			achievements = new HashMap<String, String>();
		}
		if (win != null) 
		{
			achievements.put(win, "true");
		}
		
	}

	
	/**
	 * pendingIds must be assigned before this runs. The lock is held for the whole loop, so code
	 * synchronizing on the list waits until every id is sent. Ids are not removed here.
	 */
	public void sendPendingIqs()
	{
		Logger.info("Cynolin","CynolinService sendPendingsIQs() iqID_to_synchroJID COMPLETE "+ pendingIds.toString());
		
		synchronized (pendingIds) 
		{
			Iterator<String> uuidsIt = pendingIds.iterator();
			if (uuidsIt != null)
			{
				while (uuidsIt.hasNext())
				{
					String jidIQPending = uuidsIt.next();
					Logger.info("Cynolin","CynolinService sendPendingsIQs() iqID_to_synchroJID jidIQPending"+jidIQPending);
					try {
						// Each syncJid call is spaced by 10 ms, so n pending ids hold the lock for
						// at least n*10 ms. An interrupt is logged and the loop goes on.
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						dtmfCall.syncJid(jidIQPending);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Passes receiverIsContact as false, so this can still insert rows when no match exists.
	 */
	public Long getUuid(String id , int networkType) 
	{
		return getOrCreateUuid(id, networkType, false);
	}

	
	// For each network type a uuid that already has messages is preferred, then the
	// first positive one, then the first one found; if none exists a new one is stored.
	public Long getOrCreateUuid(String id , int networkType, boolean receiverIsContact) 
	{
		
		Logger.info("CynolinService"," getuuid -->  id "+id+ " networkType"+networkType);


		ContactDatabase db = null;
		db =  new ContactDatabase(getApplicationContext());

		String realId = null;
		String phone = null;
		
		if (id == null)
		{
			return null;
		}
		
		// phone is set only when '@' comes after the first character, and realId drops any
		// resource. For "34600111222@host/res" phone is "34600111222" and realId is
		// "34600111222@host". With no '@', phone stays null.
		int indexArroba = id.indexOf('@');
		int indexSlash = id.indexOf('/');
		if (indexArroba > 0)
		{
			phone = id.substring(0,indexArroba);
		}
		if (indexSlash > 0)
		{
			realId = id.substring(0, indexSlash);
		}
		else
		{
			realId = id;
		}
		
		long uuid = -1L;

		switch (networkType)
		{
			case 1:
			{
				String userPart = null;
				int indexUser = id.indexOf("@");
				// Lookup goes by the user part before '@', or by the whole id if it is a phone
				// number. Otherwise it uses the normalized id.
				if (indexUser != -1)
				{
					userPart = id.substring(0, indexUser);
				}
				else if (AppUtils.isPhoneNumber(id))
				{
					userPart = id;
				}
				
				ArrayList<Long> uuidList;
				if (userPart != null)
				{
					uuidList = db.findUuids(userPart, true);
					Logger.info("Cynolin", "uuidList" + uuidList.toString());
				}
				else
				{
					uuidList = db.findUuids(AppUtils.normalizeId(id), true);
					Logger.info("Cynolin", "uuidList id" + uuidList.toString());
				}
				
				if (uuidList != null && uuidList.size() > 0)
				{
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						if (db.hasMessages(uuidInd))
						{
							uuid = uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
					if (userPart == null)
					{
						db.insert(new NetworkId(-1L,uuid,id,false,getNetworkType(id),id,null));
					}
					else
					{
						db.insert(new NetworkId(-1L,uuid,userPart,false,1,userPart,null));
					}
					try 
					{
						// The jid is synced only when it belongs to the credentials' domain and
						// dtmfCall is set.
						if (credentials != null && realId != null && realId.contains("@")
								&& realId.contains(credentials.getDomain()) && networkType != 3
								&& dtmfCall != null)
						{
							dtmfCall.syncJid(id);
						}
					} 
					catch (RemoteException e) 
					{
						e.printStackTrace();
					}
				}
				break;
			}
			case 2:
			{
				// The phone is searched first as an id, then as a phone number, and only if both
				// are empty by realId.
				ArrayList<Long> uuidList = db.findUuids(phone,true);
				Logger.info("CynolinService"," getuuid -->  phone "+phone+ " uuidList "+uuidList.toString());
				if (uuidList == null || uuidList.size() == 0)
				{
					uuidList = db.findUuidsByPhone(phone);
					Logger.info("CynolinService"," getuuid 2-->  phone "+phone+ " uuidList "+uuidList.toString());
				}

				if (uuidList != null && uuidList.size() > 0)
				{
					boolean existMessage;
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						existMessage = db.hasMessages(uuidInd);
						if (existMessage)
						{
							Logger.info("CynolinService"," getuuid 2-->  phone "+phone+ " uuidInd "+uuidInd+" existMessage "+existMessage);
							uuid= uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				else
				{
					ArrayList<Long> realIdUuidList = db.findUuidsByRealId(realId);
					if (realIdUuidList != null && realIdUuidList.size() > 0)
					{
						for (int i = 0; i < realIdUuidList.size(); i++)
						{
							long uuidInd = realIdUuidList.get(i);
							if (db.hasMessages(uuidInd))
							{
								uuid = uuidInd;
								break;
							}
						}
						if (uuid == -1L)
						{
							for (long uuidInd : realIdUuidList)
							{
								if (uuidInd > 0)
								{
									uuid = uuidInd;
									break;
								}
							}
						}
						if (uuid == -1L)
						{
							uuid = realIdUuidList.get(0);
						}
					}
				}
				
				// without a usable uuid, fall back to the phone contact lookup
				long uuidFound = uuid;
				if (uuidFound < 0L)
				{
					uuid = db.findPhoneContactUuid(this, realId);
					if (uuid == -1L)
					{
						uuid = uuidFound;
					}
				}

				// A new uuid also always gets a type-1 row for the phone, so a later type-1 lookup
				// of the same number finds this uuid.
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
					if (receiverIsContact)
					{
						addContact(phone);
					}
					else
					{
						db.insert(new NetworkId(-1L,uuid,phone,false,networkType,realId,null));
					}
					db.insert(new NetworkId(-1L,uuid,phone,false,1,phone,null));
				}

				break;
			}
			case 3:
			{
				NetworkId infoNetworkIdFacebook = db.findNetworkId(id, 3);
				if (infoNetworkIdFacebook != null)
				{
					// An existing row returns its db id, and break skips the insert below.
					uuid = infoNetworkIdFacebook.getDbId();
					break;
				}
				
				String name = null;
				String avatarLocal = null;
				// The name is resolved from the roster entry first, then the vCard FN field, and
				// last from the Graph API when the profile has a Facebook token.
				XMPPConnection conn=getConnectionByType(networkType);
				if (conn != null) {
					Roster roster = conn.getRoster();
					RosterEntry entry = roster.getEntry(id);
					if (entry != null) 
					{
						name = entry.getName();
					}
				}
				if (name == null) 
				{
					VCard vard = fetchVCard(id);
				
					if (vard != null) 
					{
						
						name = vard.getField("FN");
						
					}
				}
					
				if (name == null && phoneProfile != null && phoneProfile.getFacebookToken() != null) 
				{
					String facebookId = "";
					try 
					{
						// The first character and everything from '@' on are dropped:
						// "x12345@host" gives "12345". The avatar file below is named the same
						// way.
						facebookId = id.substring(1, id.indexOf("@"));
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					HttpTask task = new HttpTask(null,"https://graph.facebook.com/" + facebookId,1,getBaseContext());
					JSONObject object = task.fetchJson();
					if (object.has("name")) 
					{
						try 
						{
							name = object.getString("name");
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
				
				if (networkType == 3)
				{
					String oldStorage = Environment
							.getExternalStorageDirectory().getPath();
					String newStorage = null;
					if (!oldStorage.endsWith("/")) {
						// This appends "/" to oldStorage as well, so both hold the path with the
						// trailing slash.
						newStorage = oldStorage += "/";
					} else {
						newStorage = oldStorage;
					}
					String path = newStorage + "cynolin/avatar/";
					File image = new File(path
							+ id.substring(1, id.indexOf("@")));
					if (image.exists()) 
					{
						avatarLocal = image.getPath();
					}
				}
				
				// This branch is reached only when no type-3 row exists, so a new uuid is always
				// taken here.
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
				}
				
				db.insert(new NetworkId(-1L,uuid,name,false,networkType,id,avatarLocal));
				
				break;
			}
			// No lookup and no insert for this type; the caller gets -1.
			case 13:
				uuid = -1L;
				break;
			case 14:
			{
				ArrayList<Long> uuidList = db.findUuidsByJid(id,true,true);
				
				if (uuidList != null && uuidList.size() > 0)
				{
					boolean existMessage;
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						existMessage = db.hasMessages(uuidInd);
						if (existMessage)
						{
							uuid= uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				
				if (uuid == -1L)
				{
					
					// A jid match with no usable uuid falls back to matching by realId.
					uuidList = db.findUuidsByRealId(realId);
					
					if (uuidList != null && uuidList.size() > 0)
					{
						boolean existMessage;
						for (int i = 0; i < uuidList.size(); i++)
						{
							long uuidInd = uuidList.get(i);
							existMessage = db.hasMessages(uuidInd);
							if (existMessage)
							{
								uuid= uuidInd;
								break;
							}
						}
						if (uuid == -1L)
						{
							for (long uuidInd : uuidList)
							{
								if (uuidInd > 0)
								{
									uuid = uuidInd;
									break;
								}
							}
						}
						if (uuid == -1L)
						{
							uuid = uuidList.get(0);
						}
					}
	
					if (uuid == -1L)
					{
						NetworkId newNetworkId = new NetworkId(-1L,this.getStoredCount(),phone,false,networkType,realId,null);
						db.insert(newNetworkId);
						// The returned uuid is read back from the inserted row with getDbId. A
						// type-1 row for the phone is added under it as in type 2.
						uuid = newNetworkId.getDbId();
						db.insert(new NetworkId(-1L,uuid,phone,false,1,phone,null));
					}					
				}
				
				
				break;
			}
			default:
				uuid = -1L;
				break;			
				
		}

		return uuid;
	}
	
}
