/*
 * Maps LastCall objects to rows of the LAST_CALL table for greenDAO's AbstractDao. The base class
 * calls bindValues to write a row, readKey and readEntity to read one from a cursor at an offset,
 * and updateKeyAfterInsert to store the new id. Apart from the nullable id, all three fields are
 * primitive ints in NOT NULL columns, so they are bound and read without null checks.
 * ConversationDao reads these columns as the last block (T3) of its joined query, so their count
 * and order matter there too.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.LastCall;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LAST_CALL".
*/
public class LastCallDao extends AbstractDao<LastCall, Long> {

    public static final String TABLENAME = "LAST_CALL";

    /**
     * Properties of entity LastCall.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position and the statement index is the ordinal plus one, e.g.
         * ThirdCall with ordinal 3 binds at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirsCall = new Property(1, int.class, "firsCall", false, "FIRS_CALL");
        public final static Property SecondCall = new Property(2, int.class, "secondCall", false, "SECOND_CALL");
        public final static Property ThirdCall = new Property(3, int.class, "thirdCall", false, "THIRD_CALL");
    };

    public LastCallDao(DaoConfig config) {
        super(config);
    }
    
    public LastCallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_CALL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRS_CALL\" INTEGER NOT NULL," + // 1: firsCall
                "\"SECOND_CALL\" INTEGER NOT NULL," + // 2: secondCall
                "\"THIRD_CALL\" INTEGER NOT NULL );"); // 3: thirdCall
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_CALL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LastCall entity) {
        // Clears the reused statement, so a null id leaves _id as SQL NULL and SQLite assigns a
        // new row id on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirsCall());
        stmt.bindLong(3, entity.getSecondCall());
        stmt.bindLong(4, entity.getThirdCall());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the start of the block gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LastCall readEntity(Cursor cursor, int offset) {
        LastCall entity = new LastCall( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // firsCall
            cursor.getInt(offset + 2), // secondCall
            cursor.getInt(offset + 3) // thirdCall
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LastCall entity, int offset) {
        // Overwrites an existing instance in place with the same four columns as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirsCall(cursor.getInt(offset + 1));
        entity.setSecondCall(cursor.getInt(offset + 2));
        entity.setThirdCall(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LastCall entity, long rowId) {
        // Stores the generated row id, so the entity can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LastCall entity) {
        // A null entity yields a null key rather than an exception.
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
