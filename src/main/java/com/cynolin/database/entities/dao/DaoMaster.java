/*
 * Binds twelve DAO classes to one SQLite schema at version 8. Static helpers create or drop every
 * table. An abstract open helper creates the tables when the database file is first made, and the
 * dev helper drops and rebuilds them on any version change. An instance registers a config for
 * each DAO class on an open database, and newSession passes those configs to a DaoSession, which
 * then builds the working DAOs.
 */
package com.cynolin.database.entities.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes Android call onUpgrade on every existing
     * database, which for DevOpenHelper erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE, so a new entity has to be added here, in
        // dropAllTables and in the constructor's registerDaoClass list, or its table or config
        // will be missing.
        ServerHostsDao.createTable(db, ifNotExists);
        ConnStatsDao.createTable(db, ifNotExists);
        RelayDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        NetworkDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        GroupChatDao.createTable(db, ifNotExists);
        ParticipantDao.createTable(db, ifNotExists);
        LastCallDao.createTable(db, ifNotExists);
        MessageReceiptPendingDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ServerHostsDao.dropTable(db, ifExists);
        ConnStatsDao.dropTable(db, ifExists);
        RelayDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        NetworkDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        GroupChatDao.dropTable(db, ifExists);
        ParticipantDao.dropTable(db, ifExists);
        LastCallDao.dropTable(db, ifExists);
        MessageReceiptPendingDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, and this class supplies only
     * onCreate, so each concrete helper must choose its own upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives plain CREATE TABLE, which is correct here because onCreate runs only for
            // a database that has just been made and has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table absent from the older schema does not abort the
            // upgrade; onCreate then rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // registerDaoClass stores a DaoConfig for each class in daoConfigMap, and DaoSession looks
        // up each of the twelve by class, so an entry left out here makes that lookup return null.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ServerHostsDao.class);
        registerDaoClass(ConnStatsDao.class);
        registerDaoClass(RelayDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(NetworkDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(GroupChatDao.class);
        registerDaoClass(ParticipantDao.class);
        registerDaoClass(LastCallDao.class);
        registerDaoClass(MessageReceiptPendingDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // A Session identity scope caches loaded entities by key, so reading the same row twice in
        // one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the cache behaviour, for example IdentityScopeType.None to skip
        // per-session caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
