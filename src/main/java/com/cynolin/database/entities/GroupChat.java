package com.cynolin.database.entities;

import android.content.Context;
import android.net.Uri;

import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.GroupChatDao;
import com.cynolin.database.entities.dao.ParticipantDao;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.parceler.Parcel;

/**
 * BEAN serialization goes through getters and setters. participantList and the DAO fields have no
 * setters, so they are not parcelled.
 */
@Parcel(Parcel.Serialization.BEAN)
public class GroupChat {

    private static final String TAG = "GroupChat";

    public static final Uri CONTENT_URI = Uri.parse("content://com.cynolin.database.entities.groupchat");


    private Long id;
    private String jid;
    private String name;
    private long timeMuted;

    private String avatar;
    private long avatarSync;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GroupChatDao myDao;

    // KEEP FIELDS - put your custom fields here
    private List<Participant> participantList;
    // KEEP FIELDS END

    public GroupChat() {
    }

    public GroupChat(Long id) {
        this.id = id;
    }

    public GroupChat(Long id, String jid, String name, long timeMuted, String avatar, long avatarSync) {
        this.id = id;
        this.jid = jid;
        this.name = name;
        this.timeMuted = timeMuted;
        this.avatar = avatar;
        this.avatarSync = avatarSync;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete(), update() and refresh() throw until a
        // session is set again.
        myDao = daoSession != null ? daoSession.getGroupChatDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimeMuted() {
        return timeMuted;
    }

    public void setTimeMuted(long timeMuted) {
        this.timeMuted = timeMuted;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public long getAvatarSync() {
        return avatarSync;
    }

    public void setAvatarSync(long avatarSync) {
        this.avatarSync = avatarSync;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Participant> getParticipantList() {
        // Cached until resetParticipantList(). The second null check under the lock keeps
        // whichever list a concurrent first caller stored.
        if (participantList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipantDao targetDao = daoSession.getParticipantDao();
            List<Participant> participantListNew = targetDao._queryGroupChat_ParticipantList(id);
            synchronized (this) {
                if (participantList == null) {
                    participantList = participantListNew;
                }
            }
        }
        return participantList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetParticipantList() {
        participantList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
     Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
    Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
    Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    /**
     * Checks whether the bare form of the given jid belongs to the first moderator
     * of the group chat.
     */
    public boolean isOwner(String jid){
        boolean isOwner = false;
        if (getParticipantList() != null){
            // Only the bare address of jid is compared.
            String bareFrom = SmackStringUtils.parseBareAddress(jid);
            for (Participant participant : getParticipantList()) {
                // The loop stops at the first moderator whether or not it matches, so later
                // moderators are never owners.
                if (participant.getRole() == Participant.ROLE.moderator.ordinal()) {
                    if (bareFrom.compareTo(participant.getNetwork().getNetworkId()) == 0)
                        isOwner = true;
                    break;
                }
            }
        }
        else
            Log.w(TAG, "Trying to get the owner of a groupchat without participants.");
        return isOwner;
    }

    public boolean imOwner(Context context){
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(context);
        // Builds an address from the stored XMPP login. isOwner() reduces it to its bare form
        // before comparing.
        return isOwner(credentials.getXmppLog()+"@ym.ms");
    }

    public void loadNickNamesParticipants(){
        for (Participant p : getParticipantList()){
            // Called only for its effect. The returned nickname is discarded.
            p.getNickName(false);
        }
    }

    public String getNickNameParticipant(Network network){
        Participant out = null;
        for (Participant p : getParticipantList()){
            // Takes the first participant on the same network id. When none matches, the network's
            // own name is returned.
            if (p.getNetwork().getNetworkId().equals(network.getNetworkId())) {
                out = p;
                break;
            }
        }
       return out!=null ? out.getNickName(true) : network.getName();
    }

    public void setChatMute(long timeToMute) {
        // timeToMute is an end time in epoch milliseconds, not a duration, because isMuted()
        // compares it with the clock.
        setTimeMuted(timeToMute);
    }

    public boolean isMuted(){
        // Muted only while timeMuted lies in the future. For example, timeMuted = now + 60000
        // stays muted for one minute.
        boolean out = getTimeMuted() - System.currentTimeMillis() > 0;
        // An expired mute is cleared to 0 in memory only. It reaches the database only through
        // update().
        if (!out)
            setTimeMuted(0);
        return out;
    }

    @Override
    public String toString() {
        // Prints participantList only if already loaded, so toString() never triggers a query.
        return "GroupChat{" +
                "name='" + name + '\'' +
                ", timeMuted=" + timeMuted +
                ", participantList=" + participantList +
                ", id=" + id +
                ", jid='" + jid + '\'' +
                '}';
    }
    // KEEP METHODS END

}
