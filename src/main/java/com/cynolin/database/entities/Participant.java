/*
 * Links one network entry to one group chat with an integer role, as a database entity with
 * non-null foreign keys. The GroupChat and Network relations load lazily through an attached
 * DaoSession. A resolved-key field per relation marks whether the cached object still matches the
 * id. The relation setters reject null and copy the related id back into the key field.
 * Active-record calls go through the session-bound DAO. getNickName caches a display name looked
 * up from the network's contact.
 */
package com.cynolin.database.entities;

import android.net.Uri;

import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.GroupChatDao;
import com.cynolin.database.entities.dao.NetworkDao;
import com.cynolin.database.entities.dao.ParticipantDao;

import de.greenrobot.dao.DaoException;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Participant {
    public static final Uri CONTENT_URI = Uri.parse("content://com.cynolin.database.entities.participant");


    public enum ROLE {
        participant,
        moderator
    }

    private Long id;
    /**
     * Primitive keys cannot be null, so each relation always resolves against a concrete id, 0 by
     * default on a fresh instance.
     */
    private long groupChatId;
    private long networkId;
    private int role;
    /**
     * Cached contact name filled by getNickName; it is not part of the parcel layout.
     */
    private String nickName;

    /** Used to resolve relations */
    private transient DaoSession daoSession;


    private transient ParticipantDao myDao;


    private GroupChat groupChat;
    private Long groupChat__resolvedKey;

    /** Not-null value. */
    private Network network;
    private Long network__resolvedKey;

    public Participant() {
    }

    public Participant(Long id) {
        this.id = id;
    }

    public Participant(Long id, long groupChatId, long networkId, int role) {
        this.id = id;
        this.groupChatId = groupChatId;
        this.networkId = networkId;
        this.role = role;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getParticipantDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(long groupChatId) {
        this.groupChatId = groupChatId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }


    public GroupChat getGroupChat() {
        long __key = this.groupChatId;
        // The primitive key is boxed for comparison. Example: groupChatId 3 with resolved key 3L
        // returns the cache, while groupChatId 4 forces a load of chat 4.
        if (groupChat__resolvedKey == null || !groupChat__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupChatDao targetDao = daoSession.getGroupChatDao();
            GroupChat groupChatNew = targetDao.load(__key);
            synchronized (this) {
                groupChat = groupChatNew;
                groupChat__resolvedKey = __key;
            }
        }
        return groupChat;
    }


    public void setGroupChat(GroupChat groupChat) {
        // Null is rejected because groupChatId is a primitive and has no value that means no chat.
        if (groupChat == null) {
            throw new DaoException("To-one property 'groupChatId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.groupChat = groupChat;
            // Copying the chat's id into both fields means the next getGroupChat returns this same
            // object without a load.
            groupChatId = groupChat.getId();
            groupChat__resolvedKey = groupChatId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Network getNetwork() {
        long __key = this.networkId;
        if (network__resolvedKey == null || !network__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NetworkDao targetDao = daoSession.getNetworkDao();
            Network networkNew = targetDao.load(__key);
            synchronized (this) {
                network = networkNew;
            	network__resolvedKey = __key;
            }
        }
        return network;
    }

    public void setNetwork(Network network) {
        if (network == null) {
            throw new DaoException("To-one property 'networkId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.network = network;
            // As with setGroupChat, networkId and the resolved key both take the network's id, so
            // the cached network stays valid.
            networkId = network.getId();
            network__resolvedKey = networkId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getNickName(boolean fromCache) {
        if(!fromCache || nickName == null){
            // Called for its side effect of filling the network field; this needs an attached
            // session unless the network is already resolved.
            getNetwork();
            // Looks up or creates a contact by the network's address string and type, and takes
            // its name as the nickname.
            Contact contact =  DataBase.getInstance(CynolinApplication.getInstance()).getContactWithConversationOrCreate(network.getNetworkId(), network.getType(), null);
            synchronized (this){
                nickName = contact.getName();
            }
        }
        return nickName;
    }

    @Override
    public String toString() {
        // Includes the network's own toString, which prints only plain fields, so no lazy loads
        // happen here.
        return "Participant{" +
                "nickName='" + nickName + '\'' +
                ", id=" + id +
                ", groupChatId=" + groupChatId +
                ", networkId=" + networkId +
                ", role=" + role +
                ", network=" + network +
                '}';
    }

}
