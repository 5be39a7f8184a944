/*
 * Stores and queries the app's chat data in a greenDAO SQLite database: relays, connection
 * statistics, server hosts, messages, group chats and their participants, conversations, contacts
 * and their networks. A single lazily created instance owns the DaoSession and a small LRU cache
 * of built queries keyed by strings; a cached query is copied for the current thread and rebound
 * with setParameter, so parameter indexes must follow the order of the where conditions it was
 * first built with. Many methods synchronize on the instance, and writes to messages,
 * conversations, contacts or group chats post events on the Rx feeds once the rows are written.
 * Contacts read from the Android contacts provider keep their provider ids, contacts created here
 * get negative ids from getMinNegativeUuid, and a network can point to a parent network that ties
 * several contacts' networks together. A one-off migration copies conversations and messages from
 * two legacy SQLite helpers and then deletes their files.
 */
package com.cynolin.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.database.entities.ConnStats;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.LastCall;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.MessageReceiptPending;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Participant;
import com.cynolin.database.entities.Relay;
import com.cynolin.database.entities.ServerHosts;
import com.cynolin.database.entities.dao.ConnStatsDao;
import com.cynolin.database.entities.dao.ContactDao;
import com.cynolin.database.entities.dao.ConversationDao;
import com.cynolin.database.entities.dao.DaoMaster;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.GroupChatDao;
import com.cynolin.database.entities.dao.MessageDao;
import com.cynolin.database.entities.dao.NetworkDao;
import com.cynolin.database.entities.dao.ParticipantDao;
import com.cynolin.database.entities.dao.RelayDao;
import com.cynolin.database.entities.dao.ServerHostsDao;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxContactFeed;
import com.cynolin.eventbus.RxConversationFeed;
import com.cynolin.eventbus.RxMessagesFeed;
import com.cynolin.eventbus.events.ContactEvent;
import com.cynolin.eventbus.events.ConversationEvent;
import com.cynolin.eventbus.events.GroupChatEvent;
import com.cynolin.eventbus.events.MessageEvent;
import com.cynolin.registering.AccountHelper;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.utils.Phones;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.utils.NativeCallLog;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.validation.Email;

