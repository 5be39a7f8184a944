/*
 * Stores one network address of a contact, such as a phone number or e-mail, as a database entity
 * with a numeric type code and label. Relations to its Contact and to a parent Network are held as
 * id fields plus cached objects. The getters for those relations load lazily through an attached
 * DaoSession and compare a resolved-key field against the current id to decide when to reload.
 * Setting a relation object also rewrites the matching id. The delete, update and refresh calls
 * need the session-attached DAO. getlabelText computes and caches a display label from the type
 * and label code.
 */
package com.cynolin.database.entities;

import android.content.Context;
import android.provider.ContactsContract;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.database.entities.dao.ContactDao;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.NetworkDao;
import com.cynolin.utils.PhoneUtils;

import de.greenrobot.dao.DaoException;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Network {
    /**
     * Codes stored in type; the predicate methods below test TELEPHONY, CYNOLIN, CYNOLIN_PLUS,
     * MAIL, SYSTEM and FACEBOOK.
     */
    public static final int TELEPHONY = 1;
    public static final int CYNOLIN = 2;
    public static final int FACEBOOK = 3;
    public static final int SIP = 14;
    public static final int CYNOLIN_PLUS = 13;
    public static final int MAIL = 10;
    public static final int SYSTEM = 11;
    public static final int TWITTER = 20;
    public static final int GPLUS = 21;
    public static final int LINKEDIN = 22;
    public static final int APPBOY = 30;
    public static final int UNLIMITED_SMS_OR_CALL = 999999;

    private Long id;
    /**
     * Foreign key behind the contact relation; getContact compares it with contact__resolvedKey to
     * decide whether to reload.
     */
    private Long contactId;

    /**
     * Foreign key behind the parent network relation; a non-null value is what isLinkedToCynolin
     * reports.
     */
    private Long parentId;
    private String networkId;

    private int type;
    private long syncTimestamp;
    private String name;
    private int label;
    private int smsLeft;
    private int secondsLeft;
    private boolean invited;

    private Contact contact;
    private Network network;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NetworkDao myDao;



    /**
     * Id the cached contact was loaded or set for; null means unresolved, so getContact goes to
     * the DAO on the next call.
     */
    private Long contact__resolvedKey;


    /**
     * Id the cached parent network belongs to, used like contact__resolvedKey but against
     * parentId.
     */
    private Long network__resolvedKey;

    /**
     * Cached result of getlabelText; null means not yet computed or cleared by resetLabelText.
     */
    private String labelText;

    public Network() {
    }

    public Network(Long id) {
        this.id = id;
    }

    /**
     * Sets only column values; contact and network stay unresolved until their getters or setters
     * run.
     */
    public Network(Long id, Long contactId, Long parentId, String networkId, int type, long syncTimestamp, String name,
                   int label, int smsLeft, int secondsLeft, boolean invited) {
        this.id = id;
        this.contactId = contactId;
        this.parentId = parentId;
        this.networkId = networkId;
        this.type = type;
        this.syncTimestamp = syncTimestamp;
        this.name = name;
        this.label = label;
        this.smsLeft = smsLeft;
        this.secondsLeft = secondsLeft;
        this.invited = invited;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Without a session, myDao becomes null, and the relation getters and active-record
        // methods then throw DaoException.
        myDao = daoSession != null ? daoSession.getNetworkDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getSmsLeft() {
        return smsLeft;
    }

    public void setSmsLeft(int smsLeft) {
        this.smsLeft = smsLeft;
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    public void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    /** To-one relationship, resolved on first access. */
    public Contact getContact() {
        Long __key = this.contactId;
        // Example: contactId 5 and resolved key null loads contact 5 and records 5. Later calls
        // return the cache until contactId changes, say to 7, when the keys differ and contact 7
        // is loaded. The load runs outside the lock; only the assignment of the pair is
        // synchronized.
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            Contact contactNew = targetDao.load(__key);
            synchronized (this) {
                contact = contactNew;
            	contact__resolvedKey = __key;
            }
        }
        return contact;
    }

    public void setContact(Contact contact) {
        synchronized (this) {
            this.contact = contact;
            // Keeps contactId and the resolved key equal to the new contact's id. The next
            // getContact then returns this object without a DAO load, unless the id is null.
            contactId = contact == null ? null : contact.getId();
            contact__resolvedKey = contactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Network getNetwork() {
        Long __key = this.parentId;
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
        synchronized (this) {
            this.network = network;
            // Same bookkeeping as setContact but for parentId, so the parent's id becomes this
            // entity's parentId.
            parentId = network == null ? null : network.getId();
            network__resolvedKey = parentId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Active-record operations need __setDaoSession to have been called with a non-null
        // session.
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

    public boolean isInvited() {
        return invited;
    }

    public boolean isLinkedToCynolin() {
        return parentId != null;
    }

    public boolean isUppTalk() {
        return type == CYNOLIN;
    }

    public boolean isLandLine() {
        // Classification is decided entirely by PhoneUtils from the networkId string, regardless
        // of type.
        return PhoneUtils.isLandline(networkId);
    }


    public boolean isPhoneOrEmail(){
        return type == TELEPHONY || type == MAIL;
    }

    public boolean isPhoneOrPlusNumber(){
        return type == TELEPHONY || type == CYNOLIN_PLUS;
    }

    public boolean isEmail(){
        return type == MAIL;
    }

    public boolean isPhone(){
        return type == TELEPHONY;
    }

    public boolean isPlusNumber(){
        return type == CYNOLIN_PLUS;
    }

    public boolean isSystem() {
        return type == SYSTEM;
    }

    public boolean isFacebook() {
        return type == FACEBOOK;
    }


    public String getlabelText() {
        // Computed once and then served from the cache until resetLabelText clears it. Example: a
        // TELEPHONY entry with a phone type code gets the Android phone type label; a CYNOLIN
        // entry or any type other than phone or mail gets the app name. Two threads may both
        // compute it; each stores the same kind of value.
        if(labelText == null) {
            String auxLabelText;
            Context context = CynolinApplication.getInstance();
            if (isUppTalk()) {
                auxLabelText = context.getString(R.string.app_name);
            } else {
                if (isPhone()) {
                    // The null argument means no custom label text is supplied for a custom type
                    // code.
                    auxLabelText = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), label, null).toString();
                } else if (isEmail()) {
                    auxLabelText = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), label, null).toString();
                } else {
                    auxLabelText = CynolinApplication.getInstance().getString(R.string.app_name);
                }
            }
            synchronized (this){
                labelText = auxLabelText;
            }
        }
        return labelText;
    }

    public void resetLabelText(){
        synchronized (this){
            labelText = null;
        }
    }
    
    

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof  Network)) return false;
        Network network = (Network)o;
        // Equal on the same non-null id, or else on the same non-null contactId plus equal
        // networkId. A null networkId on this side never matches.
        return ((id != null && id.equals(network.id)) || ((contactId != null && contactId.equals(network.contactId)) && networkId != null && networkId.equals(network.networkId)) );
    }

    @Override
    public int hashCode() {
        // Any call to hashCode throws, so a Network cannot be used in a hash-based set or as a map
        // key.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Prints only plain fields, so logging never triggers a lazy relation load.
        return "ID ==> " + id + ", CONTACT_ID ==> " + contactId +  ", PARENT_ID ==> " + parentId +  ", NETWORK_ID ==> " + networkId +  ", TYPE ==> " + type +  ", NAME ==> " + name ;
    }

}
