/*
 * Maintains the app's main SQLite database through one shared helper and carries existing installs
 * forward through schema versions. SQLiteOpenHelper passes the stored version to onUpgrade, whose
 * guarded steps run in ascending order, so each step can rely on tables and columns that earlier
 * steps added. One step copies chat messages into the database that DbMsgHelper manages. The
 * version 19 step rebuilds contacts and networks from the old tables through three helpers that
 * share two cursors and one compiled insert per table. onCreate and onUpgrade record a version in
 * oldVersionValue for mustMigrateData, and onOpen switches on write-ahead logging.
 */
package com.cynolin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.database.entities.Network;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that manages SQLite database
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * TAG
     */
    private static final String LOG_TAG = "DataBaseHelper";

    public static final String DATABASE_ATTACH_NAME = "cynolin_db";

    // Version the database was upgraded from
    private int oldVersionValue;

    //Databases
    public static final String DATABASE_NAME = "cynolin.db";

    /**
     * Current database version. IMPORTANT UPDATE WHEN MODIFY DATABASE
     */
    private static final int DATABASE_VERSION = 21;

    // NETWORK ID METHODS (social networks, SMS, Cynolin number ,phone, email,...)
    public static final String NETWORK_IDS = "networks";

    /**
     * Schema of the networks table created by the version 19 step. _id values are copied from the
     * old table so that parent_id can point at another row of the same contact, and uuid holds the
     * contact's uuid.
     */
    private static final String DATABASE_CREATE_NETWORKS =
            "CREATE TABLE " + NETWORK_IDS + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, uuid integer, parent_id integer,"
                    + "sync_timestamp integer,name text,favourite integer, network_type integer not null, network_id text not null,"
                    + "photo text, label TEXT, sms_left integer, seconds_left integer);";

    /**
     * Networks table of earlier schemas: the version 10 step edits it, and the version 19 step
     * reads it ordered by uuid and then drops it. Its column names (networkType, networkUserId,
     * nombre) differ from those of the new networks table.
     */
    public static final String NETWORK_IDS_DEPRECATED = "network_ids_v2";

    /**
     * Created right after the new networks table in the version 19 step, to index lookups by
     * contact uuid and by name.
     */
    private static final String DATABASE_CREATE_NETWORK_IDS_INDEX_UUID_CONTACT = "CREATE INDEX uuid_contact_index ON networks (uuid ASC);";
    private static final String DATABASE_CREATE_NETWORK_IDS_INDEX_NAME_NETWORK = "CREATE INDEX name_network_index ON networks (name ASC);";


    //CONTACTS
    public static final String CONTACTS = "contacts";

    /**
     * Contacts schema built by the version 19 step. uuid is UNIQUE, so a second insert with the
     * same uuid fails, which is why the migration skips repeated uuids before binding.
     */
    private static final String DATABASE_CREATE_CONTACTS =
            "create table "
                    + CONTACTS + " ( _id integer primary key autoincrement, uuid INTEGER NOT NULL UNIQUE,"
                    + "name text not null,phone text,label text,isCynolin integer,timeMute long,invited integer, favorite integer DEFAULT 0);";


    //RELAYS
    public static final String RELAYS = "relays";

    /**
     * type_connection is already part of this definition, so a table created by the version 11
     * step needs no ALTER afterwards.
     */
    private static final String DATABASE_CREATE_RELAYS =
            "create table "
                    + RELAYS + " ( _id integer primary key autoincrement, host text not null, "
                    + "quality integer not null default -1, last_test timestamp not null default 0, type_connection integer not null default 0);";

    /**
     * Adds type_connection to an older relays table; onUpgrade runs it only when the stored
     * version is exactly 11.
     */
    static final String ALTER_TBL_RELAYS = "ALTER TABLE " + RELAYS + " ADD COLUMN type_connection INTEGER DEFAULT 0";

    // AVATAR
    public static final String AVATAR = "avatar";

    /**
     * Created empty by the version 19 step; sync_timestamp is NOT NULL, so every later insert must
     * supply it.
     */
    private static final String DATABASE_CREATE_AVATAR =
            "CREATE TABLE " + AVATAR + " ( _id integer PRIMARY KEY, path TEXT,"
                    + "sync_timestamp integer NOT NULL);";

    /**
     * Only ever dropped in this class, by the version 14 step; DROP TABLE IF EXISTS keeps that
     * step from failing when a table is absent.
     */
    public static final String CAPABILITIES = "capabilities";

    public static final String FEATURES = "features";

    public static final String USERS_CAPABILITIES = "users_capabilities";

    /**
     * Per-jid capability records, created by the version 18 step after the version 14 step has
     * dropped the older capability tables.
     */
    private static final String DATABASE_CREATE_CAPABILITIES =
            "create table "
                    + USERS_CAPABILITIES + " ( _id integer primary key autoincrement, node_ver text not null ,"
                    + "extension text not null ,"
                    + "jid text not null);";
    
    //GROUPCHAT PARTICIPANTS
    public static final String PARTICIPANTS = "participants";

    /**
     * Group chat participants table, created by the version 15 step.
     */
    private static final String DATABASE_CREATE_PARTICIPANTS_GROUPCHAT =
            "create table "
                    + PARTICIPANTS + " ( _id integer primary key autoincrement, uuid integer, name text not null ,"
                    + "jid text not null,uuidContact integer, role integer);";

    //CHAT_MESSAGES        
    public static final String CHAT_MESSAGES = "chat_messages_v2"; // keep v2 from old versions

    public static final String LAST_MESSAGES = "last_messages";

    /**
     * SQLite's ADD COLUMN fails if the column already exists, so each ALTER here may run only once
     * per database, which the version guards in onUpgrade ensure.
     */
    static final String ALTER_TBL_TIME_MUTE = "ALTER TABLE " + CONTACTS + " ADD COLUMN timeMute LONG DEFAULT 0";
    
    /**
     * Run together in the version 18 step; the version 19 contacts migration reads invited,
     * isCynolin and label from the old table, so it depends on these columns existing by then.
     */
    static final String ALTER_TBL_CONTACTS_INVITE = "ALTER TABLE " + CONTACTS + " ADD COLUMN invited INTEGER DEFAULT 0";
    static final String ALTER_TBL_CONTACTS_CYNOLIN = "ALTER TABLE " + CONTACTS + " ADD COLUMN isCynolin INTEGER DEFAULT 0";
    static final String ALTER_TBL_CONTACTS = "ALTER TABLE " + CONTACTS + " ADD COLUMN label TEXT";



    public static final String INVITES_BY_NETWORK = "invites_by_network";
    /**
     * IF NOT EXISTS lets the version 20 step succeed even when the table is already present.
     */
    private static final String DATABASE_CREATE_INVITES_BY_NETWORK = "CREATE TABLE IF NOT EXISTS " + INVITES_BY_NETWORK + " ( network_id TEXT PRIMARY KEY, invited integer, network_type integer );";



    
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed helper.
     */
    private static volatile DataBaseHelper mInstance = null;

    /**
     * Kept for the version 13 step, which hands it to DbMsgHelper.
     */
    private Context context;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the helper exists, and
     * the inner check under the class lock stops two threads that both saw null from building two
     * helpers over the same file.
     */
    public static DataBaseHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            synchronized (DataBaseHelper.class) {
                if (mInstance == null) {
                    // Later callers receive this same instance, so only the first caller's context
                    // is ever used.
                    mInstance = new DataBaseHelper(ctx.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
    
    /**
     * @param context context
     */
    DataBaseHelper(Context context) {
        // Passing DATABASE_VERSION makes SQLiteOpenHelper call onCreate for a missing file, or
        // onUpgrade when the stored version is lower, on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs no SQL; it only records the current version, so mustMigrateData reports false on a
        // fresh install.
        Log.d(LOG_TAG, "Creating database.");

        // avoid to call the methods to check if they should update their structure
        oldVersionValue = DATABASE_VERSION;
    }

    /**
     * Called to upgrade the application database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper runs this inside a transaction and stores newVersion only on success,
        // so an exception that escapes here rolls back this database's changes. The if blocks are
        // not exclusive: an install at version 12 runs the 13, 14, 15, 18, 19 and 20 steps, in
        // that order. No step is keyed to version 20, so going from 20 to 21 changes no schema.
        Log.d(LOG_TAG, "DataBaseHelper.onUpgrade() oldVersion " + oldVersion + " newVersion " + newVersion);

        // onUpgrade is only called with oldVersion below DATABASE_VERSION, so after any upgrade
        // mustMigrateData reports true.
        oldVersionValue = oldVersion;

        if (oldVersion<10) {

            Log.d("DatabaseHelper", "UPGRADE oldVersion<10");
            // Type 3 rows are removed from the old networks table first, so the lookups below can
            // never return type 3 itself.
            db.execSQL("DELETE FROM " + NETWORK_IDS_DEPRECATED + " WHERE networkType =3");

            // Setting Social Network for Facebook messages already recieved
            Cursor updateCur =
                    db.rawQuery("SELECT uuid FROM " + CHAT_MESSAGES + " WHERE networkType=3 GROUP BY uuid", null);
            // The query groups by uuid, so each contact with type 3 messages is visited once.
            if (updateCur.moveToFirst()) {
                while (!updateCur.isAfterLast()) {
                    Log.d("DatabaseHelper", "DB has Facebook Messages");
                    // The subquery yields the uuid only when that contact has a type 1 network, so
                    // a contact without one gets no rows and falls to the delete branch. Ordering
                    // by type descending puts the highest remaining type first; for example, types
                    // 1 and 2 yield 2, which the update below uses.
                    Cursor networksCur =
                            db.rawQuery(
                                    "SELECT NetworkType AS type FROM " + NETWORK_IDS_DEPRECATED
                                            + " WHERE uuid = (SELECT uuid FROM " + NETWORK_IDS_DEPRECATED
                                            + " WHERE networkType=1 AND uuid=?) ORDER BY NetworkType DESC",
                                    new String[] {updateCur.getString(updateCur.getColumnIndex("uuid"))});
                    if (networksCur.moveToFirst()) {
                        Log.d("DatabaseHelper", updateCur.getString(updateCur.getColumnIndex("uuid")) + " has "
                                + networksCur.getCount() + " networks.");
                        Log.d("DatabaseHelper", "Setting " + networksCur.getString(networksCur.getColumnIndex("type"))
                                + " type for FB Messages");
                        // Moves the contact's type 3 messages to that first type and sets
                        // deliveryStatus to 3; the values are concatenated into the SQL text
                        // rather than bound.
                        db.execSQL("UPDATE "
                                + CHAT_MESSAGES
                                + " SET networkType="
                                + networksCur.getString(networksCur.getColumnIndex("type"))
                                + ", deliveryStatus="
                                + 3
                                + " WHERE "
                                + "uuid ="
                                + updateCur.getString(updateCur.getColumnIndex("uuid")) + " AND networkType=3");
                    } else {
                        // With no replacement network, the contact's old network rows and all of
                        // its messages are deleted, not only the type 3 ones.
                        db.execSQL("DELETE FROM " + NETWORK_IDS_DEPRECATED + " WHERE uuid="
                                + updateCur.getString(updateCur.getColumnIndex("uuid")));
                        Log.d("DatabaseHelper", updateCur.getString(updateCur.getColumnIndex("uuid"))
                                + " don't have more networks; deleting messages");
                        db.execSQL("DELETE FROM " + CHAT_MESSAGES + " WHERE uuid="
                                + updateCur.getString(updateCur.getColumnIndex("uuid")));
                    }

                    networksCur.close();
                    // The inner cursor is closed first; advancing the outer cursor then drives the
                    // loop until isAfterLast.
                    updateCur.moveToNext();
                }
            }
            updateCur.close();
            // Mark Cynolin numbers as favourite
            db.execSQL("UPDATE " + NETWORK_IDS_DEPRECATED + " SET favourite= 1 WHERE networkType=2");
        }

        // Below 11 the relays table is created with type_connection already present; at exactly 11
        // the else branch adds that column instead; at 12 or above neither branch runs.
        if (oldVersion<11) {
            Log.d("DatabaseHelper", "UPGRADE oldVersion<11");
            db.execSQL(DATABASE_CREATE_RELAYS);
        }

        else
        if (oldVersion==11) {
            // Add connection type column to relays table
            db.execSQL(ALTER_TBL_RELAYS);
        }

        // Copies every chat message from this database into the messages table of the database
        // that DbMsgHelper manages, then drops the old table.
        if (oldVersion<13){

            Log.d("DataBaseHelper", "DataBaseHelper Migración a nueva DB ");

            // Create messages DB
            DbMsgHelper MsgHelper = DbMsgHelper.getInstance(context);
            // Writes go to a second database under its own transaction, so the copied rows are
            // committed there independently of the transaction that wraps this onUpgrade; a later
            // failure here does not undo them.
            SQLiteDatabase dbMsg = MsgHelper.getWritableDatabase();

            String valuesStringCount = "SELECT * FROM " + CHAT_MESSAGES + " ";

            Cursor cur =
                    db.rawQuery(valuesStringCount, null);

            // recorremos los mensajes y los volcamos en la nueva db
            if (cur.moveToFirst()) {
                // Seventeen placeholders whose positions follow this column list; for example,
                // position 7 carries the old recieved column into received.
                String sqlInsert = "INSERT INTO messages (chat_id, timestamp,timestamp_hangup,from_jid,to_jid,body,received,network_type,delivery_status,message_id,richmedia_url,richmedia_thumb_url,richmedia_filename,message_type,user_uuid, richmedia_size, mime_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement insertSt = dbMsg.compileStatement(sqlInsert);
                // Begun only when the old table has rows, which keeps it paired with the commit
                // and end inside the same if.
                dbMsg.beginTransaction();

                while (!cur.isAfterLast()) {

                    Log.d("DataBaseHelper", "DataBaseHelper Insertando ->[" 
                            + cur.getString(cur.getColumnIndex("chatId")) + ","
                            + cur.getString(cur.getColumnIndex("timeStamp")) + ","
                            + cur.getString(cur.getColumnIndex("incommingTimeStamp")) + ","
                            + cur.getString(cur.getColumnIndex("fromId")) + ","
                            + cur.getString(cur.getColumnIndex("toId")) + ","
                            + cur.getString(cur.getColumnIndex("body")) + ","
                            + cur.getString(cur.getColumnIndex("recieved")) + ","
                            + cur.getString(cur.getColumnIndex("networkType")) + ","
                            + cur.getString(cur.getColumnIndex("deliveryStatus")) + ","
                            + cur.getString(cur.getColumnIndex("messageId")) + ","
                            + cur.getString(cur.getColumnIndex("urlRichMedia")) + ","
                            + cur.getString(cur.getColumnIndex("urlThumbnail")) + ","
                            + cur.getString(cur.getColumnIndex("titleRichMedia")) + ","
                            + cur.getString(cur.getColumnIndex("typeRichMedia")) + ","
                            + cur.getString(cur.getColumnIndex("uuid")) + ",]");

                    // bindString rejects null, so each nullable old column is checked first and
                    // bound with bindNull when empty.
                    if (cur.getString(cur.getColumnIndex("chatId")) == null){
                        insertSt.bindNull(1);
                    }else {
                        insertSt.bindString(1, cur.getString(cur.getColumnIndex("chatId")));
                    }
                    
                    // timeStamp, incommingTimeStamp, toId and recieved are bound without a null
                    // check, so every old row is expected to hold values in them.
                    insertSt.bindString(2, cur.getString(cur.getColumnIndex("timeStamp")));
                    insertSt.bindString(3, cur.getString(cur.getColumnIndex("incommingTimeStamp")));

                    if (cur.getString(cur.getColumnIndex("fromId")) == null){
                        insertSt.bindNull(4);
                    }else {
                        insertSt.bindString(4, cur.getString(cur.getColumnIndex("fromId")));
                    }
                    insertSt.bindString(5, cur.getString(cur.getColumnIndex("toId")));

                    if (cur.getString(cur.getColumnIndex("body")) == null){
                        insertSt.bindNull(6);
                    }else {
                        insertSt.bindString(6, cur.getString(cur.getColumnIndex("body")));
                    }
                    insertSt.bindString(7, cur.getString(cur.getColumnIndex("recieved")));

                    if (cur.getString(cur.getColumnIndex("networkType")) == null){
                        insertSt.bindNull(8);
                    }else {
                        insertSt.bindString(8, cur.getString(cur.getColumnIndex("networkType")));
                    }

                    if (cur.getString(cur.getColumnIndex("deliveryStatus")) == null){
                        insertSt.bindNull(9);
                    }else {
                        insertSt.bindString(9, cur.getString(cur.getColumnIndex("deliveryStatus")));
                    }

                    if (cur.getString(cur.getColumnIndex("messageId")) == null){
                        insertSt.bindNull(10);
                    }else {
                        insertSt.bindString(10, cur.getString(cur.getColumnIndex("messageId")));
                    }

                    if (cur.getString(cur.getColumnIndex("urlRichMedia")) == null){
                        insertSt.bindNull(11);
                    }else {
                        insertSt.bindString(11, cur.getString(cur.getColumnIndex("urlRichMedia")));
                    }

                    if (cur.getString(cur.getColumnIndex("urlThumbnail")) == null){
                        insertSt.bindNull(12);
                    }else {
                        insertSt.bindString(12, cur.getString(cur.getColumnIndex("urlThumbnail")));
                    }

                    if (cur.getString(cur.getColumnIndex("titleRichMedia")) == null){
                        insertSt.bindNull(13);
                    }else {
                        insertSt.bindString(13, cur.getString(cur.getColumnIndex("titleRichMedia")));
                    }

                    if (cur.getString(cur.getColumnIndex("typeRichMedia")) == null){
                        insertSt.bindNull(14);
                    }else {
                        insertSt.bindString(14, cur.getString(cur.getColumnIndex("typeRichMedia")));
                    }

                    if (cur.getString(cur.getColumnIndex("uuid")) == null){
                        insertSt.bindNull(15);
                    }else {
                        insertSt.bindString(15, cur.getString(cur.getColumnIndex("uuid")));
                    }

                    // Older schemas may lack this column; getColumnIndex then returns -1 and
                    // position 16 is bound to NULL.
                    if (cur.getColumnIndex("sizeRichMedia")>0){
                        if (cur.getString(cur.getColumnIndex("sizeRichMedia")) == null){
                            insertSt.bindNull(16);
                        }else {
                            insertSt.bindString(16, cur.getString(cur.getColumnIndex("sizeRichMedia")));
                        }
                    }else{
                        insertSt.bindNull(16);
                    }

                    // The same handling applies to mime_type at position 17.
                    if (cur.getColumnIndex("mime_type")>0){
                        if (cur.getString(cur.getColumnIndex("mime_type")) == null){
                            insertSt.bindNull(17);
                        }else {
                            insertSt.bindString(17, cur.getString(cur.getColumnIndex("mime_type")));
                        }
                    }else{
                        insertSt.bindNull(17);
                    }




                    Log.d("DataBaseHelper", "DataBaseHelper Statement ->[" + insertSt.toString() + "]");

                    // A constraint failure is logged and that row skipped so the copy continues;
                    // other exceptions propagate out of the loop.
                    try{
                        insertSt.execute();
                    } catch (SQLiteConstraintException ex) {
                        Log.d("DataBaseHelper", "DataBaseHelper Exception!->" + ex.getMessage());
                        ex.printStackTrace();
                    }

                    // Resets the bindings before the statement is reused for the next row.
                    insertSt.clearBindings();

                    cur.moveToNext();
                }
                // Marking success before endTransaction commits every row inserted in the loop;
                // without it, endTransaction would roll them all back.
                dbMsg.setTransactionSuccessful();
                dbMsg.endTransaction();
            }
            cur.close();
            // Closes the messages helper once the copy is done; the old table below is dropped
            // even when it held no rows.
            MsgHelper.close();

            // Drop the old messages table
            db.execSQL("DROP TABLE IF EXISTS " + CHAT_MESSAGES);
        }

        // Removed before the version 18 step creates users_capabilities.
        if (oldVersion < 14){
            // Delete tables associated with capabilities
            db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.FEATURES);
            db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.CAPABILITIES);

        }

        // Creates the participants table and adds timeMute, which the version 19 contacts
        // migration later reads.
        if (oldVersion < 15) {
            // Create group chat participants table
            db.execSQL(DataBaseHelper.DATABASE_CREATE_PARTICIPANTS_GROUPCHAT);

            //creando timeMute en CONTACTS
            db.execSQL(ALTER_TBL_TIME_MUTE);
            
        }

        // Adds the remaining contact columns that the version 19 migration reads, and creates
        // users_capabilities.
        if (oldVersion < 18) {

            //añadir en contacts campos invited, isCynolin y label
            db.execSQL(ALTER_TBL_CONTACTS_INVITE);
            db.execSQL(ALTER_TBL_CONTACTS_CYNOLIN);
            db.execSQL(ALTER_TBL_CONTACTS);

            db.execSQL(DataBaseHelper.DATABASE_CREATE_CAPABILITIES);
        }
        
        // Runs after all column additions above, so the migration can read every old column it
        // needs.
        if (oldVersion<19) {
            updateToVersion19 (db);
        }
        if (oldVersion<20) {
            db.execSQL(DATABASE_CREATE_INVITES_BY_NETWORK);
        }

    }
    /**
     * Builds the version 19 contacts, avatar and networks tables from the old data. Cursors over
     * the old contacts (by _id) and old networks (by uuid) are opened first, the old contacts
     * table is renamed to contactsAux, and the new tables and indexes are created. Contacts
     * migrate before networks; if either helper reports failure or throws SQLException, both new
     * tables are emptied. The renamed table and the old networks table are dropped on both the
     * success and failure paths.
     */
    private void updateToVersion19(SQLiteDatabase sqLiteDatabase) {

        Log.d("DataBaseHelper", "Start update to version 19.");
        Cursor oldContactsCursor;
        Cursor oldNetworksCursor;
        String sqlOldContactsQuery = "SELECT * FROM " + CONTACTS +" ORDER BY _id ASC";
        String sqlOldNetworksQuery = "SELECT * FROM " + NETWORK_IDS_DEPRECATED +" ORDER BY uuid ASC";

        oldContactsCursor = sqLiteDatabase.rawQuery(sqlOldContactsQuery, null);
        oldNetworksCursor = sqLiteDatabase.rawQuery(sqlOldNetworksQuery, null);

        oldContactsCursor.isBeforeFirst();
        oldNetworksCursor.isBeforeFirst();

        String tableTempContacts = "contactsAux";

        // Renaming frees the contacts name so that DATABASE_CREATE_CONTACTS can build the new
        // schema under it.
        String renameOldContactsTable = "ALTER TABLE " + CONTACTS + " RENAME TO " + tableTempContacts;
        sqLiteDatabase.execSQL(renameOldContactsTable);

        sqLiteDatabase.execSQL(DataBaseHelper.DATABASE_CREATE_CONTACTS);
        sqLiteDatabase.execSQL(DataBaseHelper.DATABASE_CREATE_AVATAR);
        sqLiteDatabase.execSQL(DataBaseHelper.DATABASE_CREATE_NETWORKS);
        sqLiteDatabase.execSQL(DataBaseHelper.DATABASE_CREATE_NETWORK_IDS_INDEX_UUID_CONTACT);
        sqLiteDatabase.execSQL(DataBaseHelper.DATABASE_CREATE_NETWORK_IDS_INDEX_NAME_NETWORK);

        boolean resultInsertContacts = false;
        try {
            resultInsertContacts =
                    updateTableContactsToVersion19(sqLiteDatabase, oldContactsCursor, oldNetworksCursor);

            // Networks migrate only after contacts succeeded.
            if(resultInsertContacts){
                // Rewinds the networks cursor, which the contacts pass walked to the end:
                // moveToFirst then moveToPrevious leaves it before the first row, so the next
                // moveToNext starts at row 0. On an empty cursor both calls are skipped and the
                // next loop finds no rows.
                if(oldNetworksCursor.moveToFirst()){
                    //Move to 0
                    oldNetworksCursor.moveToPrevious();
                }
                resultInsertContacts = updateTableNetworksToVersion19(sqLiteDatabase, oldNetworksCursor);
            }
            // Both helpers return false only when their insert statement fails to compile;
            // otherwise they return true.
            if(!resultInsertContacts){
                // There was an error, delete contacts inserted in the process.
                deleteDataInsertedIn19(sqLiteDatabase);
            }
        } catch (SQLException e) {
            // An SQLException from either helper is logged and the partial data removed, and the
            // old tables are still dropped below.
            Log.d("DataBaseHelper", "Exception! -> " + e.getMessage());
            e.printStackTrace();
            deleteDataInsertedIn19(sqLiteDatabase);
        }


        String deleteTempTable = "DROP TABLE " + tableTempContacts;
        sqLiteDatabase.execSQL(deleteTempTable);

        // Dropped only after both cursors have been read by the helpers above.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NETWORK_IDS_DEPRECATED);

        oldContactsCursor.close();
        oldNetworksCursor.close();

    }

    /**
     * Empties both new tables; a failure here is only printed, so the caller can still drop the
     * old tables.
     */
    private void deleteDataInsertedIn19(SQLiteDatabase sqLiteDatabase) {
        // It is better to leave it empty than to leave data inserted wrong
        try {
            sqLiteDatabase.execSQL("DELETE FROM " + CONTACTS);
            sqLiteDatabase.execSQL("DELETE FROM " + NETWORK_IDS);

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies each old contact into the new contacts table with a favorite flag. A first pass over
     * the networks cursor maps contact uuid to a Network for each type 2 row, and a second pass
     * over contacts inserts one row per uuid. Row errors are printed and the row skipped. It
     * returns false only when the insert cannot be compiled, and it ends by rewinding the networks
     * cursor for the caller.
     */
    private boolean updateTableContactsToVersion19(SQLiteDatabase sqLiteDatabase, Cursor oldContactsCursor, Cursor oldNetworksCursor) {

        // Records uuids already written; because contacts is UNIQUE on uuid, only the first row
        // for each uuid, in ascending _id order, is inserted.
        HashMap<Long, Long> uuidContactsInserted = new HashMap<>();

        Log.d("DataBaseHelper", "Start update contacts to version 19.");
        SQLiteStatement compiledStatement;

        int oldColumnUuidIndex = oldContactsCursor.getColumnIndex("uuid");

        int oldColumnIsCynolinIndex = oldContactsCursor.getColumnIndex("isCynolin");
        int oldColumnInvitedIndex = oldContactsCursor.getColumnIndex("invited");
        int oldColumnNameIndex = oldContactsCursor.getColumnIndex("name");
        int oldColumnPhoneIndex = oldContactsCursor.getColumnIndex("phone");
        int oldColumnLabelIndex = oldContactsCursor.getColumnIndex("label");
        int oldColumnTimeMuteIndex = oldContactsCursor.getColumnIndex("timeMute");

        // Para saber si es cynolin (Cynolin User ID, networkType 2)
        int oldColumnNetworkUuidIndex = oldNetworksCursor.getColumnIndex("uuid");
        // These indexes belong to the old networks table and are used only by the first loop.
        int oldColumnNetworkTypeIndex = oldNetworksCursor.getColumnIndex("networkType");

        String sqlInsert = "INSERT INTO " + CONTACTS + " (uuid, name, phone, label, isCynolin, timeMute, invited, favorite) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

        try {
            compiledStatement = sqLiteDatabase.compileStatement(sqlInsert);
        } catch (SQLException e1) {
            e1.printStackTrace();
            return false;
        }

        Network cynolinNetworkId;
        HashMap<Long, Network> cynolinNetworksIdToContacts = new HashMap<>();

        // Several type 2 rows for one contact overwrite each other in the map, leaving the last
        // one.
        while(oldNetworksCursor.moveToNext()){
            try {
                int networkType = oldNetworksCursor.getInt(oldColumnNetworkTypeIndex);
                if (networkType==2){
                    // Cynolin User ID
                    cynolinNetworkId = new Network();
                    // getInt widens to long here; the value becomes the map key that is matched
                    // against contact uuids below.
                    long uuidContact = oldNetworksCursor.getInt(oldColumnNetworkUuidIndex);
                    cynolinNetworkId.setContactId(uuidContact);
                    cynolinNetworksIdToContacts.put(uuidContact, cynolinNetworkId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        while (oldContactsCursor.moveToNext()) {
            try {

                long uuidContact = oldContactsCursor.getInt(oldColumnUuidIndex);
                // A repeated uuid is skipped before anything is bound.
                if(uuidContactsInserted.containsKey(uuidContact)){
                    continue;
                }
                uuidContactsInserted.put(uuidContact, uuidContact);
                int isCynolin = oldContactsCursor.getInt(oldColumnIsCynolinIndex);
                int invited = oldContactsCursor.getInt(oldColumnInvitedIndex);
                int favorite = 0;
                // favorite stays 0 when the contact has no type 2 network; otherwise it follows
                // isLinkedToCynolin on the mapped Network, whose only field set here is the
                // contact id.
                Network cynolinNetworkIdFavorite = cynolinNetworksIdToContacts.get(uuidContact);
                if(cynolinNetworkIdFavorite != null){
                    // If it is linked to Cynolin, it is a favorite
                    if(cynolinNetworkIdFavorite.isLinkedToCynolin()){
                        favorite = 1;
                    }else{
                        favorite = 0;
                    }
                }

                // A missing name, phone or label becomes an empty string, because bindString
                // rejects null.
                String displayName = oldContactsCursor.getString(oldColumnNameIndex);
                if (displayName==null)
                    displayName = "";

                String phoneNumber = oldContactsCursor.getString(oldColumnPhoneIndex);
                if(phoneNumber == null)
                    phoneNumber = "";

                String label = oldContactsCursor.getString(oldColumnLabelIndex);
                if (label==null)
                    label = "";

                long time = oldContactsCursor.getLong(oldColumnTimeMuteIndex);

                // Positions follow the column list in sqlInsert: uuid, name, phone, label,
                // isCynolin, timeMute, invited, favorite.
                compiledStatement.bindLong(1, uuidContact);
                compiledStatement.bindString(2, displayName);
                compiledStatement.bindString(3, phoneNumber);
                compiledStatement.bindString(4, label);
                compiledStatement.bindLong(5, isCynolin);
                compiledStatement.bindLong(6, time);
                compiledStatement.bindLong(7, invited);
                compiledStatement.bindLong(8, favorite);


                // A failing insert throws; the catch below prints it and moves on to the next
                // contact.
                long result = compiledStatement.executeInsert();

                Log.d(DataBaseHelper.class.getSimpleName(), "Contact inserted ==> " + uuidContact + ", result ==> " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears bindings after each attempted insert. A duplicate uuid jumps past this
            // through continue, but nothing was bound for that row.
            compiledStatement.clearBindings();
        }

        if(oldNetworksCursor.moveToFirst()){
            //Move to 0
            oldNetworksCursor.moveToPrevious();
        }
        uuidContactsInserted.clear();
        cynolinNetworksIdToContacts.clear();

        Log.d("DataBaseHelper", "Contacts updated!!");

        return true;
    }

    /**
     * Copies old network rows into the new networks table one contact at a time. Rows arrive
     * ordered by uuid, so consecutive rows with equal uuid form a group; each new uuid flushes the
     * previous group, together with that group's main network if any, to insertNetworksDatabase.
     * Types and labels are remapped, and phone numbers are classified with libphonenumber. It
     * returns false only if the insert cannot be compiled.
     */
    private boolean updateTableNetworksToVersion19(SQLiteDatabase sqLiteDatabase, Cursor oldNetworksCursor) {

        // Initial group key. For example, uuids 5, 5, 7 first flush the still-empty list at the
        // first 5, then write both rows of 5 when 7 arrives, and write 7 after the loop.
        long oldContactId = 0;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // A single PhoneNumber object is filled by parse for each phone row in turn.
        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
        PhoneNumberUtil.PhoneNumberType phoneNumberType;

        Log.d("DataBaseHelper", "Start update networks to version 19.");
        SQLiteStatement compiledStatement;

        int oldColumnIdDbIndex = oldNetworksCursor.getColumnIndex("_id");
        int oldColumnUuidIndex = oldNetworksCursor.getColumnIndex("uuid");
        // In the old table the display name lives in nombre and the identifier in networkUserId.
        int oldColumnNameIndex = oldNetworksCursor.getColumnIndex("nombre");
        int oldColumnTypeIndex = oldNetworksCursor.getColumnIndex("networkType");
        int oldColumnNetworkIdIndex = oldNetworksCursor.getColumnIndex("networkUserId");

        String sqlInsert = "INSERT INTO " + NETWORK_IDS + " (_id, uuid, parent_id, name, network_type, network_id, label, sms_left, seconds_left) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try {
            compiledStatement = sqLiteDatabase.compileStatement(sqlInsert);
        } catch (SQLException e1) {
            e1.printStackTrace();
            return false;
        }

        Network cynolinMainNetworkId = null;
        ArrayList<Network> linkedNetworksIdsToInsert = new ArrayList<>();
        while(oldNetworksCursor.moveToNext()){
            long idDb, oldId;
            int networkType;
            String displayName, networkId;
            try {

                // A row whose fields cannot be read is skipped before it can change the group key.
                idDb = oldNetworksCursor.getInt(oldColumnIdDbIndex);
                oldId = oldNetworksCursor.getInt(oldColumnUuidIndex);
                networkType = oldNetworksCursor.getInt(oldColumnTypeIndex);
                displayName = oldNetworksCursor.getString(oldColumnNameIndex);
                if (displayName==null)
                    displayName = "";

                networkId = oldNetworksCursor.getString(oldColumnNetworkIdIndex);

            } catch (Exception e) {
                // An error in this contact should not stop the entire update.
                e.printStackTrace();
                continue;
            }

            // A new uuid closes the previous group: it is inserted with its main network, and then
            // the list and the main network are reset.
            if (oldId != oldContactId) {
                oldContactId = oldId;
                insertNetworksDatabase(linkedNetworksIdsToInsert, cynolinMainNetworkId, compiledStatement);
                cynolinMainNetworkId = null; //Cynolin network main for any cynolin.com, twitter, google, facebook,... 
                linkedNetworksIdsToInsert.clear();
            }

            Network network = new Network();
            network.setId(idDb);
            network.setContactId(oldId);
            network.setType(networkType);
            // Type 1 gets label 2 and type 10 gets label 1, each keeping its type; every other
            // type is rewritten to 0 and gets no label here unless a branch below sets one.
            if (networkType == 1){
                network.setLabel(2);
            } else if (networkType == 10){
                network.setLabel(1);
            } else{
                network.setType(0);
            }
            network.setNetworkId(networkId);
            network.setName(displayName);
            network.setSmsLeft(0);
            network.setSecondsLeft(0);
            
            // A main network is detached from the contact, with null contact and parent ids and
            // counters of 999999, and is remembered so that its id becomes the other rows'
            // parent_id. A later main network in the same group replaces the earlier one.
            if (network.isUppTalk()){
                cynolinMainNetworkId = network;
                network.setContactId(null);
                network.setParentId(null);
                network.setSmsLeft(999999);
                network.setSecondsLeft(999999);
            }
            else if (network.isPlusNumber()) {
                // The phone number is the name itself when in plus number format
                network.setNetworkId(displayName);
                network.setLabel(2);
            } else if (network.isPhone()) {
                // Determine if PHONE_NUMBER is Mobile or Fixed phone
                try {
                    // With a null region, parse accepts only numbers in international + form;
                    // anything else throws and receives label 7.
                    phoneNumberUtil.parse(networkId, null, phoneNumber);
                    phoneNumberType = phoneNumberUtil.getNumberType(phoneNumber);
                    // FIXED_LINE maps to label 1 and MOBILE to 2; every other type, including
                    // FIXED_LINE_OR_MOBILE and UNKNOWN, falls to 7.
                    switch (phoneNumberType) {
                        case FIXED_LINE:
                            network.setLabel(1);
                            break;
                        case MOBILE:
                            network.setLabel(2);
                            break;
                        default:
                            network.setLabel(7);
                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    network.setLabel(7);
                }
                
            }
            // Every readable row joins the current group, the main network included.
            linkedNetworksIdsToInsert.add(network);
        }
        
        // Flushes the last group, which no later change of uuid would trigger.
        insertNetworksDatabase(linkedNetworksIdsToInsert, cynolinMainNetworkId, compiledStatement);
        linkedNetworksIdsToInsert.clear();
        Log.d("DataBaseHelper", "Networks updated!!");
        
        return true;
    }

    /**
     * Inserts one contact's networks. Every network except the main one gets the main network's id
     * as parent_id, or 0 when the group has none, and the main network keeps its null parent.
     * Because ids were copied from the old _id, these parent links refer to rows of the same
     * table. Each failed insert is printed and skipped.
     */
    private void insertNetworksDatabase(ArrayList<Network> linkedNetworksIdsToInsert, Network cynolinMainNetworkId, SQLiteStatement compiledStatement){

        long cynolinMainNetworkIdValue = 0;
        if(cynolinMainNetworkId!=null){
            cynolinMainNetworkIdValue = cynolinMainNetworkId.getId();
        }

        for (Network network : linkedNetworksIdsToInsert) {
            if(network != cynolinMainNetworkId){
                network.setParentId(cynolinMainNetworkIdValue);
            }

            try {
                // Set the values for each attribute of the table Networks
                compiledStatement.bindLong(1, network.getId());
                compiledStatement.bindLong(2, network.getContactId());
                compiledStatement.bindLong(3, network.getParentId());
                compiledStatement.bindString(4, network.getName());
                compiledStatement.bindLong(5, network.getType());
                compiledStatement.bindString(6, network.getNetworkId());
                compiledStatement.bindString(7, network.getlabelText());
                compiledStatement.bindLong(8, network.getSmsLeft());
                compiledStatement.bindLong(9, network.getSecondsLeft());

                long result = compiledStatement.executeInsert();

                Log.d(DataBaseHelper.class.getSimpleName(), "Network inserted ==> " + network.getId() + ", result ==> " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears bindings so the shared statement starts empty for the next network and the
            // next group.
            compiledStatement.clearBindings();
        }


    }

    /**
     * Compares the version recorded by onCreate or onUpgrade with the current one: a fresh install
     * records 21 and gives false, while an upgrade from, say, 18 gives true.
     */
    public boolean mustMigrateData() {
        return oldVersionValue < DATABASE_VERSION;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        try {
            // Requested on every open; if it throws, the message is logged and the database keeps
            // its existing journal mode.
            db.enableWriteAheadLogging();
        } catch (Exception e) {
            // Write-ahead logging is not supported. Use lower-performance journaling.
            Log.d(LOG_TAG, e.getLocalizedMessage());
        } 

        // Runs after the journal mode attempt, so the base class's open handling comes last.
        super.onOpen(db);
    }

}
