/*
 * Most tests open an empty in-memory database through freshSession, create all greenDAO tables and
 * work through a DaoSession. They insert entities and then call session.clear() to empty the
 * session's identity cache, so later loads read rows back from SQLite instead of returning the
 * inserted objects. After that they check columns, query properties, relations, a raw SQL
 * aggregate and bulk deletes. The last test builds a file database with an older message table and
 * version number and lets GreenDaoOpenHelper upgrade it. The @After hook closes whichever database
 * was left in db.
 */
package com.cynolin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynolin.database.entities.ConnStats;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.MessageReceiptPending;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.dao.ConnStatsDao;
import com.cynolin.database.entities.dao.ConversationDao;
import com.cynolin.database.entities.dao.DaoMaster;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.MessageDao;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The greenDAO database: a fresh schema stores and reads back the entities and their relations,
 * and GreenDaoOpenHelper upgrades a database of an older schema version in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoDatabaseTest {

    /**
     * The database of the running test, set by freshSession or by the upgrade test so that close()
     * can release it.
     */
    private SQLiteDatabase db;

    @After
    public void close() {
        // Stays null if a test fails before opening a database.
        if (db != null) {
            db.close();
        }
    }

    private DaoSession freshSession() {
        // SQLiteDatabase.create(null) opens an in-memory database, so every call starts empty and
        // nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        // The false argument means plain CREATE TABLE without IF NOT EXISTS, which is fine on an
        // empty database.
        DaoMaster.createAllTables(db, false);
        return new DaoMaster(db).newSession();
    }

    /**
     * Builds a text message with a fixed body, received flag and received state; only the
     * conversation, network, packet id and timestamp vary. The null id lets the DAO assign the row
     * id on insert. The trailing values fill the credits, traffic and link preview fields that the
     * round-trip test reads back.
     */
    private static Message message(long conversationId, Long networkId, String packetId, long timestamp) {
        return new Message(null, conversationId, networkId, packetId, Message.TYPE_TEXT, "hello", true,
                Message.STATE_RECEIVED, timestamp, null, null, null, null, null, null, null, null, 2,
                10L, 20L, "http://example.com", "Example", "An example", "http://example.com/a.png");
    }

    @Test
    public void messageRoundTripsThroughItsDao() {
        DaoSession session = freshSession();
        Message stored = message(7, 3L, "packet-1", 1000);
        // insert returns the new row id and also sets it on the entity; later tests rely on this
        // when they call getId() after insert.
        long id = session.getMessageDao().insert(stored);
        // Without clear, load would hand back the very object stored, and the asserts would not
        // prove the columns round-trip.
        session.clear();

        Message loaded = session.getMessageDao().load(id);
        assertEquals(7, loaded.getConversationId());
        assertEquals(Long.valueOf(3), loaded.getNetworkId());
        assertEquals("packet-1", loaded.getPacketId());
        assertEquals("hello", loaded.getBody());
        assertTrue(loaded.isReceived());
        assertEquals(Message.STATE_RECEIVED, loaded.getDeliveryStatus());
        assertEquals(1000, loaded.getTimestamp());
        // The null passed for the hangup time must come back null, not 0.
        assertNull(loaded.getTimestampHangup());
        assertEquals(Integer.valueOf(2), loaded.getCreditsUsed());
        assertEquals(Long.valueOf(20), loaded.getBytesReceived());
        assertEquals("Example", loaded.getLinkPreviewTitle());
        assertEquals("http://example.com/a.png", loaded.getLinkPreviewImage());
    }

    @Test
    public void propertiesQueryTheirColumns() {
        DaoSession session = freshSession();
        MessageDao dao = session.getMessageDao();
        // Three rows: two in conversation 1 with timestamps 100 and 300, one in conversation 2
        // with timestamp 200.
        dao.insertInTx(Arrays.asList(message(1, 5L, "a", 100), message(1, 5L, "b", 300), message(2, 5L, "c", 200)));

        // Conditions passed to where are combined with AND. Since all rows come from message()
        // with the same received flag and state, the conversation filter leaves packets a and b.
        // Ordering descending by timestamp puts b (300) before a (100).
        List<Message> found = dao.queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(1L), MessageDao.Properties.Received.eq(true),
                        MessageDao.Properties.DeliveryStatus.in(3))
                .orderDesc(MessageDao.Properties.Timestamp).list();
        assertEquals(2, found.size());
        assertEquals("b", found.get(0).getPacketId());
        // count() runs a COUNT query on the same conditions without loading any entities.
        assertEquals(1, dao.queryBuilder().where(MessageDao.Properties.PacketId.eq("c")).count());
    }

    @Test
    public void relationsResolveThroughTheSession() {
        DaoSession session = freshSession();
        // The contact is inserted first so its generated id exists for the networks and
        // conversation that reference it.
        Contact contact = new Contact(null, "Ann", true, null, 0);
        session.getContactDao().insert(contact);
        // Two networks of the contact, of types TELEPHONY and CYNOLIN. The loaded contact's
        // network list must hold both, and the telephony network must report it is not linked.
        Network phone = new Network(null, contact.getId(), null, "+34600000000", Network.TELEPHONY, 0, "Ann", 2, 0, 0, false);
        Network uppTalk = new Network(null, contact.getId(), null, "ann@example", Network.CYNOLIN, 0, "Ann", 0, 0, 0, true);
        session.getNetworkDao().insertInTx(Arrays.asList(phone, uppTalk));
        Conversation conversation = new Conversation(null, contact.getId(), null, null, null, 4);
        session.getConversationDao().insert(conversation);
        Message last = message(conversation.getId(), uppTalk.getId(), "p", 5);
        session.getMessageDao().insert(last);
        // setMessage changes only the object; update() writes the new foreign key, and it works
        // because insert attached the conversation to the session.
        conversation.setMessage(last);
        conversation.update();
        session.clear();

        Contact loadedContact = session.getContactDao().load(contact.getId());
        assertEquals(2, loadedContact.getNetworkList().size());
        assertTrue(loadedContact.isUppTalk());
        assertTrue(loadedContact.isFavorite());

        // loadDeep fetches the conversation together with its to-one relations. getMessageList is
        // a to-many relation that loads when first called.
        Conversation deep = session.getConversationDao().loadDeep(conversation.getId());
        assertEquals("Ann", deep.getContact().getName());
        assertEquals("p", deep.getMessage().getPacketId());
        assertEquals(1, deep.getMessageList().size());
        // The message's back-reference must resolve, through the session's identity scope, to the
        // very conversation that loadDeep returned.
        assertSame(deep, deep.getMessageList().get(0).getConversation());

        Network network = session.getNetworkDao().loadDeep(phone.getId());
        assertEquals("Ann", network.getContact().getName());
        assertFalse(network.isLinkedToCynolin());
        // loadDeep of a key with no row returns null rather than throwing.
        assertNull(session.getConversationDao().loadDeep(999L));
        assertEquals(1, session.getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.ContactId.eq(contact.getId())).count());
    }

    /** Loaded entities resolve their relations when used: a stored group message and a contact merge. */
    @Test
    public void loadedEntitiesResolveTheirRelationsWhenUsed() {
        DaoSession session = freshSession();
        Network room = new Network(null, null, null, "room@conference.example", Network.CYNOLIN, 0, "Room", 0, 0, 0, false);
        session.getNetworkDao().insert(room);
        // The conversation has no contact, unlike those of the other tests. The message stored in
        // it must convert to a Smack message of type groupchat.
        Conversation group = new Conversation(null, null, 3L, null, null, 0);
        session.getConversationDao().insert(group);
        session.getMessageDao().insert(message(group.getId(), room.getId(), "g", 1));
        Contact ann = new Contact(null, "Ann", false, null, 0);
        session.getContactDao().insert(ann);
        session.getNetworkDao().insert(new Network(null, ann.getId(), null, "+34600000000", Network.TELEPHONY, 0, "Ann", 2, 0, 0, false));
        session.clear();

        // After clear, loadAll gives a fresh entity, so toMessage has to resolve the conversation
        // and network through the session.
        Message stored = session.getMessageDao().loadAll().get(0);
        assertEquals(org.jivesoftware.smack.packet.Message.Type.groupchat, stored.toMessage().getType());

        Contact agenda = new Contact(ann.getId(), "Ann", false, null, 0);
        agenda.addNetwork(new Network(null, ann.getId(), null, "+34600000000", Network.TELEPHONY, 0, "Ann", 2, 0, 0, false));
        // Merging a contact whose id, name and telephony network match the stored ones must report
        // Contact.NO_MERGED.
        assertEquals(Contact.NO_MERGED, session.getContactDao().load(ann.getId()).merge(agenda));
    }

    @Test
    public void pendingReceiptLoadsItsMessage() {
        DaoSession session = freshSession();
        // A null network id is allowed, because the pending receipt needs only the message id.
        Message received = message(1, null, "r", 1);
        session.getMessageDao().insert(received);
        // insert has already set the id of received, so the receipt row points at the stored
        // message.
        session.getMessageReceiptPendingDao().insert(new MessageReceiptPending(null, received.getId()));
        session.clear();

        List<MessageReceiptPending> pending = session.getMessageReceiptPendingDao().loadAll();
        assertEquals(1, pending.size());
        assertEquals("r", pending.get(0).getMessage().getPacketId());
        // deleteInTx removes every listed row in one transaction, and count() confirms the table
        // is empty.
        session.getMessageReceiptPendingDao().deleteInTx(pending);
        assertEquals(0, session.getMessageReceiptPendingDao().count());
    }

    @Test
    public void connStatsAreAveragedFromTheirTable() {
        DaoSession session = freshSession();
        ConnStatsDao dao = session.getConnStatsDao();
        // Two connected events with results 100 and 300, and one connecting event with a null
        // result.
        dao.insert(stats("xmpp_connected", 100L, 10));
        dao.insert(stats("xmpp_connected", 300L, 20));
        dao.insert(stats("xmpp_connecting", null, 30));

        // The query of DataBase.getStatsAverage.
        Cursor cursor = db.rawQuery("SELECT event_type, conn_type, avg(result) FROM conn_stats "
                + "WHERE result IS NOT NULL AND result > 0 GROUP BY event_type, conn_type;", null);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals("xmpp_connected", cursor.getString(0));
            // The WHERE clause drops the null result, so the connecting event forms no group. The
            // single remaining group averages (100 + 300) / 2 = 200, and moveToNext returning
            // false confirms there is only one group.
            assertEquals(200f, cursor.getFloat(2), 0.001f);
            assertFalse(cursor.moveToNext());
        } finally {
            // Closed in finally so a failed assert still releases the cursor.
            cursor.close();
        }

        // Deletes the rows with time epoch below 25 (10 and 20), leaving the one at 30. The delete
        // runs as SQL without removing entities from the identity scope.
        dao.queryBuilder().where(ConnStatsDao.Properties.TimeEpoch.lt(25L)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        assertEquals(1, dao.count());
    }

    /**
     * Sets only the event type, connection type, time and result; the id is left unset so insert
     * assigns one.
     */
    private static ConnStats stats(String eventType, Long result, long timeEpoch) {
        ConnStats stats = new ConnStats();
        stats.setEventType(eventType);
        stats.setConnType("WIFI");
        stats.setTimeEpoch(timeEpoch);
        stats.setResult(result);
        return stats;
    }

    /**
     * A schema 2 database (message table without the sticker, credits, traffic and preview
     * columns) opened through GreenDaoOpenHelper is upgraded to the current schema and keeps its
     * rows.
     */
    @Test
    public void openHelperUpgradesAnOldDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "upgrade-test.db";
        // Deleting first means a file left by an earlier run cannot already be at the current
        // version and skip the upgrade.
        context.deleteDatabase(name);
        SQLiteDatabase old = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // Every other table starts from the current schema; then MESSAGE is replaced with the
        // older column list.
        DaoMaster.createAllTables(old, false);
        old.execSQL("DROP TABLE MESSAGE");
        old.execSQL("CREATE TABLE \"MESSAGE\" (\"_id\" INTEGER PRIMARY KEY ,\"CONVERSATION_ID\" INTEGER NOT NULL,"
                + "\"NETWORK_ID\" INTEGER,\"PACKET_ID\" TEXT,\"TYPE\" INTEGER NOT NULL,\"BODY\" TEXT,"
                + "\"RECEIVED\" INTEGER NOT NULL,\"DELIVERY_STATUS\" INTEGER NOT NULL,\"TIMESTAMP\" INTEGER NOT NULL,"
                + "\"TIMESTAMP_HANGUP\" INTEGER,\"URL_IMAGE\" TEXT,\"URL_THUMBNAIL\" TEXT,\"FILE_IMAGE\" TEXT,"
                + "\"FILE_THUMBNAIL\" TEXT,\"MIME_TYPE\" TEXT,\"SIZE\" REAL);");
        // FILE_IMAGE holds a path under the old media folder, which the upgrade must rewrite to
        // the renamed folder.
        old.execSQL("INSERT INTO MESSAGE (CONVERSATION_ID, PACKET_ID, TYPE, BODY, RECEIVED, DELIVERY_STATUS, TIMESTAMP, FILE_IMAGE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{1, "old", 1, "photo", 0, 1, 42, "/sdcard/cynolin/a.jpg"});
        // Version 2 is below DaoMaster.SCHEMA_VERSION, which the open helper ends at, so opening
        // the file through the helper triggers onUpgrade.
        old.setVersion(2);
        // Closed before the helper opens the same file.
        old.close();

        // getWritableDatabase performs the upgrade; keeping the result in db lets the @After hook
        // close it.
        db = new GreenDaoOpenHelper(context, name, null).getWritableDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());

        DaoSession session = new DaoMaster(db).newSession();
        List<Message> messages = session.getMessageDao().loadAll();
        assertEquals(1, messages.size());
        Message upgraded = messages.get(0);
        assertEquals("old", upgraded.getPacketId());
        assertEquals("/sdcard/Upptalk/a.jpg", upgraded.getFileImage());
        // Rows that predate the new columns read back 0 credits and an empty preview URL rather
        // than null.
        assertEquals(Integer.valueOf(0), upgraded.getCreditsUsed());
        assertEquals("", upgraded.getLinkPreviewUrl());

        // Writing and then reloading the new columns shows they exist in the upgraded table.
        upgraded.setStickerTag("smile");
        upgraded.setLinkPreviewUrl("http://example.com");
        upgraded.update();
        session.clear();
        Message reloaded = session.getMessageDao().load(upgraded.getId());
        assertEquals("http://example.com", reloaded.getLinkPreviewUrl());
        assertNotNull(reloaded.getStickerTag());
    }
}
