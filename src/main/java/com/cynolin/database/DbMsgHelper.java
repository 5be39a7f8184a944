/*
 * Creates, opens and migrates the SQLite file ymsg.db, which holds messages, one chat summary per
 * user_uuid in chats2 and one set of recent call slots per user_uuid in recents_calls. getInstance
 * hands out a single instance; SQLiteOpenHelper then calls onCreate for a new file, onUpgrade when
 * the stored version is below DATABASE_VERSION, and onOpen on every open. onUpgrade tests
 * oldVersion step by step, so one call can apply several steps. Two of those steps rebuild tables
 * by reading messages here and contact and network rows through DataBaseHelper, then writing one
 * row per user_uuid with INSERT OR REPLACE. getMUCNickname serves the chats step by turning a
 * sender jid into a display name using the stored credentials and DataBase.
 */
package com.cynolin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

import org.jivesoftware.smack.util.StringUtils;

public class DbMsgHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "DbMsgHelper";

	public static final String DATABASE_NAME = "ymsg.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the version stored in the file
	 * as oldVersion; onUpgrade has steps for old versions up to 7.
	 */
	private static final int DATABASE_VERSION = 8;

	public static final String RECENTCALLS_TABLE = "recents_calls";
	public static final String MESSAGES_TABLE = "messages";
	public static final String CHATS_TABLE = "chats2";
	
	/**
	 * Applied by onUpgrade only when oldVersion is below 2; new databases get richmedia_size from
	 * SQL_CREATE_MESSAGES_TABLE.
	 */
	private final static String ALTER_TBL_MESSAGES = 
			"ALTER TABLE " + MESSAGES_TABLE + 
				" ADD COLUMN richmedia_size text ";
	
	/**
	 * Applied by onUpgrade when oldVersion is 2 or lower.
	 */
	private final static String ALTER_TBL_MIMETYPE_MESSAGES = 
			"ALTER TABLE " + MESSAGES_TABLE + 
				" ADD COLUMN mime_type text ";
	
/**
 * Applied by onUpgrade only when oldVersion is below 7.
 */
private final static String ALTER_TBL_UNREAD_CHATS = 
			"ALTER TABLE " + CHATS_TABLE + 
				" ADD COLUMN messages_unread integer ";
	
/**
 * Applied by onUpgrade when oldVersion is 7 or lower.
 */
