/*
 * Maps Participant rows, each linking a group chat id and a network id with an int role, to the
 * PARTICIPANT table through greenDAO's AbstractDao. Properties, the CREATE statement, bindValues
 * and the readEntity methods share one four-column order, and attached entities receive the
 * DaoSession. A cached parameterized query returns the participants of one group chat.
 */
package com.cynolin.database.entities.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.Participant;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "PARTICIPANT".
*/
public class ParticipantDao extends AbstractDao<Participant, Long> {

    public static final String TABLENAME = "PARTICIPANT";

    /**
     * Properties of entity Participant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal n is read at offset + n and bound at index n + 1; every column except Id is a
         * NOT NULL primitive.
         */
        public final static Property GroupChatId = new Property(1, long.class, "groupChatId", false, "GROUP_CHAT_ID");
        public final static Property NetworkId = new Property(2, long.class, "networkId", false, "NETWORK_ID");
        public final static Property Role = new Property(3, int.class, "role", false, "ROLE");
    };

    /**
     * Handed to each attached entity; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Query for _queryGroupChat_ParticipantList, built on the first call and reused.
     */
    private Query<Participant> groupChat_ParticipantListQuery;

    public ParticipantDao(DaoConfig config) {
        super(config);
    }
    
    public ParticipantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_CHAT_ID and NETWORK_ID are plain NOT NULL integers with no foreign-key or
        // uniqueness constraint, so the table accepts the same network twice in one group chat.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTICIPANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_CHAT_ID\" INTEGER NOT NULL," + // 1: groupChatId
                "\"NETWORK_ID\" INTEGER NOT NULL," + // 2: networkId
                "\"ROLE\" INTEGER NOT NULL );"); // 3: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTICIPANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Participant entity) {
        // Only id can be left unbound; clearing makes it NULL so SQLite assigns the rowid on
        // insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupChatId());
        stmt.bindLong(3, entity.getNetworkId());
        stmt.bindLong(4, entity.getRole());
    }

    @Override
    protected void attachEntity(Participant entity) {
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
    public Participant readEntity(Cursor cursor, int offset) {
        // Only _id is null-checked; the other three columns are NOT NULL and read directly from
        // offset + 1 to offset + 3.
        Participant entity = new Participant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupChatId
            cursor.getLong(offset + 2), // networkId
            cursor.getInt(offset + 3) // role
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Participant entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupChatId(cursor.getLong(offset + 1));
        entity.setNetworkId(cursor.getLong(offset + 2));
        entity.setRole(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Participant entity, long rowId) {
        // Stores the rowid SQLite assigned to _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Participant entity) {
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
    
    /** Internal query to resolve the "participantList" to-many relationship of GroupChat. */
    public List<Participant> _queryGroupChat_ParticipantList(long groupChatId) {
        // Locks only while creating the shared query.
        synchronized (this) {
            if (groupChat_ParticipantListQuery == null) {
                QueryBuilder<Participant> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupChatId.eq(null));
                groupChat_ParticipantListQuery = queryBuilder.build();
            }
        }
        // A thread-bound copy, so concurrent callers with different group chat ids don't overwrite
        // each other's parameter.
        Query<Participant> query = groupChat_ParticipantListQuery.forCurrentThread();
        query.setParameter(0, groupChatId);
        // Returns all participants whose GROUP_CHAT_ID equals the argument; an id with no rows
        // gives an empty list.
        return query.list();
    }

}
