/*
 * Maps MessageReceiptPending objects, each a Long id plus a required message id, to the two-column
 * MESSAGE_RECEIPT_PENDING table through greenDAO's AbstractDao. Column order is shared by
 * Properties, the CREATE statement, bindValues (index is ordinal + 1) and the cursor reads (offset
 * + ordinal). Attached entities receive the DaoSession given to the constructor.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.MessageReceiptPending;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_RECEIPT_PENDING".
*/
public class MessageReceiptPendingDao extends AbstractDao<MessageReceiptPending, Long> {

    public static final String TABLENAME = "MESSAGE_RECEIPT_PENDING";

    /**
     * Properties of entity MessageReceiptPending.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, long.class, "messageId", false, "MESSAGE_ID");
    };

    /**
     * Passed to each entity in attachEntity; null when the one-argument constructor was used.
     */
    private DaoSession daoSession;

    public MessageReceiptPendingDao(DaoConfig config) {
        super(config);
    }
    
    public MessageReceiptPendingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is NOT NULL but has no foreign-key constraint, so the table itself does not
        // check that the referenced message exists.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_RECEIPT_PENDING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" INTEGER NOT NULL );"); // 1: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_RECEIPT_PENDING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageReceiptPending entity) {
        // Clearing sets both parameters to NULL, so an entity without an id is inserted with a
        // NULL _id and SQLite picks the rowid.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // messageId is a primitive long, so it is bound without a null check.
        stmt.bindLong(2, entity.getMessageId());
    }

    @Override
    protected void attachEntity(MessageReceiptPending entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageReceiptPending readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; _id may be NULL, while
        // MESSAGE_ID is read directly.
        MessageReceiptPending entity = new MessageReceiptPending( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // messageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageReceiptPending entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageReceiptPending entity, long rowId) {
        // Copies the rowid SQLite assigned, which _id aliases, onto the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageReceiptPending entity) {
        // Returns null for a null entity and for one not yet inserted.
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
