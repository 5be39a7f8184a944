/*
 * Maps ConnStats objects to rows of the conn_stats table for greenDAO's AbstractDao, which drives
 * inserts, loads and updates through these hooks. Writes go through bindValues, which fills a
 * prepared statement in column order. Reads go through readKey and the two readEntity variants,
 * which pull the same columns back out of a cursor starting at a given offset. Properties,
 * createTable, bindValues and readEntity share one column order, so all four must change together.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.ConnStats;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "conn_stats".
*/
public class ConnStatsDao extends AbstractDao<ConnStats, Long> {

    public static final String TABLENAME = "conn_stats";

    /**
     * Properties of entity ConnStats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position in createTable and its cursor offset; the
         * statement bind index is that ordinal plus one, e.g. TimeEpoch with ordinal 5 binds at
         * index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "event_id");
        public final static Property EventType = new Property(2, String.class, "eventType", false, "event_type");
        public final static Property ConnType = new Property(3, String.class, "connType", false, "conn_type");
        public final static Property Time = new Property(4, String.class, "time", false, "time");
        /**
         * TimeEpoch is the only primitive field here and maps to the only NOT NULL column, so it
         * is always bound and read without a null check.
         */
        public final static Property TimeEpoch = new Property(5, long.class, "timeEpoch", false, "time_epoch");
        public final static Property Result = new Property(6, Long.class, "result", false, "result");
        public final static Property Data = new Property(7, String.class, "data", false, "data");
    };

    public ConnStatsDao(DaoConfig config) {
        super(config);
    }
    
    public ConnStatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"conn_stats\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"event_id\" TEXT," + // 1: eventId
                "\"event_type\" TEXT," + // 2: eventType
                "\"conn_type\" TEXT," + // 3: connType
                "\"time\" TEXT," + // 4: time
                "\"time_epoch\" INTEGER NOT NULL," + // 5: timeEpoch
                "\"result\" INTEGER," + // 6: result
                "\"data\" TEXT );"); // 7: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"conn_stats\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConnStats entity) {
        // The statement is reused across rows, so old values are cleared first; any field skipped
        // below because it is null then stays bound as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key NULL, which makes SQLite assign a new row id for the INTEGER
        // PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }

        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(3, eventType);
        }

        String connType = entity.getConnType();
        if (connType != null) {
            stmt.bindString(4, connType);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        // Bound unconditionally because the getter returns a primitive long and the column is NOT
        // NULL.
        stmt.bindLong(6, entity.getTimeEpoch());

        Long result = entity.getResult();
        if (result != null) {
            stmt.bindLong(7, result);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(8, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of this entity's column block; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConnStats readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the column block that starts at offset, so the same mapping can
        // read these columns from any position in a wider row.
        ConnStats entity = new ConnStats( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // connType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.getLong(offset + 5), // timeEpoch
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // result
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConnStats entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConnType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeEpoch(cursor.getLong(offset + 5));
        entity.setResult(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConnStats entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConnStats entity) {
        // A null entity yields a null key instead of throwing.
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
