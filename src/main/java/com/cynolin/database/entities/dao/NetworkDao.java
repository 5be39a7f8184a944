/*
 * Maps Network objects to the NETWORK table through greenDAO's AbstractDao and adds deep loading.
 * A single query joins each network row with its CONTACT row via CONTACT_ID and with another
 * NETWORK row via PARENT_ID. getSelectDeep builds and caches the joined SELECT, loadDeep appends a
 * primary-key filter and runs it, and loadCurrentDeep splits the wide result row by column counts
 * into the three entities. Column order is shared by Properties, the CREATE statement, bindValues
 * and the readEntity methods. Deep loading reads other DAOs from daoSession, so it needs the
 * two-argument constructor.
 */
package com.cynolin.database.entities.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "NETWORK".
*/
public class NetworkDao extends AbstractDao<Network, Long> {

    public static final String TABLENAME = "NETWORK";

    /**
     * Properties of entity Network.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at offset + n and bound at index n + 1. There are 11 columns in all,
         * which is the offset where the joined Contact columns start in a deep row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property NetworkId = new Property(3, String.class, "networkId", false, "NETWORK_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property SyncTimestamp = new Property(5, long.class, "syncTimestamp", false, "SYNC_TIMESTAMP");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Label = new Property(7, int.class, "label", false, "LABEL");
        public final static Property SmsLeft = new Property(8, int.class, "smsLeft", false, "SMS_LEFT");
        public final static Property SecondsLeft = new Property(9, int.class, "secondsLeft", false, "SECONDS_LEFT");
        public final static Property Invited = new Property(10, boolean.class, "invited", false, "INVITED");
    };

    /**
     * Gives attached entities their session and supplies the Contact DAO and this DAO for the deep
     * join.
     */
    private DaoSession daoSession;

    /**
     * Lazily built query for _queryContact_NetworkList, shared across calls.
     */
    private Query<Network> contact_NetworkListQuery;

    public NetworkDao(DaoConfig config) {
        super(config);
    }
    
    public NetworkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTACT_ID and PARENT_ID are nullable and unconstrained; a NULL in either makes the deep
        // join find no related row.
        db.execSQL("CREATE TABLE " + constraint + "\"NETWORK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTACT_ID\" INTEGER," + // 1: contactId
                "\"PARENT_ID\" INTEGER," + // 2: parentId
                "\"NETWORK_ID\" TEXT," + // 3: networkId
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"SYNC_TIMESTAMP\" INTEGER NOT NULL," + // 5: syncTimestamp
                "\"NAME\" TEXT," + // 6: name
                "\"LABEL\" INTEGER NOT NULL," + // 7: label
                "\"SMS_LEFT\" INTEGER NOT NULL," + // 8: smsLeft
                "\"SECONDS_LEFT\" INTEGER NOT NULL," + // 9: secondsLeft
                "\"INVITED\" INTEGER NOT NULL );"); // 10: invited
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NETWORK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Network entity) {
        // Sets all 11 parameters to NULL first, so skipped null fields (id, contactId, parentId,
        // networkId, name) are stored as NULL rather than left over from a previous bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }

        String networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindString(4, networkId);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getSyncTimestamp());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getLabel());
        stmt.bindLong(9, entity.getSmsLeft());
        stmt.bindLong(10, entity.getSecondsLeft());
        // invited is stored as 1 or 0 and read back with getShort != 0.
        stmt.bindLong(11, entity.isInvited() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(Network entity) {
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
    public Network readEntity(Cursor cursor, int offset) {
        // Nullable columns map NULL to null; TYPE, SYNC_TIMESTAMP, LABEL, SMS_LEFT, SECONDS_LEFT
        // and INVITED are NOT NULL and read directly.
        Network entity = new Network( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // networkId
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // syncTimestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // label
            cursor.getInt(offset + 8), // smsLeft
            cursor.getInt(offset + 9), // secondsLeft
            cursor.getShort(offset + 10) != 0 // invited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Network entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNetworkId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSyncTimestamp(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.getInt(offset + 7));
        entity.setSmsLeft(cursor.getInt(offset + 8));
        entity.setSecondsLeft(cursor.getInt(offset + 9));
        entity.setInvited(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Network entity, long rowId) {
        // The insert's rowId is the _id value, and it is stored on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Network entity) {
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
    
    /** Internal query to resolve the "networkList" to-many relationship of Contact. */
    public List<Network> _queryContact_NetworkList(Long contactId) {
        // The lock covers only the one-time build of the cached query.
        synchronized (this) {
            if (contact_NetworkListQuery == null) {
                QueryBuilder<Network> queryBuilder = queryBuilder();
                // Placeholder parameter 0 for CONTACT_ID, filled on each call.
                queryBuilder.where(Properties.ContactId.eq(null));
                contact_NetworkListQuery = queryBuilder.build();
            }
        }
        // A thread-bound copy, so the parameter set below is private to this thread.
        Query<Network> query = contact_NetworkListQuery.forCurrentThread();
        query.setParameter(0, contactId);
        return query.list();
    }

    /**
     * Cached SELECT text for the joined query, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column lists come in a fixed order: this table as T, CONTACT as T0, then NETWORK
            // again as T1 for the parent. loadCurrentDeep relies on that order to compute offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getNetworkDao().getAllColumns());
            builder.append(" FROM NETWORK T");
            // LEFT JOINs keep the network row even when it has no contact or parent, leaving the
            // joined columns NULL.
            builder.append(" LEFT JOIN CONTACT T0 ON T.\"CONTACT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN NETWORK T1 ON T.\"PARENT_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Network loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this network from the columns starting at 0; offset then moves past its 11
        // columns.
        Network entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Contact columns start at offset 11; the offset then advances by the Contact DAO's column
        // count to reach the T1 columns.
        Contact contact = loadCurrentOther(daoSession.getContactDao(), cursor, offset);
        entity.setContact(contact);
        offset += daoSession.getContactDao().getAllColumns().length;

        // The row joined on PARENT_ID is passed to setNetwork.
        Network network = loadCurrentOther(daoSession.getNetworkDao(), cursor, offset);
        entity.setNetwork(network);

        return entity;    
    }

    public Network loadDeep(Long key) {
        // Deep loading needs a single-column primary key; a null key returns null without
        // querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality placeholder on T's primary key. For example, key 42 gives a query
        // ending in a WHERE on T's _id, with the argument "42" supplied below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws, reporting the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the throw.
            cursor.close();
        }
    }

}