import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DataBase {

    //======================================================================
    // Database Attributes:
    //======================================================================
    public static final String TAG = "DataBase";
    /**
     * SQLite file name the constructor opens through GreenDaoOpenHelper.
     */
    public static final String DATABASE_NAME = "upptalk.db";
    /**
     * Holds at most 10 built queries, keyed by a string per method and variant; when an eleventh
     * key is added the least recently used entry is evicted and that query is simply rebuilt on
     * its next use. A greenDAO Query belongs to the thread that built it, which is why reuse goes
     * through forCurrentThread before parameters are rebound.
     */
    private final LruCache<String, Query> queriesLruCache;

    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile DataBase dataBase;
    /**
     * Last negative contact id handed out by getMinNegativeUuid; 0 means it has not been read from
     * the table yet. It is static, so it survives close() and a new instance.
     */
    private static long minUuid = 0;
    private Context appContext;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    //======================================================================
    // Constructors
    //======================================================================

    /**
     * Get singleton instance
     */
    public static DataBase getInstance(Context context) {
        Log.d(TAG, "get database instance, already exists ? " + (dataBase != null));
        // Double-checked locking: the unlocked check skips the monitor once the instance exists,
        // and the second check inside the lock stops two threads that both saw null from building
        // two instances. Only the first caller's context is used; later contexts are ignored.
        if (dataBase == null) {
            synchronized (DataBase.class) {
                if (dataBase == null) {
                    dataBase = new DataBase(context);
                }
            }
        }
        return dataBase;
    }

    /**
     * Clears the static reference under the class lock and closes the SQLite handle outside it, so
     * a concurrent getInstance either gets the old object before the swap or builds a new one.
     * Calling it on any instance closes whatever instance is currently the singleton.
     */
    public void close() {
        DataBase toBeClosed;
        synchronized (DataBase.class) {
            toBeClosed = dataBase;
            dataBase = null;
        }
        if (toBeClosed != null) {
            toBeClosed.daoMaster.getDatabase().close();
        }
    }


    /**
     * Constructor
     *
     * @param c
     */
    private DataBase(Context c) {
        Log.d(TAG, "creating database");
        // The application context is kept instead of the caller's, so this long-lived singleton
        // does not hold on to an activity or service.
        appContext = c.getApplicationContext();
        // getWritableDatabase opens the file, creating or upgrading it through GreenDaoOpenHelper,
        // on the calling thread, so the first getInstance call does disk I/O.
        SQLiteDatabase db = new GreenDaoOpenHelper(appContext, DATABASE_NAME, null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // LOG_SQL is a static greenDAO flag, so this turns SQL logging off for every QueryBuilder
        // in the process.
        QueryBuilder.LOG_SQL = false;
        queriesLruCache = new LruCache<>(10);
    }


    //=============================================================================================
    //======================== Data Migration =====================================================
    //=============================================================================================

    private Network getNetworkFromCursorOldDatabase(Cursor networksCursor, String[] columnsNetworks) {
        // Builds a Network from one row of the legacy networks table, reading columns through the
        // names array of migrateDataToGreenDao, so the indexes used here must follow that array's
        // order. The new entity has no id and no contact; parent_id becomes the parent reference
        // when not NULL, the label is set to 0, and the columns at positions 0, 6 and 9 are not
        // read.
        return new Network(null, null,
                networksCursor.isNull(networksCursor.getColumnIndex(columnsNetworks[1])) ? null : networksCursor.getLong(networksCursor.getColumnIndex(columnsNetworks[1])),
                networksCursor.getString(networksCursor.getColumnIndex(columnsNetworks[2])),
                networksCursor.getInt(networksCursor.getColumnIndex(columnsNetworks[3])),
                networksCursor.getLong(networksCursor.getColumnIndex(columnsNetworks[4])),
                networksCursor.getString(networksCursor.getColumnIndex(columnsNetworks[5])),
                0, networksCursor.getInt(networksCursor.getColumnIndex(columnsNetworks[7])),
                networksCursor.getInt(networksCursor.getColumnIndex(columnsNetworks[8])), false);
    }

    /**
     * Copies conversations and messages from the two legacy databases into the greenDAO schema
     * when DataBaseHelper reports that migration is needed, and deletes both legacy files whether
     * or not anything was copied. Before copying it requests call log retrieval, runs the contact
     * sync, loads the native call log and starts XMPPService with the synchro extra, so the
     * contacts the messages belong to exist first. All of this runs on the calling thread, as
     * blocking database and provider I/O.
     */
    @DebugLog
    public void migrateDataToGreenDao() {
        //If the old databases hold data, it is copied into the new database. The old databases are deleted afterwards.

        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(appContext);
        DbMsgHelper dbMsgHelper = DbMsgHelper.getInstance(appContext);

        // Both legacy databases are opened even when nothing is migrated, because their getPath
        // values are needed at the end to find the files to delete.
        SQLiteDatabase oldContactsDB = dataBaseHelper.getReadableDatabase();
        SQLiteDatabase oldMsgDB = dbMsgHelper.getReadableDatabase();


        if (dataBaseHelper.mustMigrateData()) {
            PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(appContext);
            phoneProfile.setMustRetrieveCallLog(true);
            AccountHelper.SyncThread syncThread = new AccountHelper.SyncThread(appContext);
            // run() is called directly rather than start(), so the sync finishes on this thread
            // before the conversations are read.
            syncThread.run();
            NativeCallLog.getCallLogIntoDatabase(appContext);
            Intent service = new Intent(appContext, XMPPService.class);
            service.putExtra("synchro", true);
            appContext.startService(service);
            Log.d(TAG, "Do all migration!!");
            //Migration of contacts and messages.

            //Columns we need to migrate from the old Db.
            String[] columnsConversations = {"user_uuid"};
            // Positions in these arrays are used as indexes all through the loop below; inserting
            // or reordering an entry changes which column every getColumnIndex call reads.
            String[] columnsMessages = {"from_jid", "to_jid", "message_id", "message_type",
                    "body", "received", "delivery_status",
                    "timestamp", "timestamp_hangup", "richmedia_url",
                    "richmedia_thumb_url", "richmedia_filename", "mime_type",
                    "richmedia_size", "network_type"};

            String[] columnsNetworks = {"uuid", "parent_id", "network_id",
                    "network_type", "sync_timestamp", "name", "label",
                    "sms_left", "seconds_left", "_id"};

            //Open the cursor
            Cursor conversationsCursor = oldMsgDB.query(true, "chats2", columnsConversations, null, null, null, null, null, null);
            //While we have conversations.
            while (conversationsCursor.moveToNext()) {
                // Each distinct user_uuid in chats2 yields at most one conversation; contactNewDb
                // and conversation start as null per row, so a failed lookup leaves nothing to
                // migrate for that row.
                long uuidOldContact = conversationsCursor.getLong(conversationsCursor.getColumnIndex(columnsConversations[0]));
                Contact contactNewDb = null;
                Conversation conversation = null;
                //if > 0 means it's native agenda contact or our contacts or groupchat
                if (uuidOldContact > 0) {
                    //Get the contact.
                    contactNewDb = getContact(uuidOldContact);
                    //If it's null, nothing to do.
                    if (contactNewDb == null) {
                        // A contact missing from the new table skips the whole conversation, so
                        // none of its messages are copied.
                        continue;
                    }
                    //Every network of the contact with a parent is synced with its uppTalk parent network.
                    Cursor networksCursor = oldContactsDB.query(true, "networks", columnsNetworks,
                            "uuid = ? AND parent_id IS NOT NULL", new String[]{String.valueOf(uuidOldContact)}, null, null, null, null);
                    // For each child network of the contact, its parent row is looked up by _id
                    // with type 2; when found, searchAndSyncNetworks relinks every new network
                    // whose id matches the child's id to the parent's id, creating the parent
                    // network when it is missing.
                    while (networksCursor.moveToNext()) {
                        Network newNetwork = getNetworkFromCursorOldDatabase(networksCursor, columnsNetworks);
                        //Look for the parent and if it's UPPTALK we need to sync it.
                        Cursor upptalkNetworksCursor = oldContactsDB.query(true, "networks", columnsNetworks, "_id = ? AND network_type = ?",
                                new String[]{String.valueOf(newNetwork.getParentId()), String.valueOf(2)}, null, null, null, null);
                        //It has to have 1, but better safe than sorry.
                        if (upptalkNetworksCursor.moveToNext()) {
                            Network newUppTalkNetwork = getNetworkFromCursorOldDatabase(upptalkNetworksCursor, columnsNetworks);
                            //Sync networks
                            searchAndSyncNetworks(newNetwork.getNetworkId(), newUppTalkNetwork.getNetworkId());
                        }
                        // Closed on every iteration because a new parent cursor is opened for each
                        // child network.
                        upptalkNetworksCursor.close();

                    }
                    //Always closing.
                    networksCursor.close();
                    //Once finished syncing get the conversation of the contact.
                    conversation = getConversation(contactNewDb, true);
                } else {
                    //The uuid of the chat end up with 0 or with negative number that means is a group chat or uppTalk.
                    Cursor networksCursor = oldContactsDB.query(true, "networks", columnsNetworks, "uuid = ? AND network_type IN (?, ?)",
                            new String[]{String.valueOf(uuidOldContact), String.valueOf(2), String.valueOf(16)}, null, null, null, null);
                    //It must has one, but better safe than sorry.
                    if (networksCursor.moveToNext()) {
                        // Only the first matching row is used. When isUppTalk() holds for it a
                        // contact and conversation are found or created; any other row is treated
                        // as a group chat named after the legacy network name.
                        Network newNetwork = getNetworkFromCursorOldDatabase(networksCursor, columnsNetworks);
                        //Make the group chat or the contact and create our conversation.
                        if (newNetwork.isUppTalk()) {
                            // Passing null phones skips the phone-number sync step inside
                            // getContactWithConversationOrCreate.
                            contactNewDb = getContactWithConversationOrCreate(newNetwork.getNetworkId(), newNetwork.getType(), null);
                            conversation = getConversation(contactNewDb, true);
                        } else {
                            //It's a group chat.
                            GroupChat groupChat = getGroupChat(newNetwork.getNetworkId(), newNetwork.getName());
                            // getGroupChat creates the group chat only when both jid and name are
                            // non-empty, and a newly created one already gets an autojoin status
                            // message before the history below is copied; a null result leaves the
                            // conversation null and the messages are not copied.
                            if (groupChat != null) {
                                conversation = getConversation(groupChat, true);
                            }
                        }
                    }
                }
                if (conversation != null) {
                    //All set, now migrate the messages.
                    Log.d(TAG, "Copying messages of conversation!!");
                    // Ascending timestamp order means insert() sees each conversation's messages
                    // oldest first, so every later insert becomes the conversation's last message
                    // through the timestamp comparison there.
                    Cursor messagesCursor = oldMsgDB.query(true, "messages", columnsMessages, "user_uuid = ?",
                            new String[]{String.valueOf(uuidOldContact)}, null, null, "timestamp ASC", null);
                    //Loop for all the messages of the chat.
                    while (messagesCursor.moveToNext()) {
                        Message message = null;
                        Network network = null;
                        String socialNetworkId;

                        //A message that cannot be converted is skipped.
                        try {
                            // The body starts empty and is filled by the type switch; packet id,
                            // type, received flag, delivery status and both timestamps come
                            // straight from the legacy row, and nullable rich media columns stay
                            // null where the column is NULL.
                            message = new Message(null, 0L, null,
                                    messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[2])),
                                    messagesCursor.getInt(messagesCursor.getColumnIndex(columnsMessages[3])),
                                    "",
                                    messagesCursor.getInt(messagesCursor.getColumnIndex(columnsMessages[5])) == 1,
                                    messagesCursor.getInt(messagesCursor.getColumnIndex(columnsMessages[6])),
                                    messagesCursor.getLong(messagesCursor.getColumnIndex(columnsMessages[7])),
                                    messagesCursor.getLong(messagesCursor.getColumnIndex(columnsMessages[8])),
                                    (messagesCursor.isNull(messagesCursor.getColumnIndex(columnsMessages[9])))
                                            ? null : messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[9])),
                                    (messagesCursor.isNull(messagesCursor.getColumnIndex(columnsMessages[10])))
                                            ? null : messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[10])),
                                    (messagesCursor.isNull(messagesCursor.getColumnIndex(columnsMessages[11])))
                                            ? null : messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[11])),
                                    (messagesCursor.isNull(messagesCursor.getColumnIndex(columnsMessages[11])))
                                            ? null : messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[11])),
                                    (messagesCursor.isNull(messagesCursor.getColumnIndex(columnsMessages[12])))
                                            ? null : messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[12])),
                                    null,
                                    null,
                                    0, 0L, 0L, "", "", "", "");

                            // Only types -1, 1, 2, 3, 5, 6, 10, 11 and 12 are copied. Types 1, 2,
                            // 3 and 6 parse richmedia_size as a float, so a NULL or non-numeric
                            // value throws and the catch below drops that message.
                            switch (message.getType()) {
                                case -1:
                                    message.setBody(messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[4])));
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 6:
                                    message.setSize(Float.parseFloat(messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[13]))));
                                    break;
                                case 5:
                                    message.setBody(messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[13])));
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                    message.setBody(messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[4])));
                                    break;
                                default:
                                    // This continue applies to the enclosing while loop, not the
                                    // switch, so a message of any other type moves on to the next
                                    // row without reaching insert().
                                    continue;
                            }
                            //We have to get the idNetwork from the track delivery status.
                            switch (message.getDeliveryStatus()) {
                                // Only delivery statuses 0, 1, 3, 4 and 9 are migrated; other
                                // statuses leave the switch without an insert. The network id
                                // comes from from_jid for received messages and from to_jid for
                                // sent ones.
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                case 9:
                                    if (message.isReceived()) {
                                        socialNetworkId = messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[0]));
                                    } else {
                                        socialNetworkId = messagesCursor.getString(messagesCursor.getColumnIndex(columnsMessages[1]));
                                    }
                                    if (!TextUtils.isEmpty(socialNetworkId)) {
                                        if (conversation.isGroupChat()) {
                                            // In a group chat only rows whose legacy network_type
                                            // is 16 get a network, found or created with type
                                            // Network.CYNOLIN; any other type leaves network null
                                            // and the message is dropped.
                                            int networkType = messagesCursor.getInt(messagesCursor.getColumnIndex(columnsMessages[14]));
                                            if (networkType == 16)
                                                network = getNetworkOrCreate(socialNetworkId, Network.CYNOLIN);


                                        } else {
                                            //If it's a normal conversation (network) we get the network for the specific id
                                            network = conversation.getContact().getNetwork(socialNetworkId);
                                        }
                                        // A message whose sender or recipient matches no network
                                        // is dropped. insert() also rejects a packet id that is
                                        // already stored, so the same legacy row is never inserted
                                        // twice.
                                        if (network != null) {
                                            message.setConversation(conversation);
                                            message.setNetwork(network);
                                            //Insert the message in the new database.
                                            insert(message);
                                        }
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception while converting or inserting one message is only
                            // logged, so a single bad row does not stop the rest of the migration.
                            Log.e(TAG, e.getMessage());
                        }

                    }
                    //Always close the cursor.
                    messagesCursor.close();
                }
            }
            //Always close the cursor.
            conversationsCursor.close();

            AccountHelper.SyncThread.reloadContactsSynchronizedInAgenda(appContext);
            Log.d(TAG, "Migration done!!");
        }


        // The paths are read while the helpers are still open; the helpers are closed before
        // deletion so no connection stays on the files.
        String pathDataBase = oldContactsDB.getPath();
        String pathDataBaseMessages = oldMsgDB.getPath();
        dataBaseHelper.close();
        dbMsgHelper.close();
        // File.delete returns false when a file cannot be removed; that is reported through
        // Log.fatal, and the data already copied stays in the new database.
        if (!new File(pathDataBase).delete()) {
            Log.fatal("DataBase", "The old database with path '" + pathDataBase + "' can not be deleted!!!",
                    new Log.FatalException("The old database with path '" + pathDataBase + "' can not be deleted!!!"));
        }
        if (!new File(pathDataBaseMessages).delete()) {
            Log.fatal("DataBase", "The old database with path '" + pathDataBaseMessages + "' can not be deleted!!!",
                    new Log.FatalException("The old database with path '" + pathDataBaseMessages + "' can not be deleted!!!"));
        }
    }

    //=============================================================================================
    //======================== Relay  =============================================================
    //=============================================================================================

    @SuppressWarnings("unchecked")
    public synchronized void updateRelay(String host, long quality, long timestamp, int typeConnection) {

        // Records the outcome of testing a relay host. Empty hosts and typeConnection 1 are
        // ignored; an unknown (host, type) pair is first inserted with quality -1 and last test 0.
        // A quality of -1 only makes sure the row exists and keeps any earlier measurement.
        // Example: updateRelay("h", 120, t, 0) for an unknown host inserts h with quality -1, then
        // updates it to quality 120 and last test t.
        if (null == host || host.length() < 1) {
            return;
        }
        if (typeConnection == 1) {
            return;
        }
        Relay relay = null;
        RelayDao relayDao = daoSession.getRelayDao();
        String keyQuery = "updateRelayQuery";
        // Parameter 0 is the host and 1 the connection type, in the order of the where conditions;
        // the first call binds them through the builder, later calls rebind them on a per-thread
        // copy.
        Query<Relay> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Relay> queryBuilder = relayDao.queryBuilder();
            queryBuilder.where(RelayDao.Properties.Host.eq(host), RelayDao.Properties.TypeConnection.eq(typeConnection));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, host);
            query.setParameter(1, typeConnection);
        }
        // unique() expects at most one row per host and type, which holds as long as rows are only
        // added through this method.
        relay = query.unique();
        if (null == relay) {
            relay = new Relay(null, host, -1L, 0L, typeConnection);
            relayDao.insert(relay);
        }
        if (quality != -1) {
            relay.setQuality(quality);
            relay.setLastTest(timestamp);
        }
        relay.setTypeConnection(typeConnection);
        relayDao.update(relay);
    }


    /**
     * Deletes every stored relay whose host is not in relayList, matched with String.equals; an
     * empty list deletes all relays.
     */
    @SuppressWarnings("unchecked")
    public synchronized void deleteRelaysNotUsed(List<String> relayList) {
        RelayDao relayDao = daoSession.getRelayDao();
        List<Relay> relays = relayDao.loadAll();
        for (Relay relay : relays) {
            if (!relayList.contains(relay.getHost())) {
                relayDao.delete(relay);
            }
        }
    }

    /**
     * Return the host less tested of the database
     */
    @SuppressWarnings("unchecked")
    public synchronized List<String> getHostsToSTUN(int typeConnection) {
        // Returns every host of the given type that was never measured (quality -1). Only when
        // there is none does it fall back to the single host with the oldest positive last test,
        // and that fallback does not filter by type. So the result holds all untested hosts,
        // exactly one host, or nothing.
        List<String> results = new ArrayList<>();
        RelayDao relayDao = daoSession.getRelayDao();
        String keyQuery = "getHostsToSTUNQuery";
        Query<Relay> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Relay> queryBuilder = relayDao.queryBuilder();
            queryBuilder.where(RelayDao.Properties.Quality.eq(-1L), RelayDao.Properties.TypeConnection.eq(typeConnection));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            // Only index 1 is rebound: index 0 is the constant -1 quality fixed when the query was
            // built.
            query.setParameter(1, typeConnection);
        }
        List<Relay> relayList = query.list();
        if (relayList.size() > 0) {
            for (Relay relay : relayList) {
                results.add(relay.getHost());
            }
        } else {
            // A separate cache key is needed because this query has a different where clause and
            // no parameters to rebind.
            keyQuery = "getHostsToSTUNQueryV2";
            Query<Relay> query1 = queriesLruCache.get(keyQuery);
            if (null == query1) {
                QueryBuilder<Relay> queryBuilder = relayDao.queryBuilder();
                queryBuilder.where(RelayDao.Properties.LastTest.gt(0L)).orderAsc(RelayDao.Properties.LastTest).limit(1);
                query1 = queryBuilder.build();
                queriesLruCache.put(keyQuery, query1);
            } else {
                query1 = query1.forCurrentThread();
            }
            Relay relay = query1.unique();
            if (relay != null) {
                results.add(relay.getHost());
            }
        }
        return results;
    }


    /*
     * Return the best relay of the database
     */
    @SuppressWarnings("unchecked")
    public synchronized Relay getBestRelay(int typeConnection) {
        // Picks a relay from all rows sorted by quality ascending, the smallest value first.
        // Untested relays (-1) are skipped; the first tested relay of the requested type wins,
        // otherwise the first tested relay of another type. Example: rows (-1, type 0), (40, type
        // 1), (55, type 0): asking for type 0 returns the 55 relay, asking for type 2 returns the
        // 40 relay.
        RelayDao relayDao = daoSession.getRelayDao();
        Relay auxRelay;
        Relay relay = null;
        Relay defaultRelay = null;
        String keyQuery = "getBestRelayQuery";
        Query<Relay> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Relay> queryBuilder = relayDao.queryBuilder();
            queryBuilder.orderAsc(RelayDao.Properties.Quality);
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
        }
        List<Relay> relayList = query.list();

        //Untested relays are skipped; the first tested one of the requested type wins.
        for (Iterator<Relay> iterator = relayList.iterator();
             iterator.hasNext(); ) {
            auxRelay = iterator.next();
            if (auxRelay.getQuality() == -1) continue;
            if (auxRelay.getTypeConnection() == typeConnection) {
                relay = auxRelay;
                break;
            } else if (defaultRelay == null) {
                // Only the first tested relay of another type is kept, which is the one with the
                // smallest quality because of the ascending order.
                defaultRelay = auxRelay;
            }
        }

        if (relay == null) {
            if (null != defaultRelay) {
                relay = defaultRelay;
            } else if (relayList.size() > 0) {
                // Reached only when no relay has been tested, so the first row of the list is an
                // untested one of any type; an empty table gives null.
                relay = relayList.get(0);
            }
        }

        return relay;
    }


    //=============================================================================================
    //======================== ConnStats ==========================================================
    //=============================================================================================

    public synchronized void insertNetworkEvent(ConnStats connStats) {
        ConnStatsDao connStatsDao = daoSession.getConnStatsDao();
        connStatsDao.insert(connStats);
    }

    /**
     * Bulk-deletes ConnStats rows whose TimeEpoch is earlier than the computed cutoff, in a single
     * DELETE statement.
     */
    public synchronized void deleteStatsMoreThanOneWeek() {
        long aWeekAgo = System.currentTimeMillis() - (2 * DateUtils.DAY_IN_MILLIS);
        ConnStatsDao connStatsDao = daoSession.getConnStatsDao();
        QueryBuilder<ConnStats> qb = connStatsDao.queryBuilder();
        qb.where(ConnStatsDao.Properties.TimeEpoch.lt(aWeekAgo));
        DeleteQuery<ConnStats> bd = qb.buildDelete();
        // The delete runs as SQL without detaching matching entities from the session's identity
        // scope, so ConnStats objects already loaded in memory stay there.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns one StatsAverage per (event_type, conn_type) pair, averaging only positive, non-null
     * results. Example: results 100, 300 and 0 for one pair give 200, because the 0 row is
     * excluded rather than pulling the average down. The columns are read by position in the order
     * of the SELECT list.
     */
    public List<StatsAverage> getStatsAverage() {
        Log.d(TAG, "[getStatsAverage]");
        Cursor cursor = daoSession.getDatabase().rawQuery("SELECT event_type, conn_type, avg(result) FROM conn_stats " +
                "WHERE result IS NOT NULL AND result > 0 GROUP BY event_type, conn_type;", null);
        List<StatsAverage> results = new ArrayList<>();
        // moveToFirst returns false on an empty result, so the do-while body runs only when there
        // is at least one row.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String event_type = cursor.getString(0);
                String conn_type = cursor.getString(1);
                float average = cursor.getFloat(2);
                results.add(new StatsAverage(event_type, conn_type, average));
                Log.d(TAG, "[getStatsAverage] event:" + event_type + " conn:" + conn_type + " avg:" + average + " millis.");

            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return results;
    }

    /**
     * Holder for one row of getStatsAverage; as a non-static inner class each instance keeps a
     * reference to the DataBase that created it.
     */
    public class StatsAverage {
        public StatsAverage(String eventType, String connType, float average) {
            this.eventType = eventType;
            this.connType = connType;
            this.average = average;
        }

        public String eventType;
        public String connType;
        public float average;
    }


    //=============================================================================================
    //======================== ServerHosts ==========================================================
    //=============================================================================================

    public synchronized void insertOrUpdateServerHost(ServerHosts serverHosts) {
        // Upserts by (host, port). An existing row gets the last connection type, IP address, time
        // and result copied from the argument and is updated in place, leaving the argument object
        // itself not inserted; otherwise the argument is inserted.
        String keyQuery = "insertOrUpdateServerHost";
        Query<ServerHosts> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<ServerHosts> queryBuilder = daoSession.getServerHostsDao().queryBuilder();
            queryBuilder.where(ServerHostsDao.Properties.Host.eq(serverHosts.getHost()), ServerHostsDao.Properties.Port.eq(serverHosts.getPort()));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, serverHosts.getHost());
            query.setParameter(1, serverHosts.getPort());
        }
        ServerHosts serverRetrived = query.unique();
        if (null != serverRetrived) {
            serverRetrived.setLastConnType(serverHosts.getLastConnType());
            serverRetrived.setIpAddress(serverHosts.getIpAddress());
            serverRetrived.setLastConnTime(serverHosts.getLastConnTime());
            serverRetrived.setLastConnResult(serverHosts.getLastConnResult());
            daoSession.getServerHostsDao().update(serverRetrived);
        } else {
            daoSession.getServerHostsDao().insert(serverHosts);
        }

    }

    public synchronized List<ServerHosts> getAllServerHostsWithOK() {
        // Returns every stored server host; no filter on the last connection result is applied.
        return daoSession.getServerHostsDao().loadAll();
    }

    //=============================================================================================
    //======================== MESSAGES ===========================================================
    //=============================================================================================

    /**
     * This method return the last messages of the conversation, newest first.
     *
     * @param conversation
     */
    public List<Message> getAllMessages(Conversation conversation, int limitNumberMessages) {
        // Returns at most limitNumberMessages messages of the conversation ordered by timestamp
        // descending. The limit is not a where parameter, so on cached reuse it is reset with
        // setLimit along with the conversation id.
        String keyQuery = "getAllMessagesQuery";
        Query<Message> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            query = daoSession.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.ConversationId.eq(conversation.getId()))
                    .orderDesc(MessageDao.Properties.Timestamp)
                    .limit(limitNumberMessages)
                    .build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, conversation.getId());
            query.setLimit(limitNumberMessages);
        }
        return query.list();
    }

    @DebugLog
    public List<Message> getAllMessagesForConversationSinceDate(Conversation conversation, long timestamp) {
        // Two where calls are ANDed; parameter 0 is the conversation id and 1 the timestamp, in
        // call order. The comparison is strictly greater, so a message stamped exactly at
        // timestamp is not returned.
        String keyQuery = "getAllMessagesForConversationSinceDateQuery";
        Query<Message> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Message> queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.where(MessageDao.Properties.ConversationId.eq(conversation.getId()));
            queryBuilder.where(MessageDao.Properties.Timestamp.gt(timestamp));
            query = queryBuilder
                    .orderDesc(MessageDao.Properties.Timestamp)
                    .build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, conversation.getId());
            query.setParameter(1, timestamp);
        }
        return query.list();
    }

    @DebugLog
    public List<Message> getAllMessagesSinceDate(long timestamp) {
        // Same strictly-greater filter as above but across all conversations, newest first, with
        // the timestamp as the only parameter.
        String keyQuery = "getAllMessagesSinceDateQuery";
        Query<Message> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Message> queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.where(MessageDao.Properties.Timestamp.gt(timestamp));
            query = queryBuilder
                    .orderDesc(MessageDao.Properties.Timestamp)
                    .build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, timestamp);
        }
        return query.list();
    }


    /**
     * Method to add a new message in the conversation list.
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean insert(Message msg) {
        // Inserts a message unless one with the same packet id is stored, then updates its
        // conversation: the last message by timestamp, the unread counter and, for calls, the
        // three-slot LastCall history, and saves it before posting NEW message and UPDATE
        // conversation events. The message must already have its conversation set, since
        // msg.getConversation() is dereferenced right after the insert. Returns false for a
        // duplicate or a negative row id.
        boolean inserted = false;

        String keyQuery = "insertChatMessageListItem";
        Query<Message> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Message> queryBuilder = daoSession.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.PacketId.eq(msg.getPacketId()));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, msg.getPacketId());
        }
        // The packet id acts as the message's unique key here; any existing row with it rejects
        // the new message before anything is written.
        Message message = query.unique();
        if (message != null) {
            Log.w(TAG, "[insertChatMessageListItem] Message with packetId=\"" + msg.getPacketId() + "\" already exists.");
            return false;
        }
        long resultCode = daoSession.getMessageDao().insert(msg);

        if (resultCode < 0) {
            Log.e(TAG, "[insertChatMessageListItem] Cannot insert message! code:" + resultCode);
            inserted = false;
        } else {
            inserted = true;
            Conversation conversation = msg.getConversation();
            Message lastMessage = conversation.getMessage();
            //Based in timestamp.
            if (lastMessage == null || msg.getTimestamp() > lastMessage.getTimestamp()) {
                // A message not newer than the current last message is stored but does not replace
                // it. Example: last message at 500, new one at 400: the one at 500 stays the last
                // message.
                conversation.setMessage(msg);
            }

            // unread policy
            long idContactOrGroupChat = (conversation.getGroupChat() != null) ?
                    conversation.getGroupChatId() : conversation.getContactId();
            // Sent messages, and any message for the conversation that is open right now, reset
            // the count to 0. Received calls and group chat notices add 1 only when not already
            // STATE_READ; every other received message adds 1. Example: unread 2, a text arrives
            // in a background conversation: 3; then a sent reply: 0.
            if (!msg.isReceived() || idContactOrGroupChat == CynolinApplication.getInstance().activeConversation) {
                conversation.setUnreadMessage(0);
            } else if (msg.isCall() || msg.isGroupChatInfo()) {
                // Calls and groupchat events only count as unread when not already viewed.
                if (msg.getDeliveryStatus() != Message.STATE_READ) {
                    conversation.setUnreadMessage(conversation.getUnreadMessage() + 1);
                }
            } else {
                conversation.setUnreadMessage(conversation.getUnreadMessage() + 1);
            }

            if (msg.isCall()) {
                //Update last calls
                LastCall lastCall = conversation.getLastCall();
                // The first call creates a LastCall with this call type in the first slot and 0 in
                // the others. Later calls shift the history by one slot and drop the oldest.
                // Example: slots (A, B, C) and a new call of type X become (X, A, B).
                if (null == lastCall) {
                    //We need to create lastCall.
                    lastCall = new LastCall(null, msg.getType(), 0, 0);
                    daoSession.getLastCallDao().insert(lastCall);
                    conversation.setLastCall(lastCall);
                } else {
                    //We need to do the shift.
                    int firstI = lastCall.getFirsCall();
                    int secondI = lastCall.getSecondCall();
                    lastCall.setFirsCall(msg.getType());
                    lastCall.setSecondCall(firstI);
                    lastCall.setThirdCall(secondI);
                    daoSession.getLastCallDao().update(lastCall);
                }

            }
            // Saves the last message, unread count and LastCall link in one update before the
            // events go out, so listeners read the stored state.
            conversation.update();

            RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.NEW, msg));
            RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, conversation));
        }

        return inserted;
    }

    @SuppressWarnings("unchecked")
    public synchronized void insertMessageReceiptPending(Message message) {
        // Only the message's row id is queued, so the message must have been inserted already.
        MessageReceiptPending messageReceiptPending = new MessageReceiptPending(null, message.getId());
        daoSession.getMessageReceiptPendingDao().insert(messageReceiptPending);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<MessageReceiptPending> getAllMessageReceiptPending() {
        return daoSession.getMessageReceiptPendingDao().loadAll();
    }

    @SuppressWarnings("unchecked")
    public synchronized void removeAllMessageReceiptPending(List<MessageReceiptPending> messageReceiptPendings) {
        // All given rows are deleted in one transaction, so either all of them go or none do.
        daoSession.getMessageReceiptPendingDao().deleteInTx(messageReceiptPendings);
    }

    //================================================================================
	//region **************************** Participants ***************************
	//================================================================================
    public synchronized boolean createOrUpdateParticipant(GroupChat groupChat, String nickname, String fullJid, String roleString, boolean markEntryAsReaded) {
        // Makes sure the participant named by fullJid is in groupChat with the given role,
        // creating its contact and network when missing. A non-empty nickname names a contact that
        // is not in the native agenda and has no name yet, and replaces the network's name when it
        // differs. A new participant also gets a join status message; an existing one is only
        // written when its role changes. A GroupChatEvent UPDATE follows whenever true is
        // returned.
        boolean participantUpdate = false;

        // The resource part is stripped so all sessions of one user map to the same contact,
        // network and participant row.
        if (SmackStringUtils.isFullJID(fullJid))
            fullJid = SmackStringUtils.parseBareAddress(fullJid);

        Contact contact = getContactWithConversationOrCreate(fullJid, Network.CYNOLIN, null);
        if (!TextUtils.isEmpty(nickname)) {
            if (!contact.isSavedInNativeAgenda() && TextUtils.isEmpty(contact.getName()))
                contact.setName(nickname);
        }
        Network network = contact.getNetwork(fullJid);

        if (null == network) {
            Log.e(TAG, "[createOrUpdateParticipant] Fatal error! Network cannot being retrieved nor created! Participant cannot being created.");
        } else {
            if (!TextUtils.isEmpty(nickname)) {
                if (network.getName().compareTo(nickname) != 0)
                    network.setName(nickname);
            }

            Participant participant = getParticipant(groupChat, network);
            // Participant.ROLE.valueOf throws for an unknown or null role name. The role is stored
            // as its ordinal, so reordering the ROLE constants changes the meaning of rows already
            // stored.
            int role = Participant.ROLE.valueOf(roleString).ordinal();
            if (null == participant) {
                participant = new Participant(null, groupChat.getId(), network.getId(), role);
                long resultCode = daoSession.getParticipantDao().insert(participant);
                // Clearing the cached to-many list and reading it again makes the group chat's
                // participant list include the new row right away.
                groupChat.resetParticipantList();
                groupChat.getParticipantList();

                if (resultCode < 0) {
                    Log.e(TAG, "[createOrUpdateParticipant] Cannot insert participant! code:" + resultCode);
                    participantUpdate = false;
                } else {
                    // The join message uses the contact's name as nickname and the bare network id
                    // as participant jid; markEntryAsReaded decides whether it counts as unread.
                    createGroupchatStatusMessage(groupChat, GroupChatManager.ACTION.join, network.getNetworkId(), contact.getName(), markEntryAsReaded);
                    participantUpdate = true;
                }
            } else {
                if (participant.getRole() != role) {
                    Log.e(TAG, "[createOrUpdateParticipant] Updating role of this participant because was changed. ");
                    participant.setRole(role);
                    participant.update();
                    participantUpdate = true;
                }
            }
        }

        if (participantUpdate)
            RxBus.getInstance().post(new GroupChatEvent(GroupChatEvent.GroupChatEventType.UPDATE, groupChat));

        return participantUpdate;
    }

    public synchronized Participant getParticipant(GroupChat groupChat, Network network) {
        // Parameter 0 is the group chat id and 1 the network id, matching the order of the two
        // where conditions.
        String keyQuery = "getParticipant";
        Query<Participant> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Participant> queryBuilder = daoSession.getParticipantDao().queryBuilder()
                    .where(ParticipantDao.Properties.GroupChatId.eq(groupChat.getId()),
                            ParticipantDao.Properties.NetworkId.eq(network.getId()));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, groupChat.getId());
            query.setParameter(1, network.getId());
        }
        return query.unique();
    }

    /**
     * Resolves the participant's contact through getContactWithConversationOrCreate, which can
     * insert a contact and network for an unknown address, then deletes its Participant row in
     * this group chat. Returns false, with nothing written, when no such participant exists.
     */
    public synchronized boolean removeParticipant(GroupChat groupChat, String participant, GroupChatManager.ACTION action) {

        boolean participantRemoved;

        if (SmackStringUtils.isFullJID(participant))
            participant = SmackStringUtils.parseBareAddress(participant);

        Contact contact = getContactWithConversationOrCreate(participant, Network.CYNOLIN, null);
        Network network = contact.getNetwork(participant);
        if (null == network) {
            Log.e(TAG, "[removeParticipant] Fatal error! Network cannot being retrieved nor created! Participant cannot being created.");
            participantRemoved = false;
        } else {

            Participant participantToRemove = getParticipant(groupChat, network);
            if (participantToRemove != null) {
                // The status message is written before the row is deleted; it uses the network id
                // and contact name, which stay available either way.
                createGroupchatStatusMessage(groupChat, action, network.getNetworkId(), contact.getName(), false);
                daoSession.getParticipantDao().delete(participantToRemove);
                groupChat.resetParticipantList();
                groupChat.getParticipantList();
                participantRemoved = true;
            } else {
                Log.w(TAG, "[removeParticipant] Participant doesn't exists, cannot be removed.");
                participantRemoved = false;
            }
        }

        if (participantRemoved)
            RxBus.getInstance().post(new GroupChatEvent(GroupChatEvent.GroupChatEventType.UPDATE, groupChat));

        return participantRemoved;
    }

    /**
     * Do not send the name of the participant
     */
    public synchronized boolean createGroupchatStatusMessage(GroupChat groupChat, Conversation conversation, GroupChatManager.ACTION action, boolean autoRead) {
        // Overload for events without a participant: jid and nickname are passed as null.
        return createGroupchatStatusMessage(groupChat, conversation, action, null, null, autoRead);
    }

    /**
     * Do not send the Conversation
     */
    public synchronized boolean createGroupchatStatusMessage(GroupChat groupChat, GroupChatManager.ACTION action, String jidParticipant, String nickname, boolean autoRead) {
        return createGroupchatStatusMessage(groupChat, null, action, jidParticipant, nickname, autoRead);
    }


    /**
     * Writes a TYPE_GROUPINFO message for a group chat event and returns whether insert() stored
     * it. The packet id decides repeatability: autojoin and the user's own join share groupJid +
     * "/me_joined", so only the first such message is stored and insert() rejects later ones;
     * other events embed the current time. Example: a kick of node bob at time 1000 in room@x
     * gives "room@x/bob-1000-kicked". Without a conversation argument an existing one is looked up
     * but never created.
     */
    public synchronized boolean createGroupchatStatusMessage(GroupChat groupChat, Conversation conversation, GroupChatManager.ACTION action, String jidParticipant, String nickname, boolean autoRead) {
        Message message;
        String multiuserChatMsgPktId = null;
        String body = null;
        boolean inserted;
        long timeStamp = System.currentTimeMillis();
        String nodeJidParticipant = SmackStringUtils.parseName(jidParticipant);
        String nickForMessage = (!TextUtils.isEmpty(nickname)) ? nickname : nodeJidParticipant;

        // Each action sets both the packet id and the localized body; an action outside this chain
        // leaves both null.
        if (action == GroupChatManager.ACTION.cannot_talk) {
            multiuserChatMsgPktId = groupChat.getJid() + "/" + timeStamp + "-cannot_talk";
            body = appContext.getString(R.string.s029_group_chat_info_removed_cant_send);
        } else if (action == GroupChatManager.ACTION.autojoin) {
            multiuserChatMsgPktId = groupChat.getJid() + "/me_joined";
            body = appContext.getString(R.string.s029_group_chat_info_joined_me);
        } else if (action == GroupChatManager.ACTION.join) {
            // The user's own join is recognized by comparing the stored XMPP login with the node
            // part of the participant jid.
            if (CynolinXMPPCredentials.getCredentials(appContext).getXmppLog().equals(nodeJidParticipant)) {
                multiuserChatMsgPktId = groupChat.getJid() + "/me_joined";
                body = appContext.getString(R.string.s029_group_chat_info_joined_me);
            } else {
                multiuserChatMsgPktId = groupChat.getJid() + "/" + nodeJidParticipant + "-" + timeStamp + "-joined";
                body = nickForMessage + " " + appContext.getString(R.string.s029_group_chat_info_joined);
            }
        } else if (action == GroupChatManager.ACTION.kick) {
            multiuserChatMsgPktId = groupChat.getJid() + "/" + nodeJidParticipant + "-" + timeStamp + "-kicked";
            body = nickForMessage + " " + appContext.getString(R.string.s029_group_chat_info_kick);
        } else if (action == GroupChatManager.ACTION.leave) {
            multiuserChatMsgPktId = groupChat.getJid() + "/" + nodeJidParticipant + "-" + timeStamp + "-leaved";
            body = nickForMessage + " " + appContext.getString(R.string.s029_group_chat_info_left);
        } else if (action == GroupChatManager.ACTION.namechange) {
            multiuserChatMsgPktId = groupChat.getJid() + "/" + timeStamp + "-namechange";
            body = "Name changed!";
        }

        // Passing false means a group chat without a conversation gets no status message and the
        // method returns false.
        if (conversation == null)
            conversation = getConversation(groupChat, false);

        if (conversation != null) {
            // Status messages are stored as received, so insert() counts them as unread unless
            // autoRead marks them STATE_READ or their conversation is the open one.
            message = new Message(null, conversation.getId(), null, multiuserChatMsgPktId,
                    Message.TYPE_GROUPINFO, body, true, autoRead ? Message.STATE_READ : Message.STATE_RECEIVED,
                    timeStamp, null, null, null, null, null, null, null, null, 0, 0L, 0L, "", "", "", "");
            inserted = insert(message);
            if (inserted) {
                // The last message id is set unconditionally here, so a stored status message
                // becomes the conversation's last entry even when insert() kept an earlier one by
                // timestamp.
                conversation.setLastMessageId(message.getId());
                conversation.update();
            }
        } else {
            Log.e(TAG, "[createGroupchatStatusMessage] Fatal error! cannot get conversation so we cannot create status message for groupchat event..");
            inserted = false;
        }


        return inserted;
    }

    //endregion

    //================================================================================
	//region **************************** GroupChat ***************************
	//================================================================================

    public List<GroupChat> getAllGroupChats() {
        return daoSession.getGroupChatDao().loadAll();
    }

    /**
     * Finds a group chat by bare jid and keeps its name in step with subject. When none exists and
     * both jid and subject are non-empty it inserts one, creates its conversation and an
     * already-read autojoin message; if the conversation cannot be created the row is deleted
     * again and null is returned. A differing non-empty subject renames the group chat and writes
     * an unread namechange message. An empty subject never creates and never renames.
     */
    public synchronized GroupChat getGroupChat(String jid, String subject) {

        if (SmackStringUtils.isFullJID(jid))
            jid = SmackStringUtils.parseBareAddress(jid);

        GroupChat newGroupChat;

        String keyQuery = "getGroupChat";
        Query<GroupChat> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<GroupChat> queryBuilder = daoSession.getGroupChatDao().queryBuilder()
                    .where(GroupChatDao.Properties.Jid.eq(jid));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);

        } else {
            query = query.forCurrentThread();
            query.setParameter(0, jid);
        }
        newGroupChat = query.unique();

        if (null == newGroupChat) {
            if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(subject)) {
                Log.d(TAG, "[getGroupChat] Groupchat doesn't exists, creating it.");
                newGroupChat = new GroupChat(null, jid, subject, -1L, "", -1L);
                long resultCode = daoSession.getGroupChatDao().insert(newGroupChat);
                if (resultCode < 0) {
                    Log.e(TAG, "[getGroupChat] Cannot insert new groupchat! code:" + resultCode);
                    newGroupChat = null;
                } else {

                    // A new group chat always needs a conversation to hold its status messages,
                    // hence true here.
                    Conversation groupChatConversation = getConversation(newGroupChat, true);
                    if (groupChatConversation != null) {
                        createGroupchatStatusMessage(newGroupChat, groupChatConversation, GroupChatManager.ACTION.autojoin, true);
                        RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, groupChatConversation));
                    } else {
                        Log.e(TAG, "[getGroupChat] Fatal error! cannot create conversation, cannot create groupchat.");
                        // The just-inserted group chat is removed so no group chat without a
                        // conversation is left behind.
                        daoSession.getGroupChatDao().delete(newGroupChat);
                        newGroupChat = null;
                    }
                }
            } else {
                Log.e(TAG, "[getGroupChat] Cannot insert new groupchat because the jid or subject are null or empty!");
                newGroupChat = null;
            }
        } else {
            //Groupchat already exists, we need to check if subject has changed.
            if (!TextUtils.isEmpty(subject)
                    && subject.compareTo(newGroupChat.getName()) != 0) {

                // The new name is saved before the namechange message is written.
                Log.d(TAG, "[getGroupChat] Subject has changed, updating groupchat with new one");
                newGroupChat.setName(subject);
                newGroupChat.update();

                Conversation conversation = getConversation(newGroupChat, false);
                if (conversation != null) {
                    createGroupchatStatusMessage(newGroupChat, conversation, GroupChatManager.ACTION.namechange, false);
                } else {
                    Log.e(TAG, "[getGroupChat] Fatal error! cannot get conversation, so cannot insert mensaje about namechange.");
                }
            }
        }

        return newGroupChat;
    }


    /**
     * Deletes the participants, the conversation with its messages and last call, and the group
     * chat itself inside one transaction. An exception rolls it back, is reported through
     * Log.fatal and gives false. No group chat event is posted here; deleteConversation posts its
     * own conversation DELETE event.
     */
    public synchronized boolean deleteGroupchat(final GroupChat groupChat) {
        boolean groupChatDeleted;
        try {
            groupChatDeleted = daoSession.callInTx(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    daoSession.getParticipantDao().deleteInTx(groupChat.getParticipantList());
                    Conversation conversation = getConversation(groupChat, false);
                    if (null != conversation)
                        deleteConversation(conversation);
                    groupChat.delete();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.fatal(TAG, "Error when try to delete a groupchat.", new Log.FatalException("Error when try to delete a groupchat."));
            groupChatDeleted = false;
        }
        return groupChatDeleted;
    }


    //endregion

    //================================================================================
	//region **************************** Conversation ***************************
	//================================================================================


    @DebugLog
    public synchronized Conversation getConversation(ContactGroupChatWrapper contactGC, boolean createIfNoExit) {
        // A wrapper holding a contact is resolved through the contact even if it also holds a
        // group chat; one holding neither gives null.
        if (contactGC.getContact() != null) {
            return getConversation(contactGC.getContact(), createIfNoExit);
        } else if (contactGC.getGroupChat() != null) {
            return getConversation(contactGC.getGroupChat(), createIfNoExit);
        } else {
            return null;
        }
    }

    /**
     * Finds the conversation whose contact id equals contact's id; unique() expects at most one
     * such conversation per contact. With createIfNotExist an empty conversation linked to the
     * contact is inserted; a negative row id gives null.
     */
    @DebugLog
    public synchronized Conversation getConversation(Contact contact, boolean createIfNotExist) {
        Conversation conversation;

        String keyQuery = "getConversationFromContact";
        Query<Conversation> query = queriesLruCache.get(keyQuery);
        Log.d(TAG, "getConversation, query : " + query);
        if (null == query) {
            QueryBuilder<Conversation> queryBuilder = daoSession.getConversationDao().queryBuilder()
                    .where(ConversationDao.Properties.ContactId.eq(contact.getId()));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, contact.getId());
        }
        conversation = query.unique();
        // Only the missing-conversation case creates anything; an existing conversation is
        // returned as loaded.
        if (conversation == null && createIfNotExist) {
            conversation = new Conversation();
            conversation.setContact(contact);
            long resultCode = daoSession.getConversationDao().insert(conversation);
            if (resultCode < 0) {
                Log.e(TAG, "[getConversationFromJid] Cannot create conversation! code:" + resultCode);
                conversation = null;
            }

        }

        return conversation;
    }

    /**
     * Get the  {@link Conversation} object for the given {@link GroupChat}.
     *
     * @param groupChat
     * @param createIfNotExist return null if chat not exist if false
     * @return the Conversation or null, if the requested   Conversation does not exist
     */
    public synchronized Conversation getConversation(GroupChat groupChat, boolean createIfNotExist) {

        // Same lookup-or-create as the contact variant, keyed by group chat id and cached under
        // its own key because the where column differs.
        Conversation conversation;

        String keyQuery = "getConversationFromGroupchat";
        Query<Conversation> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Conversation> queryBuilder = daoSession.getConversationDao().queryBuilder()
                    .where(ConversationDao.Properties.GroupChatId.eq(groupChat.getId()));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, groupChat.getId());
        }
        conversation = query.unique();

        if (conversation == null && createIfNotExist) {
            conversation = new Conversation();
            conversation.setGroupChat(groupChat);
            long resultCode = daoSession.getConversationDao().insert(conversation);
            if (resultCode < 0) {
                Log.e(TAG, "[getConversationFromJid] Cannot create conversation! code:" + resultCode);
                conversation = null;
            }
        }

        return conversation;
    }


    /**
     * Get the conversation of the contact owning the given jid; the contact is created if it doesn't exist.
     ***/
    public synchronized Conversation getConversation(String bareJid, boolean createIfNotExist) {
        // Strips any resource, resolves the contact for the bare address (inserting a contact and
        // network when none matches, with the type from MessageUtils.getNetworkByUserId), then
        // finds or creates its conversation. So even with createIfNotExist false this call can
        // insert a contact. An empty jid returns null.
        Conversation conversation = null;


        if (TextUtils.isEmpty(bareJid)) {
            Log.e(TAG, "[getConversationFromJid] bareJid is null!");
        } else {
            bareJid = SmackStringUtils.parseBareAddress(bareJid);
            Contact contact = getContactWithConversationOrCreate(bareJid, MessageUtils.getNetworkByUserId(bareJid), null);
            conversation = getConversation(contact, createIfNotExist);
        }

        return conversation;
    }

    public synchronized Conversation getConversation(long id) {
        // loadDeep fetches the related entities in the same joined query, so the conversation's
        // to-one references come back already filled.
        if (id <= 0) {
            throw new IllegalArgumentException("The primary key can't be less or equal to zero.");
        }

        return daoSession.getConversationDao().loadDeep(id);
    }

    public synchronized GroupChat getGroupChat(long id) {
        if (id <= 0) {
            throw new IllegalArgumentException("The primary key can't be less or equal to zero.");
        }

        return daoSession.getGroupChatDao().load(id);
    }
    //endregion

    //================================================================================
	//region **************************** Messages *******************************
	//================================================================================

    public synchronized void deleteMessage(Message message) {

        // Deletes a message and, when it was the conversation's last message, moves the last
        // message id to another entry of the cached message list: index 1 when the deleted message
        // is in the list, otherwise index 0, and null when no such entry exists. Example: list
        // [m9, m8, m7] and deleting m9, the last one: m8 becomes the last message; a list holding
        // only m9 gives null.
        Conversation conversation = message.getConversation();
        List<Message> messages = conversation.getMessageList();

        // Check if it's the last message of the conversation
        Long lastMessageId = conversation.getLastMessageId();
        // Null-aware equality: a null last id matches a message whose id is also null; otherwise
        // the Long values are compared with equals.
        if (lastMessageId == null ? message.getId() == null : lastMessageId.equals(message.getId())) {
            // The message is in the list
            if (messages.contains(message)) {
                if (messages.size() >= 2 && messages.get(1) != null) {
                    conversation.setLastMessageId(messages.get(1).getId());
                } else {
                    conversation.setLastMessageId(null);
                }
            } else {
                if (messages.size() > 0 && messages.get(0) != null) {
                    conversation.setLastMessageId(messages.get(0).getId());
                } else {
                    conversation.setLastMessageId(null);
                }
            }
        }

        daoSession.getMessageDao().delete(message);
        // Clearing and reloading the cached list drops the deleted message from it; the following
        // update saves the new last message id before the DELETE event is posted.
        conversation.resetMessageList();
        conversation.getMessageList();
        conversation.update();

        RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.DELETE, message));
    }

    public synchronized Message getMessageFromPacketId(String packetId) {
        Message message;
        // Same query as the duplicate check in insert(), kept under its own cache key, so the two
        // occupy separate cache slots.
        String keyQuery = "getMessageFromId";
        Query<Message> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Message> queryBuilder = daoSession.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.PacketId.eq(packetId));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, packetId);
        }
        message = query.unique();
        return message;
    }


    /**
     * Get the Message using its primary key
     *
     * @param id => the id entry in the database
     * @return the message with the id
     */
    public synchronized Message getMessageFromDbId(long id) {
        // greenDAO load returns null when no row has this key.
        return daoSession.getMessageDao().load(id);
    }


    /**
     * Returns messages still in STATE_SENDING or STATE_SENT from the last day, optionally only for
     * one network. Two cache keys are used because the variants have different parameter layouts:
     * with a network, index 0 is the network id and 1 the time limit; without, index 0 is the time
     * limit. The two status values are fixed when the query is built and never rebound.
     */
    public synchronized List<Message> getMessagesForResend(Long networkId) {
        List<Message> messages;
        String keyQuery = "getMessagesForResend";
        String keyQueryNet = "getMessagesForResend_network";

        // Example: at now = 100,000,000 ms the limit is 100,000,000 - 86,400,000 = 13,600,000, and
        // messages stamped at or after it qualify.
        long timeLimit = System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS);
        Query<Message> query = queriesLruCache.get(networkId != null ? keyQueryNet : keyQuery);
        if (null == query) {
            QueryBuilder<Message> queryBuilder = daoSession.getMessageDao().queryBuilder();
            if (networkId != null) {
                queryBuilder.where(MessageDao.Properties.NetworkId.eq(networkId), MessageDao.Properties.Timestamp.ge(timeLimit),
                        MessageDao.Properties.DeliveryStatus.in(Message.STATE_SENDING, Message.STATE_SENT));
            } else {
                queryBuilder.where(MessageDao.Properties.Timestamp.ge(timeLimit),
                        MessageDao.Properties.DeliveryStatus.in(Message.STATE_SENDING, Message.STATE_SENT));
            }
            query = queryBuilder.build();
            queriesLruCache.put(networkId != null ? keyQueryNet : keyQuery, query);
        } else {
            query = query.forCurrentThread();
            if (networkId != null) {
                query.setParameter(0, networkId);
                query.setParameter(1, timeLimit);
            } else {
                query.setParameter(0, timeLimit);
            }
        }
        messages = query.list();

        return messages;
    }

    /**
     * Moves a message's delivery status forward only. Example: status 2 and proposed 3: stored and
     * an UPDATE event posted; proposed 1 or 2: only a warning. newDeliveryStatus must not be null
     * because it is unboxed for the comparison.
     */
    public synchronized void updateMessageDeliveryStatus(String packetId, Integer newDeliveryStatus) {
        Message message = getMessageFromPacketId(packetId);

        if (null != message) {
            if (newDeliveryStatus > message.getDeliveryStatus()) {
                message.setDeliveryStatus(newDeliveryStatus);
                message.update();
                RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE, message));
            } else {
                Log.w(TAG, "Trying to update delivery status of a message that've a delivery status greater. Proposed:" + newDeliveryStatus + " Actual:" + message.getDeliveryStatus());
            }
        } else {
            Log.w(TAG, "Trying to update delivery status of a message that doesn't exists.");
        }
    }

    /**
     * Method to return the received messages of the conversation that are in status 3.
     */

    public List<Message> getMessagesInStatusReceived(long idConversation) {
        // Not synchronized on the instance: only the cache lookup and rebinding are guarded, by
        // the cache's own monitor, and list() runs outside it. Parameter 0 is the conversation id;
        // the received flag and STATE_RECEIVED stay as built.
        List<Message> messages;
        String keyQuery = "getMessagesStatusReceivedQuery";
        Query<Message> query;
        synchronized (queriesLruCache) {
            query = queriesLruCache.get(keyQuery);
            if (null == query) {
                QueryBuilder<Message> queryBuilder =
                        daoSession.getMessageDao().queryBuilder().
                                where(MessageDao.Properties.ConversationId.eq(idConversation),
                                        MessageDao.Properties.Received.eq(true),
                                        MessageDao.Properties.DeliveryStatus.eq(Message.STATE_RECEIVED));
                query = queryBuilder.build();
                queriesLruCache.put(keyQuery, query);
            } else {
                query = query.forCurrentThread();
                query.setParameter(0, idConversation);
            }
        }

        messages = query.list();
        return messages;
    }


    @DebugLog
    public List<Message> getUnreadMessages() {
        List<Message> messages;
        String keyQuery = "getUnreadMessagesQuery";
        Query<Message> query;
        synchronized (queriesLruCache) {
            query = queriesLruCache.get(keyQuery);
            if (null == query) {
                QueryBuilder<Message> queryBuilder =
                        daoSession.getMessageDao().queryBuilder().
                                where(MessageDao.Properties.Received.eq(true),
                                        MessageDao.Properties.DeliveryStatus.eq(Message.STATE_RECEIVED));
                queryBuilder.limit(10);
                queryBuilder.orderDesc(MessageDao.Properties.Timestamp);
                query = queryBuilder.build();
                queriesLruCache.put(keyQuery, query);
            } else {
                query = query.forCurrentThread();
            }
        }

        messages = query.list();
        return messages;
    }

    //endregion

    //================================================================================
	//region **************************** Contacts *******************************
	//================================================================================

    /**
     * Read the visible contacts of the native agenda together with their phone and email networks.
     */
    @DebugLog
    public List<Contact> getPhoneBookToSync() {

        // Reads visible, named contacts from the Android contacts provider and builds Contact
        // objects carrying their provider ids, each with TELEPHONY networks for phone rows and
        // MAIL networks for valid email addresses. Contacts left without any network are not
        // returned, and nothing is written to the database. One extra Data query runs per contact.
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        String[] CONTACT_PROJECTION = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY};
        String where = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";

        String[] params = null;
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";


        Cursor cursor;
        List<Contact> phoneBookContacts = new ArrayList<>();
        ContentResolver cR = appContext.getContentResolver();
        params = new String[]{String.valueOf(1)};
        cursor = cR.query(contacts, CONTACT_PROJECTION, where, params, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contact_uuid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_uuid);
                // The photo stream is opened only to test that a photo exists; the contact's
                // content URI is stored as the avatar and the stream is closed at once.
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cR, contactUri);
                String photoContact = "";
                if (inputStream != null) {
                    photoContact = contactUri.toString();
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("DataBase", e.getMessage());
                    }
                }
                Contact contact = new Contact(contact_uuid, contact_name, false, photoContact, 0L);

                String phoneMime = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                String emailMime = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
                String selection = ContactsContract.Data.CONTACT_ID + " = ? ";
                String[] selectionArgs = new String[]{
                        String.valueOf(contact_uuid)
                };
                Cursor cursorWhat = appContext.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        selection,
                        selectionArgs,
                        null
                );
                if (cursorWhat != null) {
                    while (cursorWhat.moveToNext()) {
                        String mimetype = cursorWhat.getString(cursorWhat.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        String value = cursorWhat.getString(cursorWhat.getColumnIndex(ContactsContract.Data.DATA1));
                        if (mimetype.equals(phoneMime)) {

                            String phone_number = null;
                            // On API levels above 15 the DATA4 column, which holds the provider's
                            // normalized number for phone rows, is tried first; when it is null
                            // the raw DATA1 number is used. Either way formatPhoneE164 is applied
                            // and an empty result drops the number.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                // use the same cursor but look up the right column for the normalized number
                                phone_number = cursorWhat.getString(cursorWhat.getColumnIndex(ContactsContract.Contacts.Data.DATA4));
                            }
                            if (null == phone_number)
                                phone_number = cursorWhat.getString(cursorWhat.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

                            int phone_label_type = cursorWhat.getInt(cursorWhat.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                            if (null != phone_number) {
                                phone_number = PhoneUtils.formatPhoneE164(phone_number);
                                if (!TextUtils.isEmpty(phone_number)) {
                                    // The second constructor argument carries the owning contact's
                                    // id, here the provider id; the phone TYPE becomes the network
                                    // label.
                                    Network network = new Network(null, contact.getId(), null, phone_number, Network.TELEPHONY,
                                            0L, phone_number, phone_label_type, 0, 0, false);
                                    contact.addNetwork(network);
                                }
                            }
                        } else if (mimetype.equals(emailMime)) {

                            if (value == null)
                                continue;

                            // DATA2 holds the email TYPE and becomes the network label; invalid
                            // addresses are dropped by Email.isValidEmail.
                            int type = cursorWhat.getInt(cursorWhat.getColumnIndex(ContactsContract.Data.DATA2));
                            if (!TextUtils.isEmpty(value) && Email.isValidEmail(value)) {
                                Network network = new Network(null, contact.getId(), null, value, Network.MAIL, 0L, value, type, 0, 0, false);
                                contact.addNetwork(network);
                            }
                        }


                    }
                    cursorWhat.close();
                }
                if (contact.hasNetworks()) {
                    phoneBookContacts.add(contact);
                }
            }
            cursor.close();
        }
        return phoneBookContacts;
    }


    public synchronized void resetCounterMinNegativeUuid() {
        minUuid = 0l;
    }

    /**
     * This method retrieve the minimum id of the contacts, to make sure we don't have one than less than the minimum id of the database.
     *
     * @return
     */
    @DebugLog
    public synchronized long getMinNegativeUuid() {

        // Hands out a contact id below every negative id stored. The first call reads the smallest
        // negative id and subtracts 1; later calls just decrement the counter without querying.
        // Example: smallest stored id -350 gives -351, then -352; with no negative ids the
        // sequence starts at -200, -201, …
        if (minUuid == 0) {
            QueryBuilder<Contact> queryBuilder = daoSession.getContactDao().queryBuilder();
            Contact contactWithMinId =
                    queryBuilder.where(ContactDao.Properties.Id.lt(0))
                            .orderAsc(ContactDao.Properties.Id)
                            .limit(1)
                            .build()
                            .unique();

            if (contactWithMinId != null) {
                minUuid = contactWithMinId.getId() - 1;
                // If the smallest id is Long.MIN_VALUE + 1, subtracting 1 gives Long.MIN_VALUE,
                // and the counter restarts at -200 instead.
                if (minUuid == Long.MIN_VALUE) {
                    minUuid = -200;
                }
            } else {
                minUuid = -200;
            }

        } else {
            minUuid--;
        }
        Log.d(TAG, "MinUUID ==> " + minUuid);

        return minUuid;
    }

    /**
     * Get up to two stored contacts among the most contacted ones of the native agenda.
     */
    @DebugLog
    public List<Contact> getMostUsedContacts() {

        // Walks provider contacts ordered by TIMES_CONTACTED descending and examines only the
        // first two rows, returning those stored locally under the same id; the result holds 0, 1
        // or 2 contacts.
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        String[] CONTACT_PROJECTION = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY};
        String where = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";

        String[] params = null;
        String orderBy = ContactsContract.Contacts.TIMES_CONTACTED + " DESC";


        Cursor cursor;
        List<Contact> listContacts = new ArrayList<>();
        ContentResolver cR = appContext.getContentResolver();
        params = new String[]{String.valueOf(1)};
        cursor = cR.query(contacts, CONTACT_PROJECTION, where, params, orderBy);
        if (cursor != null) {
            int i = 0;
            // The counter grows even when a provider contact has no local row, so a miss uses up
            // one of the two slots.
            while (cursor.moveToNext() && i < 2) {
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Contact contact = getContactFromId(contactId);
                if (contact != null) {
                    listContacts.add(contact);
                }
                i++;
            }
            cursor.close();
        }
        return listContacts;
    }

    private Contact getContactFromId(long idContact) {
        // Looks up a stored contact by primary key through a cached query; unlike getContact it
        // does not preload networks.
        String keyQuery = "getMostUsedContacts";
        Query<Contact> query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Contact> queryBuilder = daoSession.getContactDao().queryBuilder()
                    .where(ContactDao.Properties.Id.eq(idContact));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, idContact);
        }
        return query.unique();
    }

    /**
     * This method only retrieve the contacts and insert them the database for improve the performance of the contact copy, so it inserts the contacts in batches, one transaction per batch.
     * It inserts all the networks in the database and with this the contact will start to show in the tables of contacts.
     *
     * @param uuidContacts the ids of the native contacts to copy; if null or empty, all the visible contacts are copied.
     */
    @SuppressWarnings("unchecked")
    public void copyContactsFromNativeAgenda(List<Long> uuidContacts) {
        //number of contact to insert at a time.
        int numberContactsBeforeInsert = 10;
        // Reads provider contacts in pages of 10 and, for each page, loads their phone and email
        // rows and inserts the page's contacts and networks in one transaction under the instance
        // lock. Contacts without a usable phone or email are not inserted. Provider reads run
        // outside the lock, so other calls can run between pages. One NEW ContactEvent is posted
        // per page, carrying the last contact read. Example: 23 contacts make pages of 10, 10 and
        // 3.
        int numContacts = 0;
        StringBuilder filterUuids = new StringBuilder();
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        String[] CONTACT_PROJECTION = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        // Example: ids [4, 9] become "4,9" once the trailing comma is removed, giving _ID IN (4,9)
        // AND …; a null or empty list keeps only the visibility and name conditions.
        if (uuidContacts != null && uuidContacts.size() > 0) {
            for (Long uuid : uuidContacts) {
                filterUuids.append(uuid).append(",");
            }
            filterUuids.deleteCharAt(filterUuids.length() - 1);
        }
        String where = (filterUuids.length() == 0 ? "" : (ContactsContract.Contacts._ID + " IN (" + filterUuids.toString() + ") AND "))
                + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";
        String[] params = new String[]{String.valueOf(1)};
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor cursor;
        LoadFromNativeAgendaRunnable loadFromNativeAgendaRunnable;
        HashMap<Long, Contact> contactLoaded = new HashMap<>();
        ContentResolver cR = appContext.getContentResolver();

        cursor = cR.query(contacts, CONTACT_PROJECTION, where, params, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The same builder is cleared and reused to collect the ids of the current page.
                filterUuids.delete(0, filterUuids.length());
                Contact contact;
                do {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    //Retrieving the image of the contact.
                    String photoContact = "";
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cR, contactUri);
                    if (inputStream != null) {
                        photoContact = contactUri.toString();
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e("DataBase", e.getMessage());
                        }
                    }
                    contact = new Contact(contactId, contactDisplayName, false, photoContact, 0L);
                    contactLoaded.put(contactId, contact);
                    numContacts++;
                    filterUuids.append(contactId).append(",");
                    if (numContacts == numberContactsBeforeInsert) {
                        filterUuids.deleteCharAt(filterUuids.length() - 1);
                        loadFromNativeAgendaRunnable = loadNetworksFromNativeAgenda(cR, filterUuids.toString(), contactLoaded);
                        if (loadFromNativeAgendaRunnable != null) {
                            // Only the insert transaction takes the instance lock; the Data query
                            // built just before it ran without the lock.
                            synchronized (this) {
                                daoSession.runInTx(loadFromNativeAgendaRunnable);
                            }
                            RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.NEW, contact));
                        }
                        filterUuids.delete(0, filterUuids.length());
                        numContacts = 0;
                        contactLoaded.clear();
                    }


                } while (cursor.moveToNext());

                // A leftover partial page still has a trailing comma, which is stripped before it
                // is used.
                if (contactLoaded.size() > 0) {
                    filterUuids.deleteCharAt(filterUuids.length() - 1);
                    loadFromNativeAgendaRunnable = loadNetworksFromNativeAgenda(cR, filterUuids.toString(), contactLoaded);
                    if (loadFromNativeAgendaRunnable != null) {
                        synchronized (this) {
                            daoSession.runInTx(loadFromNativeAgendaRunnable);
                        }
                        RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.NEW, contact));
                    }
                    filterUuids.delete(0, filterUuids.length());
                    contactLoaded.clear();
                }

            }
            cursor.close();
        }


    }

    /**
     * To add a new network that not belong to any contact but we want to add to the contact that the user choose.
     *
     * @param contact
     * @param networkToInsert
     * @param networkParent
     **/

    public synchronized void addTelephonyNetworkToContact(Contact contact, String networkToInsert, Network networkParent) {
        // Creates a TELEPHONY network with label 2 for contact, parented to networkParent. After a
        // successful insert it detaches networkParent from any contact that owned it, then clears
        // the contact's cached network list so the next read includes the new network.
        Network newTelephonyNetwork = new Network(null, null, null, networkToInsert, Network.TELEPHONY, 0L, networkToInsert,
                2, 0, 0, false);
        //Even adding a network that didn't belong to any contact we will have to remove networkParent from another contact if this contact exists.
        newTelephonyNetwork.setContact(contact);
        newTelephonyNetwork.setNetwork(networkParent);
        if (insertNetwork(newTelephonyNetwork)) {
            if (networkParent.getContact() != null) {
                networkParent.setContact(null);
                updateNetwork(networkParent);
            }
            contact.resetNetworkList();
        }
    }

    /**
     * @param filterUuids        contains the uuUd you want to copy from the native Agenda, separated by comma
     * @param contactLoadedIdUuid
     * @return LoadFromNativeAgendaRunnable that run inside daoSession instead of synchronize.
     */

    private LoadFromNativeAgendaRunnable loadNetworksFromNativeAgenda(ContentResolver cR, String filterUuids, HashMap<Long, Contact> contactLoadedIdUuid) {
        // Queries Data rows for the comma-separated contact ids, limited to phone and email MIME
        // types, and builds networks from them. Returns a runnable holding the distinct contacts
        // that got at least one network and the distinct networks, or null when none qualified.
        // contactLoadedIdUuid must contain every id in filterUuids, because each row's contact is
        // taken from it and dereferenced.
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Phone.TYPE,
                //We are interested in the normalize phone.
                ContactsContract.Data.DATA4
        };

        String selection = ContactsContract.Data.CONTACT_ID + " IN (" + filterUuids + ") AND ( " + ContactsContract.Data.MIMETYPE + " LIKE ? OR " + ContactsContract.Data.MIMETYPE + " LIKE ? )";
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };

        List<Contact> contactListFinal = new ArrayList<>();
        List<Network> networkListFinal = new ArrayList<>();
        int indexContactUuid, indexMimetype, indexValueNetwork, indexTypeNetwork, indexNormalizedPhoneNetwork;
        Cursor networksCursor = cR.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        if (networksCursor != null) {
            indexContactUuid = networksCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            indexMimetype = networksCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            indexValueNetwork = networksCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
            indexTypeNetwork = networksCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            indexNormalizedPhoneNetwork = networksCursor.getColumnIndex(ContactsContract.Data.DATA4);
            while (networksCursor.moveToNext()) {

                long contactUuid = networksCursor.getLong(indexContactUuid);
                String mimetype = networksCursor.getString(indexMimetype);
                String valueNetwork = networksCursor.getString(indexValueNetwork);
                int labelNetwork = networksCursor.getInt(indexTypeNetwork);
                // Column indexes are looked up once before the loop because the projection is
                // fixed.
                Contact contact = contactLoadedIdUuid.get(contactUuid);
                Network network = null;
                if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    // the mimetype is phone
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        // use the same cursor but look up the right column for the normalized number
                        String normalizedPhone = networksCursor.getString(indexNormalizedPhoneNetwork);
                        // A normalized number is accepted only when it starts with '+'; otherwise
                        // the raw DATA1 value is passed through formatPhoneE164.
                        if (normalizedPhone == null || !normalizedPhone.startsWith("+")) {
                            normalizedPhone = PhoneUtils.formatPhoneE164(valueNetwork);
                        }
                        valueNetwork = normalizedPhone;
                    } else {
                        valueNetwork = PhoneUtils.formatPhoneE164(valueNetwork);
                    }

                    if (!TextUtils.isEmpty(valueNetwork))
                        network = new Network(null, contact.getId(), null, valueNetwork,
                                Network.TELEPHONY, 0L, valueNetwork, labelNetwork, 0, 0, false);

                } else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    if (!TextUtils.isEmpty(valueNetwork) && Email.isValidEmail(valueNetwork)) {
                        network = new Network(null, contact.getId(), null, valueNetwork,
                                Network.MAIL, 0L, valueNetwork, labelNetwork, 0, 0, false);

                    }
                }
                // Duplicates are filtered with List.contains, so equality of contacts and networks
                // follows their equals methods.
                if (network != null) {
                    if (!contactListFinal.contains(contact)) {
                        contactListFinal.add(contact);
                    }
                    if (!networkListFinal.contains(network)) {
                        networkListFinal.add(network);
                    }
                }

            }
            networksCursor.close();
        }

        LoadFromNativeAgendaRunnable loadFromNativeAgendaRunnable = null;
        if (contactListFinal.size() > 0) {
            loadFromNativeAgendaRunnable = new LoadFromNativeAgendaRunnable(contactListFinal, networkListFinal);
        }
        return loadFromNativeAgendaRunnable;
    }

    /**
     * Get the data of the contact in the native agenda.
     *
     * @param newUuid
     * @return contact with the data or null if it found nothing (means the contact you are trying to load was removed)
     */
    private Contact loadContactFromNativeAgenda(long newUuid, Contact oldContact) {
        // Reads the display name and photo of provider contact newUuid. When newUuid differs from
        // oldContact's id, a new Contact keeping oldContact's favorite flag is inserted; when they
        // are equal, oldContact itself is renamed, its avatar replaced and its avatar sync reset
        // to 0. Returns null when the provider has no such contact.
        Contact newContact = null;

        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, newUuid);
        String[] CONTACT_PROJECTION = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME};

        ContentResolver cR = appContext.getContentResolver();
        Cursor cursor = cR.query(contactUri, CONTACT_PROJECTION, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //Set contact Photo
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cR, contactUri);
                String photoUri = "";
                if (inputStream != null) {
                    photoUri = contactUri.toString();
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("DataBase", e.getMessage());
                    }
                }

                // longValue() makes this a numeric comparison of the two ids.
                if (newUuid != oldContact.getId().longValue()) {
                    newContact = new Contact(newUuid, name, oldContact.isFavorite(), photoUri, 0L);
                    daoSession.getContactDao().insert(newContact);
                } else {
                    //The id of the new contact is the same id than the old one.
                    newContact = oldContact;
                    newContact.setName(name);
                    newContact.setAvatar(photoUri);
                    newContact.setAvatarSync(0L);
                    daoSession.getContactDao().update(newContact);
                }

            }
            cursor.close();
        }
        return newContact;
    }

    private void loadNetworksFromNativeAgenda(Contact newContact, Contact oldContact) {

        String[] projection = new String[]{
                ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Phone.TYPE,
                //We are interested in the normalize phone.
                ContactsContract.Data.DATA4,
        };

        // The two LIKE literals are the phone and email content item types, written inline instead
        // of bound as arguments.
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND ( " + ContactsContract.Data.MIMETYPE + " LIKE 'vnd.android.cursor.item/phone_v2' OR " + ContactsContract.Data.MIMETYPE + " LIKE 'vnd.android.cursor.item/email_v2' )";
        Cursor networksCursor = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
                new String[]{Long.toString(newContact.getId())}, null);


        List<Network> networksToInsert = new ArrayList<>();
        List<Network> networksToUpdate = new ArrayList<>();
        List<Network> networksToRemove = new ArrayList<>();


        int indexMimetype, indexValueNetwork, indexTypeNetwork, indexNormalizedPhoneNetwork;
        // Every old network starts out marked for removal and is taken off the list when the
        // provider still lists its value.
        for (Network network : oldContact.getNetworkList()) {
            networksToRemove.add(network);
        }
        if (networksCursor != null) {
            indexMimetype = networksCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            indexValueNetwork = networksCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
            indexTypeNetwork = networksCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            indexNormalizedPhoneNetwork = networksCursor.getColumnIndex(ContactsContract.Data.DATA4);
            while (networksCursor.moveToNext()) {

                String mimetype = networksCursor.getString(indexMimetype);
                String valueNetwork = networksCursor.getString(indexValueNetwork);
                int typeLabelNetwork = networksCursor.getInt(indexTypeNetwork);


                if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    // the mimetype is phone
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        // use the same cursor but look up the right column for the normalized number
                        String normalizedPhone = networksCursor.getString(indexNormalizedPhoneNetwork);
                        if (normalizedPhone == null || !normalizedPhone.startsWith("+")) {
                            normalizedPhone = PhoneUtils.formatPhoneE164(valueNetwork);
                        }
                        valueNetwork = normalizedPhone;
                    } else {
                        valueNetwork = PhoneUtils.formatPhoneE164(valueNetwork);
                    }
                    if (!TextUtils.isEmpty(valueNetwork)) {
                        Network network = oldContact.getNetwork(valueNetwork);
                        if (network == null) {
                            network = new Network(null, null, null, valueNetwork,
                                    Network.TELEPHONY, 0L, valueNetwork, typeLabelNetwork, 0, 0, false);
                            networksToInsert.add(network);
                        } else {
                            //Update the new label.
                            network.setLabel(typeLabelNetwork);
                            network.resetLabelText();
                            networksToUpdate.add(network);
                            networksToRemove.remove(network);
                        }
                        network.setContact(newContact);

                    }
                } else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {


                    if (!TextUtils.isEmpty(valueNetwork) && Email.isValidEmail(valueNetwork)) {
                        Network network = oldContact.getNetwork(valueNetwork);
                        if (network == null) {
                            network = new Network(null, null, null, valueNetwork, Network.MAIL,
                                    0L, valueNetwork, typeLabelNetwork, 0, 0, false);
                            networksToInsert.add(network);
                        } else {
                            //Update the new label.
                            network.setLabel(typeLabelNetwork);
                            network.resetLabelText();
                            networksToUpdate.add(network);
                            networksToRemove.remove(network);
                        }
                        network.setContact(newContact);
                    }
                }
            }
            networksCursor.close();
        }

        // Inserts, updates and deletes run as separate batches, inside the caller's transaction
        // when called from updateContactFromNativeAgenda.
        NetworkDao networkDao = daoSession.getNetworkDao();
        if (networksToInsert.size() > 0) {
            networkDao.insertInTx(networksToInsert);
        }
        if (networksToUpdate.size() > 0) {
            networkDao.updateInTx(networksToUpdate);
        }
        if (networksToRemove.size() > 0) {
            networkDao.deleteInTx(networksToRemove);
        }


    }


    /**
     * @param oldContact
     * @param newUuid    id of the contact in the native agenda.
     * @return
     */
    public synchronized Contact updateContactFromNativeAgenda(final Contact oldContact, final long newUuid) {
        // Refreshes a contact from the provider inside one transaction: loads or creates the
        // contact row for newUuid, reconciles its networks and, when the id changed, moves the old
        // contact's conversation to the new contact and deletes the old contact. Any exception,
        // including the one raised when the provider no longer has newUuid and a null contact is
        // used, rolls back, is logged and reported to Crashlytics, and null is returned.
        Contact contactUpdated = null;
        try {
            contactUpdated = daoSession.callInTx(new Callable<Contact>() {
                public Contact call() throws Exception {
                    Contact newContact = loadContactFromNativeAgenda(newUuid, oldContact);
                    loadNetworksFromNativeAgenda(newContact, oldContact);
                    // The cached network list is cleared and the entity refreshed from its row so
                    // the list read next reflects the inserts, updates and deletes just made.
                    newContact.resetNetworkList();
                    newContact.refresh();
                    newContact.getNetworkList();
                    //If the id is not the same update the conversation (if exits) and delete the contact.
                    if (newContact.getId() != oldContact.getId()) {
                        //Update Conversation
                        Conversation conversation = getConversation(oldContact, false);
                        if (conversation != null) {
                            conversation.setContact(newContact);
                            conversation.update();
                        }
                        daoSession.getContactDao().delete(oldContact);
                    }
                    // The UPDATE event is posted from inside the transaction, before it commits.
                    RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.UPDATE, newContact));
                    return newContact;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            Crashlytics.logException(e);
        }

        return contactUpdated;
    }

    /**
     * Merges a contact not saved in the agenda into a native one in one transaction: the native
     * contact's own conversation, if any, is deleted, the old contact's conversation is reassigned
     * to the native contact, and the old contact row is deleted. DELETE and UPDATE contact events
     * follow in either case.
     */
    @DebugLog
    public void syncNonNativeContactWithNativeContact(final Contact oldContact, final Contact nativeContact) {
        try {
            daoSession.callInTx(new Callable<Void>() {
                public Void call() throws Exception {
                    if (oldContact.getId() != nativeContact.getId()) {
                        //Update Conversation
                        Conversation conversation = getConversation(oldContact, false);
                        // Both conversations are looked up before anything is changed, so the
                        // reassigned one cannot be mistaken for the native contact's own.
                        Conversation nativeConv = getConversation(nativeContact, false);
                        if (null != nativeConv) {
                            daoSession.getConversationDao().delete(nativeConv);
                        }
                        if (null != conversation) {
                            conversation.setContact(nativeContact);
                            conversation.update();
                            RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, conversation));

                        }
                        daoSession.getContactDao().delete(oldContact);
                    }
                    RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.DELETE, oldContact));
                    RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.UPDATE, nativeContact));
                    return null;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            Crashlytics.logException(e);
        }
    }

    /**
     * Method to insert a new Contact in the contacts list, optionally together with its {@link Network} list.
     *
     * @param newContact The contact to be added.
     * @return true if the contact was inserted with its own id.
     */
    public synchronized boolean insertContact(final Contact newContact, boolean insertNetworks) {
        // Inserts the contact and, with insertNetworks, its network list in one transaction.
        // Success means the row id returned equals the contact's id, which holds once greenDAO
        // writes the key into the entity or the id was already set. A NEW ContactEvent follows
        // only on success; an exception inside the transaction is logged and reported, and false
        // is returned.
        boolean contactInserted = false;
        if (insertNetworks) {
            try {
                long resultCode = daoSession.callInTx(new Callable<Long>() {
                    public Long call() throws Exception {
                        long resultCode = daoSession.getContactDao().insert(newContact);
                        daoSession.getNetworkDao().insertInTx(newContact.getNetworkList());
                        return resultCode;
                    }
                });
                contactInserted = newContact.getId() == resultCode;
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                Crashlytics.logException(e);
            }
        } else {
            long resultCode = daoSession.getContactDao().insert(newContact);
            contactInserted = newContact.getId() == resultCode;
        }
        if (contactInserted)
            RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.NEW, newContact));
        return contactInserted;
    }

    /**
     * Update an existing contact and notify the change.
     *
     * @param contact
     * @return
     */
    public synchronized boolean updateContact(Contact contact) {
        // Always returns true; no failure from update() is turned into false.
        contact.update();
        RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.UPDATE, contact));
        return true;
    }

    public synchronized void updateContacts(List<Contact> contacts) {
        // All contacts are updated in one transaction before any UPDATE event is posted.
        daoSession.getContactDao().updateInTx(contacts);
        for (Contact contact : contacts) {
            RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.UPDATE, contact));
        }
    }

    /**
     * Delete the contact in the database
     *
     * @param contact
     */
    public synchronized boolean deleteContact(final Contact contact) {
        // In one transaction deletes the contact's networks except those for which isUppTalk()
        // holds, the contact row, and then its conversation through deleteConversation. A DELETE
        // event follows only when the transaction succeeds.
        boolean contactDeleted = false;
        try {
            contactDeleted = daoSession.callInTx(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // The conversation is looked up before the contact row is removed.
                    Conversation conversation = daoSession.getConversationDao().queryBuilder()
                            .where(ConversationDao.Properties.ContactId.eq(contact.getId())).unique();

                    for (Network network : contact.getNetworkList()) {
                        if (!network.isUppTalk()) {
                            network.delete();
                        }
                    }
                    contact.delete();

                    if (conversation != null) {
                        deleteConversation(conversation);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            Crashlytics.logException(e);
        }

        if (contactDeleted) {
            RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.DELETE, contact));
        }

        return contactDeleted;
    }


    /**
     * In one transaction replaces the contact's stored TELEPHONY and MAIL networks with its
     * in-memory network list, then saves and reloads the contact; networks of other types are not
     * deleted. An exception rolls back and gives false.
     */
    public synchronized boolean resetContact(final Contact contact) {
        boolean contactReset = false;

        try {
            contactReset = daoSession.callInTx(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    NetworkDao networkDao = daoSession.getNetworkDao();

                    QueryBuilder<Network> queryBuilder = networkDao.queryBuilder();
                    // ContactId and the OR of the two types are ANDed, so only this contact's
                    // phone and mail networks are removed.
                    queryBuilder.where(NetworkDao.Properties.ContactId.eq(contact.getId()),
                            queryBuilder.or(NetworkDao.Properties.Type.eq(Network.TELEPHONY)
                                    , NetworkDao.Properties.Type.eq(Network.MAIL)));
                    queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                    // The whole in-memory list is inserted, including any networks of other types
                    // it holds.
                    networkDao.insertInTx(contact.getNetworkList());

                    contact.update();
                    contact.refresh();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            Crashlytics.logException(e);
        }

        return contactReset;
    }

    /**
     * Returns a contact owning a network with this id, creating what is missing. If no contact
     * matches but a network does, a contact is inserted under that network's contact id and named
     * from it; if neither exists, a network is inserted under a fresh negative contact id from
     * getMinNegativeUuid and a contact with the same id follows. The new contact's networks and
     * their parents are then preloaded.
     */
    public synchronized Contact getContactWithNetworkOrCreate(String idNetwork, int typeNetwork) {
        if (TextUtils.isEmpty(idNetwork)) {
            throw new IllegalArgumentException("The parameter idNetwork can't be null or empty.");
        }
        Contact contactResult;
        String suffix = "@ym.ms";
        if (typeNetwork == Network.CYNOLIN) {
            if (!idNetwork.endsWith(suffix)) {
                idNetwork += suffix;
            }
        }
        Network network;
        contactResult = getFirstContactWithNetwork(idNetwork);
        String contactName;
        // getFirstContactWithNetwork can itself insert a contact, through createContact inside
        // getContactsWithNetwork.
        if (contactResult == null) {
            network = getFirstNetwork(idNetwork);
            if (network == null) {
                int label;
                if (typeNetwork == Network.CYNOLIN) {
                    contactName = SmackStringUtils.parseName(idNetwork);
                    if (TextUtils.isEmpty(contactName)) {
                        contactName = idNetwork;
                        idNetwork += suffix;
                    }
                    label = 0;
                } else {
                    contactName = idNetwork;
                    label = 2;
                }


                network = new Network(null, getMinNegativeUuid(), null, idNetwork, typeNetwork,
                        0L, contactName, label, 0, 0, false);
                insertNetwork(network);
            } else {
                // A network for which isUppTalk() holds is named as its name followed by parseName
                // of its id in parentheses; one linked to a parent takes the parent's name; any
                // other keeps its own name.
                if (network.isUppTalk()) {
                    contactName = network.getName() + " (" + SmackStringUtils.parseName(network.getNetworkId()) + ")";
                } else if (network.isLinkedToCynolin()) {
                    Network parentNetwork = network.getNetwork();
                    contactName = parentNetwork.getName();
                } else {
                    contactName = network.getName();
                }
            }
            // The contact id comes from the network so that the two are linked without updating
            // the network.
            contactResult = new Contact(network.getContactId(), contactName, false, "", 0L);
            insertContact(contactResult, false);
            loadNetworksContact(contactResult);
        }

        return contactResult;
    }

    /**
     * Returns the first contact of getContactsWithNetwork, or null when no network matches; a null
     * or empty id throws there.
     */
    public Contact getFirstContactWithNetwork(String idContactOrGC) {
        List<Contact> contacts = getContactsWithNetwork(idContactOrGC);
        Contact contact = null;
        if (contacts != null && contacts.size() > 0) {
            contact = contacts.get(0);
        }
        return contact;
    }

    /**
     * Returns the networks whose ParentId equals id, that is, the children linked to that network.
     */
    private List<Network> getNetworksLinked(long id) {
        Query<Network> query;
        List<Network> networkList;
        String keyQuery = "getNetworksLinkedToCynolinQuery";
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Network> queryBuilder = daoSession.getNetworkDao().queryBuilder()
                    .where(NetworkDao.Properties.ParentId.eq(id));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, id);
        }
        networkList = query.list();
        return networkList;
    }


    /**
     * This method only return conacts with networks that has no parent or contacts that have a network with parent which has
     * contact. We retrieved the canonical network, there cannot be a network with parent and reference to another network with parent.
     * That case is just to ignore.
     *
     * @param idNetwork
     * @return
     */
    @SuppressWarnings("unchecked")
    @DebugLog
    public synchronized ArrayList<Contact> getContactsWithNetwork(String idNetwork) {
        // Resolves a network id to contacts. A network for which isUppTalk() holds contributes the
        // contacts of its child networks, or, with no children, its own contact, created through
        // createContact when missing; any other network contributes its own contact. Duplicates
        // are dropped with List.contains. Returns null rather than an empty list when no network
        // matches.
        if (idNetwork == null || idNetwork.length() == 0) {
            throw new IllegalArgumentException("The name can't be a null value or a string with length equal to zero.");
        }
        List<Network> networkList, networkListLinks;
        ArrayList<Contact> contacts = null;
        networkList = getNetworks(idNetwork);
        if (networkList.size() > 0) {
            contacts = new ArrayList<>();
            for (Network network : networkList) {
                //Is uppTalk network, we have to check that it has no contact.
                if (network.isUppTalk()) {
                    // When children exist, the parent network's own contact is not added.
                    networkListLinks = getNetworksLinked(network.getId());
                    if (networkListLinks.size() > 0) {
                        //We insert all the contacts of these networks.
                        for (Network childrenNetwork : networkListLinks) {
                            Contact contact = childrenNetwork.getContact();
                            if (contact != null && !contacts.contains(contact)) {
                                contacts.add(contact);
                            }
                        }
                    } else {
                        Contact contact = network.getContact();
                        if (contact == null) {
                            contact = createContact(network);
                        }
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                        }
                    }

                } else {
                    Contact contact = network.getContact();
                    if (contact != null && !contacts.contains(contact)) {//We are assuming it always has a contact but is better to be safe.
                        contacts.add(contact);
                    }
                }
            }
        }
        // Order follows the network rows and then their children, so the first element is whatever
        // the first matching network resolves to.
        return contacts;
    }


    /**
     * Loads by primary key and preloads the networks and their parents; a missing id gives null.
     */
    public synchronized Contact getContact(long id) {
        Contact retrievedContact = daoSession.getContactDao().load(id);
        if (retrievedContact != null) {
            loadNetworksContact(retrievedContact);
        }
        return retrievedContact;
    }


    /**
     * Load all contacts
     *
     * @param preloadNetworks {@code true} if the {@code Network} must be preloaded or {@code false} in other case.
     * @return The list of {@code Contact}.
     */
    @SuppressWarnings("unchecked")
    @DebugLog
    public synchronized List<Contact> getAllContacts(boolean preloadNetworks) {
        // With preloadNetworks, every network list is read inside one transaction so it is fetched
        // and cached before the list returns; a failure returns null. Without it, network lists
        // load lazily on first access.
        List<Contact> contactsList = null;
        if (preloadNetworks) {
            try {
                contactsList = daoSession.callInTx(new Callable<List<Contact>>() {
                    public List<Contact> call() throws Exception {
                        List<Contact> contactsList = daoSession.getContactDao().loadAll();
                        for (Contact contact : contactsList) {
                            contact.getNetworkList();
                        }
                        return contactsList;
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                Crashlytics.logException(e);
            }

        } else {
            contactsList = daoSession.getContactDao().loadAll();
        }
        return contactsList;
    }


    /**
     * Load all reachable contacts
     *
     * @return The list of {@code Contact}.
     */
    @SuppressWarnings("unchecked")
    public List<Contact> getAllReachableContacts() {
        // Returns contacts with at least one network that has a parent or has type 1, 2 or 13, one
        // row per contact thanks to GROUP BY, sorted by name ignoring case. The raw SQL relies on
        // greenDAO's alias T for the contact table and the literal table name NETWORK.
        List<Contact> contactsList = null;
        Query<Contact> query;
        String keyQuery = "getAllReachableContactsQuery";

        Log.d(TAG, "Getting all reachable contacts...");
        synchronized (queriesLruCache) {
            query = queriesLruCache.get(keyQuery);
            if (null == query) {
                // The query takes no arguments, so reuse only needs a per-thread copy.
                query = daoSession.getContactDao()
                        .queryRawCreateListArgs("" +
                                        " JOIN NETWORK AS N ON T." + ContactDao.Properties.Id.columnName + " = N." + NetworkDao.Properties.ContactId.columnName +
                                        " WHERE (N." + NetworkDao.Properties.ParentId.columnName + " IS NOT NULL OR N." + NetworkDao.Properties.Type.columnName +
                                        " IN (1, 2, 13)) GROUP BY T." +
                                        ContactDao.Properties.Id.columnName + " ORDER BY T." + ContactDao.Properties.Name.columnName + " COLLATE NOCASE"
                                , new ArrayList<>()
                        );
                queriesLruCache.put(keyQuery, query);
            } else {
                query = query.forCurrentThread();
            }
        }

        contactsList = query.list();
        Log.d(TAG, "Returning all reachable contacts...");
        return contactsList;
    }




    /**
     * Get the user for the socialNetworkID and sync with the contacts any networks that exists as a cynolin network.
     *
     * @param normalizedId
     * @param phones
     * @return
     */

    @DebugLog
    public synchronized Contact getContactWithConversationOrCreate(String normalizedId, int type, Phones phones) {
        // Finds the contact for a network id, preferring the one with the most recent
        // conversation. When none of the matches is saved in the native agenda, the type is
        // Network.CYNOLIN and phones are given, networks holding the real or premium number are
        // first linked to this id through searchAndSyncNetworks and the lookup is repeated. With
        // no match at all, a contact is created through getContactWithNetworkOrCreate.
        Contact contact;
        ArrayList<Contact> contacts = getContactsWithNetwork(normalizedId);
        boolean canRetrySync = true;
        if (null != contacts) {
            for (Contact auxContact : contacts) {
                if (auxContact.isSavedInNativeAgenda()) {
                    canRetrySync = false;
                    break;
                }
            }
        }
        boolean contactsHasSync = !canRetrySync;

        // A single agenda contact among the matches is enough to skip the phone sync.
        if (!contactsHasSync && (type == Network.CYNOLIN) && phones != null) {
            //search for networks that match any of the phone numbers
            //sync previous process with normalizedId
            String realPhone = phones.getReal();
            String premiumPhone = phones.getPremium();
            if (null != realPhone) {
                searchAndSyncNetworks(realPhone, normalizedId);
            }
            if (null != premiumPhone) {
                searchAndSyncNetworks(premiumPhone, normalizedId);
            }
            contacts = getContactsWithNetwork(normalizedId); //search for contacts again
        }

        // When no match has a conversation with a last message, the first match is used.
        if (contacts != null && contacts.size() > 0) {
            contact = getContactLastConversation(contacts);
            if (contact == null) {
                contact = contacts.get(0);
            }
        } else {
            contact = getContactWithNetworkOrCreate(normalizedId, type);
        }

        return contact;
    }

    /**
     * Among the given contacts returns the owner of the one-to-one conversation with a non-null
     * last message and the highest LastMessageId, which is an id ordering rather than a timestamp
     * ordering. Returns null when none qualifies.
     */
    private Contact getContactLastConversation(ArrayList<Contact> contacts) {
        Contact contactResult = null;
        Query<Conversation> query;
        int size = contacts.size();
        if (size > 0) {
            // The IN list has one parameter per contact, so the key includes the size: 3 contacts
            // use key ...-3 and bind indexes 0 to 2, while a list of 4 builds its own query. The
            // null checks add no parameters.
            String keyQuery = "getContactLastConversationQuery-" + size;
            ArrayList<Long> aux = new ArrayList<>(size);
            for (Contact auxContact : contacts) {
                aux.add(auxContact.getId());
            }

            query = queriesLruCache.get(keyQuery);
            if (null == query) {
                QueryBuilder<Conversation> queryBuilder = daoSession.getConversationDao().queryBuilder().
                        where(ConversationDao.Properties.ContactId.in(aux), ConversationDao.Properties.GroupChatId.isNull()
                                , ConversationDao.Properties.LastMessageId.isNotNull()).
                        orderDesc(ConversationDao.Properties.LastMessageId).
                        limit(1);
                query = queryBuilder.build();
                queriesLruCache.put(keyQuery, query);
            } else {
                query = query.forCurrentThread();
                for (int i = 0; i < size; i++) {
                    query.setParameter(i, aux.get(i));
                }
            }
            Conversation conversation = query.unique();
            if (null != conversation) {
                contactResult = conversation.getContact();
            }
        }
        return contactResult;
    }

    /**
     * Get the (network_type, network_id)
     *
     * @param idNetwork
     * @param typeNetwork
     * @return the first instance on network
     */
    public synchronized Network getNetworkOrCreate(String idNetwork, int typeNetwork) {

        // Returns the first network with this id or inserts one. A new Network.CYNOLIN network
        // gets no contact id and label 0, and when parseName gives nothing the suffix is added to
        // the stored id; other types get label 2 and a fresh negative contact id, without a
        // Contact row being created here.
        Network network = getFirstNetwork(idNetwork);
        if (network == null) {
            String idNetworkAux = idNetwork;
            Long minId;
            String contactName;
            int label;
            if (typeNetwork == Network.CYNOLIN) {
                minId = null;
                label = 0;
                contactName = SmackStringUtils.parseName(idNetwork);
                if (TextUtils.isEmpty(contactName)) {
                    contactName = idNetwork;
                    idNetworkAux += "@ym.ms";
                }
            } else {
                label = 2;
                contactName = idNetwork;
                minId = getMinNegativeUuid();
            }
            //there is not a contact for this network yet, so create a new one.
            network = new Network(null, minId, null, idNetworkAux, typeNetwork, 0L, contactName, label, 0, 0, false);
            insertNetwork(network);
        }

        return network;
    }


    /**
     * @param contact
     * @return
     */
    public boolean loadNetworksContact(Contact contact) {
        // Wraps the contact in a one-element list; the result is that of loadNetworksAllContacts.
        List<Contact> contacts = new ArrayList<Contact>();
        contacts.add(contact);
        return loadNetworksAllContacts(contacts);
    }

    /**
     * This method is used to load the networks (and their parent networks) of all the given contacts in one transaction.
     *
     * @param contacts List of contacts to load all the networks of all the contacts in the list.
     * @return true if the transaction succeeded. false in any other case.
     */
    public synchronized boolean loadNetworksAllContacts(final List<Contact> contacts) {
        // Reads each contact's network list and each network's parent inside one transaction so
        // greenDAO loads and caches them, and later reads of these references need no query. A
        // null list throws; an empty list returns false without starting a transaction.
        boolean loadedNetworks = false;
        if (contacts == null) {
            throw new IllegalArgumentException("The parameter contacts can't be null");
        }
        if (contacts.size() > 0) {
            try {
                loadedNetworks = daoSession.callInTx(new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        List<Network> networkList;
                        for (Contact contact : contacts) {
                            networkList = contact.getNetworkList();
                            Network network;
                            for (Iterator<Network> iterator = networkList.iterator(); iterator.hasNext(); ) {
                                network = iterator.next();
                                network.getNetwork();
                            }
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                Crashlytics.logException(e);
            }
        }

        return loadedNetworks;
    }

    public synchronized Network getNetwork(long id) {
        // loadDeep fills the network's to-one references, such as its contact and parent, in the
        // same joined query.
        if (id <= 0) {
            throw new IllegalArgumentException("The primary key can't be less or equal to zero.");
        }
        Network network = daoSession.getNetworkDao().loadDeep(id);

        return network;
    }

    /**
     * Return all the contact networks using the contact primary Id
     *
     * @param id
     * @return Return a list with 0 or more Network
     */
    public synchronized List<Network> getNetworks(long id) {
        // Returns all networks with this contact id, possibly an empty list.
        List<Network> networkList;
        Query<Network> query;
        String keyQuery = "getNetworksQuery";
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Network> queryBuilder = daoSession.getNetworkDao().queryBuilder();
            query = queryBuilder.where(NetworkDao.Properties.ContactId.eq(id)).build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, id);
        }
        networkList = query.list();
        return networkList;
    }

    /**
     * Return all the networks by the type of network that you want to get
     *
     * @param typeNetwork
     * @param uuidContacts if uuidContacts is null it won't filter, otherwise it will filter.
     * @return
     */
    public synchronized List<Network> getNetworksByType(int typeNetwork, ArrayList<Long> uuidContacts) {
        // Accepts only the type codes 1, 2, 3, 10, 13, 20 and 21 and throws for any other. Without
        // contact ids the only parameter is the type; with ids, indexes 0 to n-1 are the ids and n
        // is the type, because the ContactId IN condition comes first. Example: ids [7, 9] and
        // type 2 use key ...V2Query-2 and bind 7, 9, 2. Rows with Invited set sort first.
        Query<Network> query;
        String keyQuery;
        List<Network> networks;
        switch (typeNetwork) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 13:
            case 20:
            case 21:
                if (uuidContacts == null || uuidContacts.size() == 0) {
                    keyQuery = "getNetworksByTypeV1Query";
                } else {
                    keyQuery = "getNetworksByTypeV2Query-" + uuidContacts.size();
                }
                query = queriesLruCache.get(keyQuery);
                if (null == query) {
                    QueryBuilder<Network> queryBuilder = daoSession.getNetworkDao().queryBuilder();
                    WhereCondition whereCondition = NetworkDao.Properties.Type.eq(typeNetwork);
                    if (uuidContacts != null && uuidContacts.size() > 0) {
                        queryBuilder.where(NetworkDao.Properties.ContactId.in(uuidContacts), whereCondition);
                    } else {
                        queryBuilder.where(whereCondition);
                    }
                    queryBuilder.orderDesc(NetworkDao.Properties.Invited);
                    query = queryBuilder.build();
                    queriesLruCache.put(keyQuery, query);
                }
                // Parameters are rebound every time, even on a fresh query, because the cache key
                // does not include the type and a cached query may have been built for another
                // one.
                query = query.forCurrentThread();

                if (uuidContacts == null || uuidContacts.size() == 0) {
                    query.setParameter(0, typeNetwork);
                } else {
                    int size = uuidContacts.size();
                    for (int i = 0; i < size; i++) {
                        query.setParameter(i, uuidContacts.get(i));
                    }
                    query.setParameter(size, typeNetwork);
                }

                networks = query.list();
                break;
            default:
                throw new IllegalArgumentException("The type of network is not implemented for looking for.");
        }

        return networks;
    }

    /**
     * Matches NetworkId with SQL LIKE. With parameterWithWildChar the id works as a prefix, so
     * "+3466" matches "+34661234"; even without it, '%' and '_' inside the id act as wildcards and
     * SQLite compares ASCII letters ignoring case. Both modes share one cache entry since only the
     * bound value differs.
     */
    public synchronized List<Network> getNetworks(String idNetwork, boolean parameterWithWildChar) {
        Query<Network> query;
        String keyQuery = "getNetworksByNetworkIdQuery";
        if (idNetwork == null) {
            throw new IllegalArgumentException("The idNetwork can't be null.");
        }
        List<Network> networkList;
        if (parameterWithWildChar) {
            idNetwork += "%";
        }
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Network> queryBuilder = daoSession.getNetworkDao().queryBuilder();
            query = queryBuilder.where(NetworkDao.Properties.NetworkId.like(idNetwork)).build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, idNetwork);
        }
        networkList = query.list();

        return networkList;
    }

    public List<Network> getNetworks(String idNetwork) {
        return getNetworks(idNetwork, false);
    }

    /**
     * A null id throws; no match gives null; several matches give the first one returned.
     */
    public Network getFirstNetwork(String idNetwork) {
        List<Network> networkList;
        if (idNetwork == null) {
            throw new IllegalArgumentException("The idNetwork can't be null.");
        }
        Network network = null;
        networkList = getNetworks(idNetwork);
        if (networkList.size() > 0) {
            network = networkList.get(0);
        }
        return network;
    }

    /**
     * Get the phone and email networks whose last sync is older than the given timestamp
     *
     * @param minLastSync
     * @return A list of networks
     */
    @SuppressWarnings("unchecked")
    @DebugLog
    public synchronized List<Network> getNetworksToSync(long minLastSync) {

        // Returns TELEPHONY or MAIL networks whose sync timestamp is before minLastSync; only
        // index 0 is rebound, the two type values stay as built.
        Query<Network> query;
        List<Network> networkList;
        String keyQuery = "networkToSyncQuery";
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Network> queryBuilder = daoSession.getNetworkDao().queryBuilder();
            queryBuilder.where(NetworkDao.Properties.SyncTimestamp.lt(minLastSync),
                    queryBuilder.or(NetworkDao.Properties.Type.eq(Network.TELEPHONY),
                            NetworkDao.Properties.Type.eq(Network.MAIL)));
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, minLastSync);
        }
        networkList = query.list();
        return networkList;
    }


    /**
     * Add a new social network associated to a contact
     *
     * @param network
     * @return boolean
     */
    public synchronized boolean insertNetwork(Network network) {
        // Success is a positive row id from the insert.
        long resultCode = daoSession.getNetworkDao().insert(network);
        return resultCode > 0;
    }

    /**
     * @param network
     * @return
     */
    public synchronized boolean updateNetwork(Network network) {
        network.update();
        return true;
    }

    /**
     * @param listNetworks
     * @return
     */

    public synchronized boolean updateNetworks(List<Network> listNetworks) {
        // All networks are updated in one transaction; the result is always true.
        daoSession.getNetworkDao().updateInTx(listNetworks);
        return true;
    }

    /**
     * Returns null when no network has this id and an empty list when it has no children, so
     * callers must handle both.
     */
    public synchronized List<Network> getNetworksLinked(String uppTalkNetworkId) {
        List<Network> networkListLinks = null;
        Network network;
        network = getFirstNetwork(uppTalkNetworkId);

        if (network != null) {
            networkListLinks = getNetworksLinked(network.getId());
        }

        return networkListLinks;
    }


    @SuppressWarnings("unchecked")
    @DebugLog
    public synchronized void searchAndSyncNetworks(String value, String parentID) {
        // Links every network whose NetworkId matches value (SQL LIKE) to the parent network
        // parentID, creating the parent as a Network.CYNOLIN network when missing, and stamps them
        // with the current time; networks for which isUppTalk() holds are left untouched. Contacts
        // of linked networks for which isUppTalk() holds become favorites. If an agenda contact is
        // involved, the other involved contacts, plus the contact that owned the parent network,
        // are merged into it. A null parentID detaches the matching networks from any parent and
        // merges nothing.
        String keyQuery = "searchAndSyncNetworksQuery";
        Network newParentNetwork = null;
        Contact contactWithParentAssigned;
        NetworkDao networkDao = daoSession.getNetworkDao();
        ArrayList<Contact> contactListWithSync = null;
        Contact lastContactWithNativeAgenda = null;
        ArrayList<Contact> contactListWithoutNativeAgenda = null;
        Query<Network> query;

        if (value == null) {
            throw new IllegalArgumentException("The value can't be null!!");
        }
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            QueryBuilder<Network> queryBuilder = networkDao.queryBuilder();
            queryBuilder.where(NetworkDao.Properties.NetworkId.like(value)).
                    orderAsc(NetworkDao.Properties.ContactId);
            query = queryBuilder.build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, value);
        }
        List<Network> networkList = query.list();
        if (null != networkList && networkList.size() > 0) {
            ArrayList<Network> networksToUpdate = new ArrayList<>();
            long lastSync = System.currentTimeMillis();
            if (parentID != null) {
                // The same per-thread query is rebound to look up the parent by id; the matching
                // list has already been read, so rebinding index 0 does not disturb it.
                query.setParameter(0, parentID);
                newParentNetwork = query.unique();
                if (null == newParentNetwork) {

                    // The parent network starts with its sync time set to now and both counters
                    // set to Network.UNLIMITED_SMS_OR_CALL.
                    newParentNetwork = new Network(null, null, null, parentID, Network.CYNOLIN,
                            lastSync, SmackStringUtils.parseName(parentID), 0, Network.UNLIMITED_SMS_OR_CALL, Network.UNLIMITED_SMS_OR_CALL, false);
                    networkDao.insert(newParentNetwork);
                }
            }
            Contact auxContact;
            for (Network network : networkList) {
                //We want to know if it's a uppTalk network, becuase if it's, we don't want to change the parent.
                if (!network.isUppTalk()) {
                    //We want to know if it belongs to a contact.
                    auxContact = network.getContact();
                    // A network without a contact gets one here, possibly a new contact with a
                    // negative id.
                    if (null == auxContact) {
                        auxContact = getContactWithNetworkOrCreate(network.getNetworkId(), network.getType());
                    }
                    // The parent is replaced even when the network already had another one.
                    network.setNetwork(newParentNetwork);
                    network.setSyncTimestamp(lastSync);
                    networksToUpdate.add(network);
                    // Each such contact is added once, and all of them are saved together after
                    // the loop.
                    if (auxContact.isUppTalk() && (contactListWithSync == null || (!contactListWithSync.contains(auxContact)))) {
                        auxContact.setFavorite(true);
                        if (null == contactListWithSync) {
                            contactListWithSync = new ArrayList<>();
                        }
                        contactListWithSync.add(auxContact);
                    }
                    //We keep track of all the contact synch with the same network.
                    if (auxContact.isSavedInNativeAgenda() && (lastContactWithNativeAgenda == null || auxContact.isReachable())) {
                        // The first agenda contact seen is taken and is replaced by any later one
                        // for which isReachable() holds. Example, in ascending contact id order: A
                        // (not reachable), B (reachable), C (not reachable): B is kept.
                        lastContactWithNativeAgenda = auxContact;
                    } else if (!auxContact.isSavedInNativeAgenda()) {
                        if (contactListWithoutNativeAgenda == null) {
                            contactListWithoutNativeAgenda = new ArrayList<>();
                        }
                        if (!contactListWithoutNativeAgenda.contains(auxContact)) {
                            contactListWithoutNativeAgenda.add(auxContact);
                        }
                    }
                }
            }
            if (networksToUpdate.size() > 0) {
                networkDao.updateInTx(networksToUpdate);
            }
            if (contactListWithSync != null) {
                updateContacts(contactListWithSync);
            }

            //Now we have to check if it exist a contact without native Agenda.
            if (lastContactWithNativeAgenda != null && newParentNetwork != null) {
                // The parent network's own contact is merged as well, and the parent is detached
                // from it so only the agenda contact remains.
                contactWithParentAssigned = newParentNetwork.getContact();
                if (contactWithParentAssigned != null) {
                    //The contact of the parent network is merged too and the parent network loses its contact.
                    if (contactListWithoutNativeAgenda == null) {
                        contactListWithoutNativeAgenda = new ArrayList<>();
                    }
                    contactListWithoutNativeAgenda.add(contactWithParentAssigned);
                    newParentNetwork.setContact(null);
                    newParentNetwork.update();
                }

                if (contactListWithoutNativeAgenda != null && contactListWithoutNativeAgenda.size() > 0) {
                    //Move the conversations of the contacts not saved in the agenda into the conversation of the native agenda contact.
                    updateConversationAfterSynch(lastContactWithNativeAgenda, contactListWithoutNativeAgenda);
                }
            }
        }
    }

    /**
     * The cached query is reused for every contact of the list, so it must not be used by another call in between.
     */
    @SuppressWarnings({"unchecked", "unused"})
    private void updateConversationAfterSynch(Contact contactNativeAgenda, List<Contact> nonSavedContactList) {
        // Moves everything of the unsaved contacts into the agenda contact: their messages go to
        // its conversation, created when needed, the newer last message and its LastCall are
        // carried over, and then each old conversation, each contact's networks other than
        // isUppTalk() ones, and the contact itself are deleted. UPDATE events follow for each
        // removed contact and for the target conversation.
        Query<Conversation> query;
        String keyQuery = "updateConversationAfterSynchQuery";
        query = queriesLruCache.get(keyQuery);
        if (null == query) {
            query = daoSession.getConversationDao().queryBuilder().
                    where(ConversationDao.Properties.ContactId.eq(contactNativeAgenda.getId())).build();
            queriesLruCache.put(keyQuery, query);
        } else {
            query = query.forCurrentThread();
            query.setParameter(0, contactNativeAgenda.getId());
        }

        Conversation conversationContactNativeAgenda = query.unique();
        MessageDao messageDao = daoSession.getMessageDao();
        for (Contact contactNotSavedInAgenda : nonSavedContactList) {
            // Index 0 is rebound to each unsaved contact in turn; the target conversation was
            // already read above.
            query.setParameter(0, contactNotSavedInAgenda.getId());
            Conversation conversationContactNotSaved = query.unique();
            if (null != conversationContactNotSaved) {
                // The target conversation is created only when some unsaved contact actually has a
                // conversation to move.
                if (null == conversationContactNativeAgenda) {
                    conversationContactNativeAgenda = new Conversation(null);
                    conversationContactNativeAgenda.setContact(contactNativeAgenda);
                    conversationContactNativeAgenda.setUnreadMessage(0);
                    daoSession.getConversationDao().insert(conversationContactNativeAgenda);
                }
                // All messages of the old conversation are reassigned and saved in one
                // transaction.
                List<Message> messageList = conversationContactNotSaved.getMessageList();
                if (messageList.size() > 0) {
                    for (Message message : messageList) {
                        message.setConversation(conversationContactNativeAgenda);
                    }
                    messageDao.updateInTx(messageList);
                }

                Message temporaryMessage = conversationContactNotSaved.getMessage();
                if (null != temporaryMessage) {
                    Message newMessage = conversationContactNativeAgenda.getMessage();
                    LastCall oldLastCall = conversationContactNativeAgenda.getLastCall();
                    // Example: target last message at 800 and old one at 900: the old one becomes
                    // the target's last message and, for a call, its LastCall too; at 700 nothing
                    // changes.
                    if (newMessage == null ||
                            temporaryMessage.getTimestamp() > newMessage.getTimestamp()) {
                        conversationContactNativeAgenda.setMessage(temporaryMessage);
                        if (temporaryMessage.isCall()) {
                            conversationContactNativeAgenda.setLastCall(conversationContactNotSaved.getLastCall());
                        }
                    }
                    // When the target's LastCall was replaced by the merged one, its previous row
                    // is deleted.
                    if (oldLastCall != null && oldLastCall != conversationContactNativeAgenda.getLastCall()) {
                        daoSession.getLastCallDao().delete(oldLastCall);
                    }

                }
                conversationContactNotSaved.delete();
            }
            // Only this contact's networks other than those for which isUppTalk() holds are
            // deleted; the remaining ones keep their rows.
            for (Network network : contactNotSavedInAgenda.getNetworkList()) {
                if (!network.isUppTalk()) {
                    network.delete();
                }
            }
            contactNotSavedInAgenda.delete();
        }
        if (nonSavedContactList.size() > 0) {
            for (Contact contact : nonSavedContactList) {
                RxContactFeed.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.UPDATE, contact));
            }
        }

        //if null means that the conversation when contact is native agenda contact was empty.
        if (null != conversationContactNativeAgenda) {
            // Saves the merged last message and LastCall before posting the conversation UPDATE.
            conversationContactNativeAgenda.update();
            RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, conversationContactNativeAgenda));
        }

    }

    /**
     * Returns the network's contact or inserts one with a fresh negative id, named from the
     * network name followed by parseName of its id in parentheses, and links the network to it. A
     * null network throws.
     */
    private Contact createContact(Network network) {
        if (network == null) {
            throw new IllegalStateException("Network can't be null");
        }
        Contact newContact;
        Contact contactExist;
        newContact = network.getContact();
        contactExist = newContact;
        if (null == newContact) {
            newContact = new Contact(getMinNegativeUuid(), network.getName() + " (" +
                    SmackStringUtils.parseName(network.getNetworkId()) + ")", network.isUppTalk(), "", 0L);
            insertContact(newContact, false);
            network.setContact(newContact);
            network.update();
            contactExist = newContact;
        }
        return contactExist;
    }

    /**
     * Delete the conversation with its messages and its last call.
     */
    public synchronized boolean deleteConversation(final Conversation conversation) {

        // Deletes the messages, the last call and the conversation row in one transaction; a
        // DELETE event is posted only when it commits. Contact and group chat rows are not
        // touched.
        boolean conversationDeleted = false;
        try {
            conversationDeleted = daoSession.callInTx(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    daoSession.getMessageDao().deleteInTx(conversation.getMessageList());
                    LastCall lastCall = conversation.getLastCall();
                    if (lastCall != null) {
                        daoSession.getLastCallDao().delete(lastCall);
                    }
                    conversation.delete();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            Crashlytics.logException(e);
        }

        if (conversationDeleted) {
            RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.DELETE, conversation));
        }
        return conversationDeleted;
    }


    /**
     * This method retrieve the conversations sorted by the timestamp of their last message.
     * The conversations retrieved are those who have a last message and a contact or a groupchat.
     * The WHERE condition is written by hand and passed to queryDeep.
     *
     * @return
     */

    @DebugLog
    public List<Conversation> getAllConversations() {
        // The text is appended to greenDAO's deep-select query; T is the conversation table, and
        // the aliases used here must match those of the generated deep query. Only conversations
        // with a last message and a contact or group chat are returned, ordered by T2's timestamp
        // descending.
        StringBuilder where = new StringBuilder();
        where.append(" WHERE ");
        SqlUtils.appendColumn(where, "T", ConversationDao.Properties.LastMessageId.columnName);
        where.append(" NOT NULL AND (");
        SqlUtils.appendColumn(where, "T", ConversationDao.Properties.ContactId.columnName);
        where.append(" NOT NULL OR ");
        SqlUtils.appendColumn(where, "T", ConversationDao.Properties.GroupChatId.columnName);
        where.append(" NOT NULL) ORDER BY ");
        SqlUtils.appendColumn(where, "T2", MessageDao.Properties.Timestamp.columnName);
        where.append(" DESC ");

        List<Conversation> conversationsToDeep = daoSession.getConversationDao().queryDeep(where.toString());
        // Reading conversations can therefore write: conversations of negative-id contacts may be
        // merged into native contacts before the list returns, while the returned objects were
        // loaded before those changes.
        updateContactInConversations(conversationsToDeep);

        return conversationsToDeep;
    }


    /**
     * Checks if the list of Conversation contains a Conversation with a NonUpptalk Contact and swaps its contact for
     * an UpptalkContact with the same number
     *
     * @param conversations
     */
    @DebugLog
    private void updateContactInConversations(List<Conversation> conversations) {
        // A null list is allowed and does nothing.
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                updateContactInConversation(conversation);
            }
        }
    }

    @DebugLog
    private void updateContactInConversation(Conversation conversation) {
        // For a contact with id 0 or below, searches the networks sharing each of its network ids
        // for one owned by a different contact with a positive id; the last such match found wins,
        // and the old contact is merged into it through syncNonNativeContactWithNativeContact.
        Contact oldContact = conversation.getContact();
        Contact contact = null;
        // Check if is a contact not saved in the native agenda
        if (oldContact != null && oldContact.getId()
                <= 0 && oldContact.getNetworkList() !=
                null) {

            // Look for a contact with a positive id and the same network
            for (Network network : oldContact.getNetworkList()) {
                List<Network> availableNetworks = getNetworks(network.getNetworkId());
                if (availableNetworks != null) {
                    Log.d(TAG, "availableNetworks found with id : " + network.getNetworkId()
                            + " : " + availableNetworks);


                    // Every available network is checked, so a later match overwrites an earlier
                    // one.
                    for (Network availableNetwork : availableNetworks) {
                        if (!availableNetwork.getContactId().equals(oldContact.getId()) &&
                                availableNetwork.getContactId() > 0) {
                            contact = availableNetwork.getContact();
                        }
                    }
                }
            }

            if (contact != null) {

                Log.d(TAG, "updateContact : " + contact + " from " + oldContact);
                syncNonNativeContactWithNativeContact(oldContact, contact);
            }

        }
    }

    /**
     * Returns a list of Non Upp Talk Contacts
     *
     * @return the list
     */
    @DebugLog
    public List<Contact> getNonUppTalkContacts() {
        // Keeps contacts for which isUppTalk() is false and whose first network is a phone; each
        // network list is loaded lazily, one query per contact.
        List<Contact> contacts = getAllContacts(false);
        List<Contact> nonUTContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            if (!contact.isUppTalk() && contact.getNetworkList() != null && !contact.getNetworkList().isEmpty() &&
                    contact.getNetworkList().get(0) != null && contact.getNetworkList().get(0).isPhone()) {
                nonUTContacts.add(contact);
            }
        }
        return nonUTContacts;
    }


    /**
     * Returns a conversation list sorted by the number of previous messages, desc
     *
     * @param contacts
     * @return
     */
    @DebugLog
    public List<Conversation> getTopConversations(List<Contact> contacts) {
        // Every message of each conversation is loaded into memory to count them; contacts without
        // a conversation are skipped.
        List<Conversation> conversations = new ArrayList<>();
        for (Contact contact : contacts) {
            Conversation conversation = getConversation(contact, false);
            if (conversation != null && conversation.getMessageList() != null) {
                conversations.add(conversation);
            }
        }

        // Subtracting the sizes orders the larger count first: 12 messages before 5.
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                return rhs.getMessageList().size() - lhs.getMessageList().size();
            }
        });
        return conversations;
    }

    @DebugLog
    public List<Contact> getTopContacts(int maxNumber) {
        // Takes up to maxNumber contacts from the busiest conversations of getNonUppTalkContacts.
        List<Contact> topContacts = new ArrayList<>();
        List<Conversation> topConversations = getTopConversations(getNonUppTalkContacts());
        for (int i = 0; i < maxNumber && i < topConversations.size(); i++) {
            topContacts.add(topConversations.get(i).getContact());
        }
        // The fallback runs only when no conversation qualified, and it returns at most two
        // contacts whatever maxNumber is.
        if (topContacts.isEmpty()) {
            topContacts = getMostUsedContacts();
        }
        return topContacts;
    }

    //endregion

    /**
     * Runnable to insert a batch of contacts and networks read from the native agenda.
     * <p/>
     * It is used by {@code copyContactsFromNativeAgenda(List<Long>)}, which reads a batch from the native agenda
     * and then inserts the contacts and networks of the whole batch in one transaction.
     */

    private class LoadFromNativeAgendaRunnable implements Runnable {
        /**
         * Contacts and networks of one page, built by loadNetworksFromNativeAgenda and written by
         * run() inside daoSession.runInTx.
         */
        private List<Contact> contacts;
        private List<Network> networks;

        private LoadFromNativeAgendaRunnable(List<Contact> contacts, List<Network> networks) {

            this.contacts = contacts;
            this.networks = networks;
        }


        public void run() {
            ContactDao contactDao = daoSession.getContactDao();
            NetworkDao networkDao = daoSession.getNetworkDao();
            // Each contact is inserted on its own inside the batch transaction, so one already
            // stored is skipped without rolling back the others. The row ids are not written
            // back into the entities; the contacts already carry their native agenda ids.
            for (Contact contact : contacts) {
                try {
                    contactDao.insertWithoutSettingPk(contact);
                } catch (SQLiteConstraintException e) {
                    Crashlytics.logException(e);
                }
            }
            // All networks of the page go in through one insertInTx call; a constraint failure
            // there is caught and only reported.
            try {
                networkDao.insertInTx(networks);
            } catch (SQLiteConstraintException e) {
                Crashlytics.logException(e);
            }

        }
    }
}
