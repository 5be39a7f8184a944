/*
 * Recreates the two databases of an earlier install as files. It then calls
 * DataBase.migrateDataToGreenDao and checks three results: the messages land in the conversation
 * of the contact found by its network, both old files are deleted, and XMPPService is started with
 * a forced synchronization. A second test creates a media file in the old folder layout under
 * external storage and checks that CommonUtils.migrateFilesystem moves it. The DataBase instance
 * is shared and closed after each test, and the cached helper instances are reset so the old files
 * are opened anew.
 */
package com.cynolin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * An install of an earlier version (contacts in cynolin.db of version 20, chats in ymsg.db) moves
 * its chats into the current database, as the database helper does on its first creation, and
 * its media folders under their new names, as the app does at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class OldInstallMigrationTest {

    /**
     * One application instance for both the file setup and the DataBase lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closes the shared DataBase the test used, so the next test does not find it open.
        DataBase.getInstance(app).close();
    }

    @Test
    public void chatsOfTheOldDatabasesAreCopiedAndTheOldFilesDeleted() throws Exception {
        // Done before writing the old databases, so the only migration to see them is the one
        // called below.
        finishStartupMigration();
        // Clears the cached helper instances so the getInstance calls below work on files created
        // by this test rather than on helpers left by earlier ones.
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DbMsgHelper.class, "mInstance", null);

        // The contacts database is written directly with SQLiteDatabase, not through
        // DataBaseHelper, so it holds only the networks table at version 20.
        File contactsFile = app.getDatabasePath(DataBaseHelper.DATABASE_NAME);
        SQLiteDatabase contacts = SQLiteDatabase.openOrCreateDatabase(contactsFile, null);
        contacts.execSQL("CREATE TABLE networks (_id INTEGER PRIMARY KEY, uuid INTEGER, parent_id INTEGER, network_id TEXT,"
                + " network_type INTEGER, sync_timestamp INTEGER, name TEXT, label TEXT, sms_left INTEGER, seconds_left INTEGER)");
        // The uuid -7 ties this network to the chat and messages below, which use the same
        // user_uuid.
        contacts.execSQL("INSERT INTO networks (uuid, network_id, network_type, name) VALUES (?, ?, ?, ?)",
                new Object[] {-7, "ann@ym.ms", 2, "Ann"});
        contacts.setVersion(20);
        contacts.close();

        // Created through DbMsgHelper itself, so chats2 and messages already exist with its
        // schema.
        SQLiteDatabase chats = DbMsgHelper.getInstance(app).getWritableDatabase();
        chats.execSQL("INSERT INTO chats2 (lastmessage_id, user_uuid) VALUES (?, ?)", new Object[] {"m2", -7});
        // One statement shared by both messages: the first is from the contact with received 1 and
        // timestamp 1000, the second is sent by the account with received 0 and timestamp 2000.
        String message = "INSERT INTO messages (timestamp, timestamp_hangup, from_jid, to_jid, body, received, network_type,"
                + " delivery_status, message_id, message_type, user_uuid) VALUES (?, 0, ?, ?, ?, ?, 2, ?, ?, -1, -7)";
        chats.execSQL(message, new Object[] {1000, "ann@ym.ms", "me@ym.ms", "Hi, it's Ann", 1, 3, "m1"});
        chats.execSQL(message, new Object[] {2000, "me@ym.ms", "ann@ym.ms", "Hi Ann", 0, 4, "m2"});
        // Closed so the migration can read the file and then delete it.
        DbMsgHelper.getInstance(app).close();
        File chatsFile = app.getDatabasePath(DbMsgHelper.DATABASE_NAME);

        DataBase db = DataBase.getInstance(app);
        // Called directly, so the migration has finished when it returns.
        db.migrateDataToGreenDao();

        Contact ann = db.getContactsWithNetwork("ann@ym.ms").get(0);
        // Asks for up to 10 messages. The expected order puts the 2000 message first, so
        // getAllMessages returns the newest first.
        List<Message> copied = db.getAllMessages(db.getConversation(ann, false), 10);
        assertEquals(2, copied.size());
        assertEquals("Hi Ann", copied.get(0).getBody());
        assertFalse(copied.get(0).isReceived());
        assertEquals("Hi, it's Ann", copied.get(1).getBody());
        assertTrue(copied.get(1).isReceived());
        assertFalse(contactsFile.exists());
        assertFalse(chatsFile.exists());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.getBooleanExtra(XMPPService.EXTRA_FORCE_SYNCHRONIZATION, false));
    }

    @Test
    public void mediaFoldersOfTheOldInstallAreMovedAtTheStart() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File photo = new File(ext, "cynolin/media/cynolin_image/photo.jpg");
        // Both calls must return true, so the test fails if the folder or file already existed.
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());

        CommonUtils.migrateFilesystem();

        // Both the top folder and the image subfolder are renamed, and the file keeps its name.
        assertTrue(new File(ext, "Upptalk/media/Upptalk_image/photo.jpg").exists());
        assertFalse(photo.exists());
    }

    /** The fresh database of this test's start ran its own (empty) migration on a thread: let it end. */
    private static void finishStartupMigration() throws InterruptedException {
        // Scans the stack of every live thread for a frame whose class name starts with
        // GreenDaoOpenHelper's name, which also covers its nested and anonymous classes. It joins
        // each matching thread for up to 10 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(GreenDaoOpenHelper.class.getName())) {
                    thread.join(10_000);
                    // One join per thread is enough, so the scan stops looking at that thread's
                    // frames.
                    break;
                }
            }
        }
    }
}