private final static String ALTER_TBL_STATUS_CHATS = 
			"ALTER TABLE " + CHATS_TABLE + 
				" ADD COLUMN delivery_status integer ";

	/**
	 * Must stay in step with the ALTER statements above: a fresh database gets these columns here,
	 * an upgraded one gets them through onUpgrade.
	 */
	private final static String SQL_CREATE_MESSAGES_TABLE = "create table messages ( "
			+ "_id integer primary key autoincrement, "
			+ "chat_id text, "
		    + "timestamp integer not null, " 
		    + "timestamp_hangup integer, " 
		    + "from_jid text , "
			+ "to_jid text not null, " 
			+ "body text, "
			+ "received integer not null, " 
			+ "network_type integer not null, "
			+ "delivery_status integer not null,"
			+ "message_id text not null,"
			+ "richmedia_url text,"
			+ "richmedia_thumb_url text,"
			+ "richmedia_filename text,"
			+ "richmedia_size text,"
			+ "mime_type text,"
			+ "message_type integer not null,"

			+ "user_uuid integer not null);";
	
	/**
	 * Makes each combination of user_uuid, message_id, message_type, to_jid and chat_id unique, so
	 * inserting the same combination twice fails with a constraint error.
	 */
	private final static String SQL_CREATE_MESSAGES_INDEX = 
			"CREATE UNIQUE INDEX messages_key_index on " 
			+ MESSAGES_TABLE + 
			" (" + 
 					"user_uuid, " +
 					"message_id, " +
 					"message_type, " +
 					"to_jid, " +
 					"chat_id" + 
			")";
	
	/**
	 * IF NOT EXISTS lets onUpgrade run this same statement when coming from versions below 4.
	 * Because it already declares messages_unread and delivery_status, the later ALTER statements
	 * for those columns fail on such databases, which is why onUpgrade catches SQLiteException
	 * around them.
	 */
	private final static String SQL_CREATE_CHATS_TABLE = 
		"create table IF NOT EXISTS " + CHATS_TABLE+
		" ( "
		+ "_id integer primary key autoincrement, "
		+ "chat_id text, "
		+ "lastmessage_id text not null,"
		+ "message_body text,"
		+ "message_timestamp integer,"
		+ "message_received integer,"
		+ "message_type integer,"
		+ "is_readed integer,"
		+ "messages_unread integer default 0,"
		+ "delivery_status integer default 0,"
		+ "nickname text," 
		+ "contact_name text," 
		+ "contact_photo text,"
		+ "contact_time_mute integer,"
		+ "contact_type integer,"
		+ "user_uuid integer not null" 
		+ ");";
	
	/**
	 * A unique index on user_uuid alone allows one chat row per user_uuid; the INSERT OR REPLACE
	 * in onUpgrade relies on it to overwrite a user's row instead of adding another.
	 */
	private final static String SQL_CREATE_CHATS_INDEX = 
			"CREATE UNIQUE INDEX chats_key_index on " 
			+ CHATS_TABLE + 
			" (" + 
					"user_uuid" +
			")";
	
	/**
	 * The three call slots default to -1, the same value onUpgrade writes for an empty slot.
	 */
	private final static String SQL_CREATE_RECENTCALLS_TABLE = "create table IF NOT EXISTS "
			+ RECENTCALLS_TABLE + " ( " 
			+ "_id"
			+ " integer primary key autoincrement, " 
			+ "lastmessage_id text not null,"
			+ "contact_name text,"
			+ "contact_label text,"
			+ "contact_type integer,"
			+ "first_call integer default -1,"
			+ "second_call integer default -1,"
			+ "third_call integer default -1,"
			+ "timestamp integer,"
			+ "user_uuid integer not null" + ");";
	
	/**
	 * Like the chats index, this keeps one row per user_uuid, so INSERT OR REPLACE overwrites that
	 * row.
	 */
	private final static String SQL_CREATE_RECENTCALLS_INDEX = 
			"CREATE UNIQUE INDEX recentcalls_key_index on " 
			+ RECENTCALLS_TABLE + 
			" (" + 
 					"user_uuid" +
			")";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built helper to
	 * other threads.
	 */
	private static volatile DbMsgHelper mInstance = null;
	/**
	 * Holds the application context passed by getInstance; onUpgrade needs it to reach
	 * DataBaseHelper and getMUCNickname.
	 */
	private Context context;
	private DbMsgHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Return a singleton helper for the combined Chat DB
	 * 
	 * @param ctx
	 *            The context of the application
	 * @return a singleton helper for the combined Chat DB
	 */
	public static DbMsgHelper getInstance(final Context ctx) {

		// The first check avoids locking once the helper exists; the second, under the class lock,
		// stops two threads that both saw null from building two helpers.
		if (mInstance == null) {
			synchronized (DbMsgHelper.class) {
				if (mInstance == null) {
					// The application context is stored rather than ctx, so the singleton does not
					// keep a caller such as an Activity alive.
					mInstance = new DbMsgHelper(
							ctx.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	/**
	 * Runs only when ymsg.db does not exist yet; each index is created right after its table
	 * because CREATE INDEX needs the table to exist.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		Log.d(LOG_TAG, LOG_TAG + " Creating database.");

		// MESSAGES TABLE
		db.execSQL(SQL_CREATE_MESSAGES_TABLE);
		db.execSQL(SQL_CREATE_MESSAGES_INDEX);

		// CHATS TABLE
		db.execSQL(SQL_CREATE_CHATS_TABLE);
		db.execSQL(SQL_CREATE_CHATS_INDEX);

		// RECENTCALLS TABLE
		db.execSQL(SQL_CREATE_RECENTCALLS_TABLE);
		db.execSQL(SQL_CREATE_RECENTCALLS_INDEX);

	}

	/**
	 * oldVersion is checked against fixed versions in order, so an old file passes through every
	 * later step in one call; for example oldVersion 3 gets the chats migration, the recents_calls
	 * build, the trigger drop and both chats ALTERs.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
		Log.d("DataBase", "DataBase oldVersion " + oldVersion
				+ " DATABASE_VERSION " + DATABASE_VERSION);
		
		// A version 2 file already has richmedia_size and only needs mime_type; older files need
		// both columns.
		if (oldVersion==2) {
			db.execSQL(ALTER_TBL_MIMETYPE_MESSAGES);
		} else if (oldVersion<2) {
			db.execSQL(ALTER_TBL_MIMETYPE_MESSAGES);
			db.execSQL(ALTER_TBL_MESSAGES);
		}

	    // The old triggers are dropped, chats2 is created, one row per user_uuid is copied from
	    // the old chats table with contact details added, and the old table is dropped.
	    if (oldVersion < 4) {
	    	db.execSQL("DROP TRIGGER IF EXISTS create_chat_from_new_message");
			db.execSQL("DROP TRIGGER IF EXISTS create_and_read_chat_from_new_message_oninsert");
			db.execSQL("DROP TRIGGER IF EXISTS read_chat_from_message");
	    	
	    	db.execSQL(SQL_CREATE_CHATS_TABLE);
	    	// CREATE UNIQUE INDEX has no IF NOT EXISTS, so it throws when the index already
	    	// exists; the exception is ignored so the copy can go on.
	    	try {
	    		db.execSQL(SQL_CREATE_CHATS_INDEX);
	    	} catch (SQLiteException e) {}

	    	// GROUP BY user_uuid yields one row per user, and message_body is cut to its first 50
	    	// characters.
	    	Cursor cursor =db.rawQuery("SELECT CH._id AS _id,"
							+ "CH.lastmessage_id AS lastmessage_id, "
							+ "CH.user_uuid AS user_uuid, "
							+ "CH.message_timestamp AS message_timestamp, "

 							+ " substr(CH.message_body,1,50) AS message_body, "
							
							+ "CH.is_readed AS is_readed, "
							+ "CH.message_type AS message_type,"
							+ "CH.message_received AS message_received "
							+ "FROM chats CH GROUP BY CH.user_uuid"							
							+ " ORDER BY CH.message_timestamp DESC ", null);
	    	
			// When the old chats table has no rows, no statement is compiled and the loop is
			// skipped, but the table is still dropped below.
			if (cursor.moveToFirst()) {
				String updatestr ="INSERT OR REPLACE INTO " + CHATS_TABLE
						+ " ( lastmessage_id, "
						+ "message_body, "
						+ "message_timestamp, "
						+ "message_received, "
						+ "message_type, "
						+ "is_readed, "
						+ "contact_name, "
						+ "contact_photo, "
						+ "contact_time_mute, "
						+ "contact_type, "
						+ "nickname, "
						+ "user_uuid ) "
						+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

				// Compiled once and reused for every row; clearBindings at the end of each pass
				// resets the parameters before the next row binds.
				SQLiteStatement stmt = db.compileStatement(updatestr);
				// Contact names, photos and mute times are read from the database behind
				// DataBaseHelper; nothing is written there.
				DataBaseHelper dbContacts = DataBaseHelper.getInstance(context);
				SQLiteDatabase dbOther = dbContacts.getReadableDatabase();
				
				// All inserts commit together when setTransactionSuccessful and endTransaction run
				// after the loop.
				db.beginTransaction();
				while (!cursor.isAfterLast()) {
					String cuuid = cursor.getString(cursor.getColumnIndex("user_uuid"));
					// Only the first matching contact row is read; when none matches, the three
					// values stay null and are bound as NULL.
					Cursor cursorContacts = dbOther.rawQuery("SELECT C.timeMute"
							+ " AS timeMute,C.name"
							+ " AS name,C.isCynolin AS isCynolin"
							+ " FROM Contacts C"
							+ " WHERE uuid=" + cuuid,
							null);
					String cTimeMute = null;
					String cName = null;
					String cIsCynolin = null;
					if (cursorContacts.moveToFirst()) {
						cTimeMute = cursorContacts.getString(cursorContacts.getColumnIndex("timeMute"));
						cName = cursorContacts.getString(cursorContacts.getColumnIndex("name"));
						cIsCynolin = cursorContacts.getString(cursorContacts.getColumnIndex("isCynolin"));
					}
					cursorContacts.close(); 			
					
					// Network name and photo, used when the contact has no name
					Cursor cursorNetworks = dbOther.rawQuery("SELECT N.nombre AS nombre"
							+ ", N.photo AS photo"
							+ " FROM network_ids_v2 N"
							+ " WHERE networkType != 13"
							+ " AND uuid=" + cuuid
							+ " GROUP BY uuid,photo",
							null);
					// photo and nombre come from the first row of the grouped result, or stay null
					// when there is none.
					String cPhoto = null;
					String cNombre = null;
					if (cursorNetworks.moveToFirst()) {
						cPhoto = cursorNetworks.getString(cursorNetworks.getColumnIndex("photo"));
						cNombre = cursorNetworks.getString(cursorNetworks.getColumnIndex("nombre"));
					}
					cursorNetworks.close();
					
					String cNickname = null;
					String cFrom = null;
					int cType = -1;
					// Takes the message with the highest _id for this user; only when its
					// network_type is 2 is from_jid turned into a nickname through getMUCNickname,
					// otherwise the nickname stays null.
					Cursor cursorNickname = db.rawQuery("SELECT from_jid AS from_jid"
							+ ", network_type AS network_type"
							+ " FROM " + MESSAGES_TABLE 
							+ " WHERE user_uuid=" + cuuid
							+ " ORDER BY _id DESC LIMIT 0,1"
							,null);
					if (cursorNickname.moveToFirst()) {
						cType=cursorNickname.getInt(cursorNickname.getColumnIndex("network_type"));
						if (cType==2) {
							cFrom=cursorNickname.getString(cursorNickname.getColumnIndex("from_jid"));
							cNickname = getMUCNickname(context.getApplicationContext(), cFrom);
						}
					}
					cursorNickname.close();
					
					// Each value is bound with bindNull when null because
					// SQLiteStatement.bindString rejects null; non-null values are bound as text
					// whatever the column type.
					if (cursor.getString(cursor.getColumnIndex("lastmessage_id"))==null)
						stmt.bindNull(1);
					else
						stmt.bindString(1, cursor.getString(cursor.getColumnIndex("lastmessage_id")));
					
					if (cursor.getString(cursor.getColumnIndex("message_body"))==null)
						stmt.bindNull(2);
					else
						stmt.bindString(2, cursor.getString(cursor.getColumnIndex("message_body")));
					
					if (cursor.getString(cursor.getColumnIndex("message_timestamp"))==null)
						stmt.bindNull(3);
					else
						stmt.bindString(3, cursor.getString(cursor.getColumnIndex("message_timestamp")));
					
					if (cursor.getString(cursor.getColumnIndex("message_received"))==null)
						stmt.bindNull(4);
					else
						stmt.bindString(4, cursor.getString(cursor.getColumnIndex("message_received")));
					
					if (cursor.getString(cursor.getColumnIndex("message_type"))==null)
						stmt.bindNull(5);
					else
						stmt.bindString(5, cursor.getString(cursor.getColumnIndex("message_type")));

					if (cursor.getString(cursor.getColumnIndex("is_readed"))==null)
						stmt.bindNull(6);
					else
						stmt.bindString(6, cursor.getString(cursor.getColumnIndex("is_readed")));
					
					// contact_name takes the contact's name if it is non-empty, else the network
					// nombre if non-empty, else NULL.
					if (cName!=null && cName.length()>0)
						stmt.bindString(7,cName);
					else if (cNombre!=null && cNombre.length()>0)
						stmt.bindString(7,cNombre);
					else
						stmt.bindNull(7);
				
					if (cPhoto == null)
						stmt.bindNull(8);
					else
						stmt.bindString(8, cPhoto);
					if (cTimeMute == null)
						stmt.bindNull(9);
					else
						stmt.bindString(9, cTimeMute);
					// The contact's isCynolin value is stored in contact_type.
					if (cIsCynolin == null)
						stmt.bindNull(10);
					else
						stmt.bindString(10, cIsCynolin);
					if (cNickname == null)
						stmt.bindNull(11);
					else
						stmt.bindString(11, cNickname);
					if (cuuid == null)
						stmt.bindNull(12);
					else
						stmt.bindString(12, cuuid);
					Log.d(LOG_TAG, LOG_TAG + " Statement ->[" + stmt.toString()
							+ "]");
					// A constraint failure on one row is logged and that row skipped, so the
					// remaining rows are still copied.
					try {
						stmt.execute();
					} catch (SQLiteConstraintException ex) {
						Log.d(LOG_TAG, LOG_TAG + " Exception!->"+ ex.getMessage());
						ex.printStackTrace();
					}
					stmt.clearBindings();
					
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			cursor.close();
			// Runs even when nothing was copied, so the old chats table is always removed in this
			// step.
			db.execSQL("DROP TABLE chats");
	    }
	    
		// Builds recents_calls from messages whose message_type is 10, 11 or 12, keeping per user
		// the type of the last message processed in first_call and the two before it in
		// second_call and third_call.
		if (oldVersion < 5) {
			db.execSQL(SQL_CREATE_RECENTCALLS_TABLE);
			db.execSQL(SQL_CREATE_RECENTCALLS_INDEX);

			// There is no ORDER BY, so rows come in the order SQLite returns them, and that order
			// decides which type lands in which slot.
			Cursor cursor =db.rawQuery("SELECT "
							+ "user_uuid, "
							+ "timestamp, "
							+ "message_id, "
							+ "from_jid, "
							+ "to_jid, "
							+ "received, "
							+ "message_type "
							+ " FROM messages WHERE message_type IN("
								+ "10,"
								+ "11,"
								+ "12)", null);
	    	
			if (cursor.moveToFirst()) {
				String updatestr ="INSERT OR REPLACE INTO " + RECENTCALLS_TABLE +
						" ( lastmessage_id"
						+ ", contact_name"
						+ ", contact_label"
						+ ", contact_type"
						+ ", first_call"
						+ ", second_call"
						+ ", third_call"
						+ ", timestamp" 
						+ ", user_uuid ) "
						
						+ " VALUES (?,?,?,?,?,?,?,?,?)";
				SQLiteStatement stmt = db.compileStatement(updatestr);
				
				DataBaseHelper dbContacts = DataBaseHelper.getInstance(context);
				SQLiteDatabase dbOther = dbContacts.getReadableDatabase();
				
				// The lookup of earlier calls inside the loop reads db within this same
				// transaction, so it sees the rows this loop has already written.
				db.beginTransaction();
				while (!cursor.isAfterLast()) {
					
					String cuuid = cursor.getString(cursor.getColumnIndex("user_uuid"));
					
					Cursor cursorContacts = dbOther.rawQuery("SELECT C.name"
							+ " AS name,C.isCynolin AS isCynolin"
							+ " FROM Contacts C"
							+ " WHERE uuid=" + cuuid,
							null);
					String cName = null;
					String cIsCynolin = null;
					if (cursorContacts.moveToFirst()) {
						cName = cursorContacts.getString(cursorContacts.getColumnIndex("name"));
						cIsCynolin = cursorContacts.getString(cursorContacts.getColumnIndex("isCynolin"));
					}
					cursorContacts.close(); 			
					
					// Network name, used when the contact has no name
					Cursor cursorNetworks = dbOther.rawQuery("SELECT N.nombre AS nombre"
							+ ", N.photo AS photo"
							+ " FROM network_ids_v2 N"
							+ " WHERE networkType != 13"
							+ " AND uuid=" + cuuid
							+ " GROUP BY uuid,photo",
							null);
					String cNombre = null;
					if (cursorNetworks.moveToFirst()) {
						cNombre = cursorNetworks.getString(cursorNetworks.getColumnIndex("nombre"));
					}
					cursorNetworks.close();
					
					String cContactName = null;
					if (cName!=null && cName.length()>0)
						cContactName = cName;
					else if (cNombre!=null && cNombre.length()>0)
						cContactName = cNombre;

					// Both slots stay -1 when the user has no recents_calls row yet.
					int second_call = -1;
					int third_call = -1;
					
					// Shift the previous calls down one slot
					Cursor cursor_oldCalls = db.rawQuery(
							"SELECT C.first_call AS first_call"
							+ ", C.second_call AS second_call"
							+ ", C.third_call AS third_call"
							+ " FROM " + RECENTCALLS_TABLE + " C"
							+ " WHERE C.user_uuid=?"
							,new String[]{String.valueOf(cuuid)});
					// Example of the shift: a stored row with first 10, second 11, third -1 and a
					// new message of type 12 gives first 12, second 10, third 11; the old third
					// value is dropped.
					if (cursor_oldCalls.moveToFirst()) {
						int first_call = cursor_oldCalls.getInt(cursor_oldCalls.getColumnIndex("first_call"));
						third_call = cursor_oldCalls.getInt(cursor_oldCalls.getColumnIndex("second_call"));
						second_call = first_call;
					}
					cursor_oldCalls.close();

					if (cursor.getString(cursor.getColumnIndex("message_id"))==null)
						stmt.bindNull(1);
					else
						stmt.bindString(1, cursor.getString(cursor.getColumnIndex("message_id")));
					if (cContactName==null)
						stmt.bindNull(2);
					else
						stmt.bindString(2, cContactName);
					// contact_label is always written as NULL by this migration.
					stmt.bindNull(3);
					if (cIsCynolin == null)
						stmt.bindNull(4);
					else
						stmt.bindString(4, cIsCynolin);
					// The current message's type becomes first_call, ahead of the shifted second
					// and third values bound next.
					if (cursor.getString(cursor.getColumnIndex("message_type"))==null)
						stmt.bindNull(5);
					else
						stmt.bindString(5, cursor.getString(cursor.getColumnIndex("message_type")));
					stmt.bindString(6, String.valueOf(second_call));
					stmt.bindString(7, String.valueOf(third_call));
					if (cursor.getString(cursor.getColumnIndex("timestamp"))==null)
						stmt.bindNull(8);
					else
						stmt.bindString(8, cursor.getString(cursor.getColumnIndex("timestamp")));
					if (cuuid == null)
						stmt.bindNull(9);
					else
						stmt.bindString(9, cuuid);
					Log.d(LOG_TAG, LOG_TAG + " Statement ->[" + stmt.toString()
							+ "]");
					// A constraint failure is logged and that row skipped, so the loop continues.
					try {
						stmt.execute();
					} catch (SQLiteConstraintException ex) {
						Log.d(LOG_TAG, LOG_TAG + " Exception!->"
								+ ex.getMessage());
						ex.printStackTrace();
					}
					stmt.clearBindings();
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			cursor.close();
			
		}
		
		// IF EXISTS keeps this step harmless on files where the trigger was never created.
		if (oldVersion < 6) {
			db.execSQL("DROP TRIGGER IF EXISTS delete_messages_from_chat");
		}
		
		// Each ALTER sits in its own try, so a column that already exists, as on files whose
		// chats2 came from SQL_CREATE_CHATS_TABLE, fails alone without stopping the other.
		if (oldVersion < 7) {
			try {
				db.execSQL(ALTER_TBL_UNREAD_CHATS);
			} catch (SQLiteException e) {}
			try {
				db.execSQL(ALTER_TBL_STATUS_CHATS);
			} catch (SQLiteException e) {}
		}
		// For version 7 only delivery_status is attempted, and a duplicate-column error is ignored
		// as above.
		if (oldVersion==7) {
			try {
				db.execSQL(ALTER_TBL_STATUS_CHATS);
			} catch (SQLiteException e) {}
		}
	}
	
	/**
	 * Returns an empty string when jid is empty or no credentials are stored. Otherwise it
	 * compares the local part of jid, or jid itself when that part is empty, with the stored XMPP
	 * login: a match gives the localized group-creator-me string, while any other jid is reduced
	 * to its bare address and the name of the Contact that DataBase returns for it is used.
	 */
	private String getMUCNickname(final Context ctx, String jid) {
		String mucNick = "";

		if (StringUtils.isNotEmpty(jid)) {
			String actualJid = SmackStringUtils.parseName(jid);
			if (!StringUtils.isNotEmpty(actualJid)) {
				actualJid = jid;
			}

			String mylogin = null;
			CynolinXMPPCredentials credentials = CynolinXMPPCredentials
					.getCredentials(ctx);
			if (credentials != null) {
				mylogin = credentials.getXmppLog();
				if ((actualJid != null && mylogin!=null && mylogin.equals(actualJid))
						|| TextUtils.isEmpty(jid)) {
					mucNick = ctx
							.getString(R.string.s029_group_chat_info_group_creator_me);
				} else {
					jid = SmackStringUtils.parseBareAddress(jid);
					Contact contact = DataBase.getInstance(ctx).getContactWithConversationOrCreate(jid, Network.CYNOLIN, null);
					Log.d(LOG_TAG, "getMUCNickname  jid ["+jid+"] name ["+contact.getName()+"]");
					mucNick = contact.getName();
				}
			}
		}
		Log.d(LOG_TAG, "getMUCNickname jid " + jid + " result " + mucNick);
		return mucNick;
	}

	
	/**
	 * Turns on multiple writers feature
	 */
	@Override
	public void onOpen(final SQLiteDatabase db) {
		// Turn on multiple writers capability for SQLite
		try {
			db.enableWriteAheadLogging();
		} catch (Exception e) {
			// A failure to switch to write-ahead logging is only logged; the open goes on in the
			// current journal mode.
			Log.d(LOG_TAG, e.getLocalizedMessage());
		}
		// Called after the attempt in both cases, so the base helper's own open handling always
		// runs.
		super.onOpen(db);
	}
}
