/*
 * Maps ServerHosts entities to the SERVER_HOSTS table through greenDAO's AbstractDao: the static
 * methods create and drop the table, bindValues copies an entity into an insert or update
 * statement, and the read methods rebuild an entity or its key from a cursor row. The seven
 * columns share one order across the Properties ordinals, the CREATE TABLE text, cursor offsets 0
 * to 6 and statement parameters 1 to 7, so adding a column means changing all four in step. Every
 * column is nullable, so each field is bound only when it is set, and each read checks isNull
 * first.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.ServerHosts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SERVER_HOSTS".
*/
public class ServerHostsDao extends AbstractDao<ServerHosts, Long> {

    public static final String TABLENAME = "SERVER_HOSTS";

    /**
     * Properties of entity ServerHosts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property IpAddress = new Property(2, String.class, "ipAddress", false, "IP_ADDRESS");
        /**
         * Port uses the boxed Integer type so that a missing port can be stored as NULL rather
         * than 0.
         */
        public final static Property Port = new Property(3, Integer.class, "port", false, "PORT");
        public final static Property LastConnTime = new Property(4, String.class, "lastConnTime", false, "LAST_CONN_TIME");
        public final static Property LastConnType = new Property(5, String.class, "lastConnType", false, "LAST_CONN_TYPE");
        public final static Property LastConnResult = new Property(6, String.class, "lastConnResult", false, "LAST_CONN_RESULT");
    };

    public ServerHostsDao(DaoConfig config) {
        super(config);
    }
    
    public ServerHostsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, running this on a database that already has the table throws an
        // SQLException instead of being skipped.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_HOSTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"IP_ADDRESS\" TEXT," + // 2: ipAddress
                "\"PORT\" INTEGER," + // 3: port
                "\"LAST_CONN_TIME\" TEXT," + // 4: lastConnTime
                "\"LAST_CONN_TYPE\" TEXT," + // 5: lastConnType
                "\"LAST_CONN_RESULT\" TEXT );"); // 6: lastConnResult
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_HOSTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ServerHosts entity) {
        // Every parameter starts as NULL after this call; each skipped bind below relies on that,
        // or a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }

        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(3, ipAddress);
        }

        Integer port = entity.getPort();
        // port is unboxed for bindLong only after the null check; unboxing a null Integer would
        // throw NullPointerException.
        if (port != null) {
            stmt.bindLong(4, port);
        }

        String lastConnTime = entity.getLastConnTime();
        if (lastConnTime != null) {
            stmt.bindString(5, lastConnTime);
        }

        String lastConnType = entity.getLastConnType();
        if (lastConnType != null) {
            stmt.bindString(6, lastConnType);
        }

        String lastConnResult = entity.getLastConnResult();
        if (lastConnResult != null) {
            stmt.bindString(7, lastConnResult);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServerHosts readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull first because all seven are nullable; with offset 0,
        // port comes from column 3 via getInt.
        ServerHosts entity = new ServerHosts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ipAddress
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // port
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastConnTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastConnType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // lastConnResult
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServerHosts entity, int offset) {
        // Overwrites every field of an existing entity, setting a field to null when its column is
        // NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIpAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastConnTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastConnType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastConnResult(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ServerHosts entity, long rowId) {
        // Stores the rowid SQLite returned after the insert as the entity's id; the same value is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServerHosts entity) {
        // A null entity yields a null key; otherwise the id is returned, which is null for an
        // entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
