/*
 * Maps Relay entities to the RELAY table through greenDAO's AbstractDao: static methods create and
 * drop the table, bindValues fills insert and update statements, and the read methods rebuild
 * entities or keys from cursor rows. The five columns keep one order across the Properties
 * ordinals, the CREATE TABLE text, cursor offsets 0 to 4 and statement parameters 1 to 5. Only id
 * and host may be null; quality, lastTest and typeConnection are primitives stored in NOT NULL
 * columns.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.Relay;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RELAY".
*/
public class RelayDao extends AbstractDao<Relay, Long> {

    public static final String TABLENAME = "RELAY";

    /**
     * Properties of entity Relay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        /**
         * These three use primitive types, matching their NOT NULL columns, so the read methods
         * skip the null check for them.
         */
        public final static Property Quality = new Property(2, long.class, "quality", false, "QUALITY");
        public final static Property LastTest = new Property(3, long.class, "lastTest", false, "LAST_TEST");
        public final static Property TypeConnection = new Property(4, int.class, "typeConnection", false, "TYPE_CONNECTION");
    };

    public RelayDao(DaoConfig config) {
        super(config);
    }
    
    public RelayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"QUALITY\" INTEGER NOT NULL," + // 2: quality
                "\"LAST_TEST\" INTEGER NOT NULL," + // 3: lastTest
                "\"TYPE_CONNECTION\" INTEGER NOT NULL );"); // 4: typeConnection
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELAY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Relay entity) {
        // Clearing resets all five parameters to NULL, so a null host is stored as NULL rather
        // than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
        // The three primitive fields are bound unconditionally; typeConnection, an int, is widened
        // to long by bindLong.
        stmt.bindLong(3, entity.getQuality());
        stmt.bindLong(4, entity.getLastTest());
        stmt.bindLong(5, entity.getTypeConnection());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Relay readEntity(Cursor cursor, int offset) {
        // Columns 2 to 4 are read without an isNull check because the table declares them NOT
        // NULL.
        Relay entity = new Relay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.getLong(offset + 2), // quality
            cursor.getLong(offset + 3), // lastTest
            cursor.getInt(offset + 4) // typeConnection
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Relay entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuality(cursor.getLong(offset + 2));
        entity.setLastTest(cursor.getLong(offset + 3));
        entity.setTypeConnection(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Relay entity, long rowId) {
        // Writes the assigned rowid back into the entity; when no id was bound, SQLite chose it,
        // so the entity learns its key only here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Relay entity) {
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
