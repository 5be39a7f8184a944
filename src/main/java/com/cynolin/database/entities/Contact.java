package com.cynolin.database.entities;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.cynolin.database.entities.dao.ContactDao;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.NetworkDao;

import de.greenrobot.dao.DaoException;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * Parceler copies this bean through its getters and setters. Only avatarSync, name, id, avatar and
 * favorite are written. A read copy has no network list and no DAO session, so getNetworkList
 * throws on it until __setDaoSession is called.
 */
@Parcel(Parcel.Serialization.BEAN)
public class Contact {

    /**
     * Result codes of merge. MERGED_NETWORK takes precedence over MERGED_NAME, and an avatar
     * change is also reported as MERGED_NAME.
     */
    public static final int NO_MERGED = 1;
    public static final int MERGED_NAME = 2;
    public static final int MERGED_NETWORK = 3;

    public static final Uri CONTENT_URI = Uri.parse("content://com.cynolin.database.entities.contact");

    /**
     * Contact's ID.
     */
    private Long id;

    /**
     * Contact's name.
     */
    private String name;

    /**
     * Contact's favorite status.
     */
    private boolean favorite;

    /**
     * Contact's avatar.
     */
    private String avatar;

    /**
     * Contact's avatar last sync date.
     */
    private long avatarSync;

    /**
     * Network list, loaded lazily from the DAO.
     */
    private List<Network> networkList;

    // greenDAO objects
    /**
     * greenDAO session for this contact.
     */
    private transient DaoSession daoSession;

    /**
     * greenDAO DAO for this contact.
     */
    private transient ContactDao myDao;

    public Contact() {
    }

    public Contact(Long id) {
        this.id = id;
    }

    public Contact(Long id, String name, boolean favorite, String avatar, long avatarSync) {
        this.id = id;
        this.name = name;
        this.favorite = favorite;
        this.avatar = avatar;
        this.avatarSync = avatarSync;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw afterwards.
        myDao = daoSession != null ? daoSession.getContactDao() : null;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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
    public List<Network> getNetworkList() {
        // The query runs outside the lock, so two threads may both query. Only the first result is
        // stored, so every caller gets the same cached list.
        if (networkList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NetworkDao targetDao = daoSession.getNetworkDao();
            List<Network> networkListNew = targetDao._queryContact_NetworkList(id);
            synchronized (this) {
                if (networkList == null) {
                    networkList = networkListNew;
                }
            }
        }
        return networkList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNetworkList() {
        networkList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Get the array of Cynolin networks, if the networks are in the DB we will find them in this contact some
     * networks will be normal networks and other will be InApps networks.
     *
     * @return The array of Cynolin networks (UppTalk and linked).
     */
    public List<Network> getCynolinNetworks() {
        // This stays null when no network matches, so callers get null rather than an empty list.
        ArrayList<Network> cynolinNetworks = null;
        List<Network> tmpArray = getNetworkList();

        for (Network network : tmpArray) {
            if (network.isUppTalk() || network.isLinkedToCynolin()) {
                if (cynolinNetworks == null) {
                    cynolinNetworks = new ArrayList<>();
                }
                // A linked network contributes the network it links to, not itself. The contains
                // check keeps a target reached twice from appearing twice.
                Network cynolinNetwork = network.isUppTalk() ? network : network.getNetwork();

                if (!cynolinNetworks.contains(cynolinNetwork)) {
                    cynolinNetworks.add(cynolinNetwork);
                }
            }
        }

        return cynolinNetworks;
    }

    /**
     * Get the first Cynolin network.
     *
     * @return First Cynolin network, null if the contact don't have Cynolin networks.
     */
    public Network getCynolinNetwork() {
        Network cynolinNetwork = null;
        List<Network> cynolinNetworks = getCynolinNetworks();
        if (cynolinNetworks != null && cynolinNetworks.size() > 0) {
            cynolinNetwork = cynolinNetworks.get(0);
        }
        return cynolinNetwork;
    }

    /**
     * Search in the contact's Networks if we have the System network type.
     *
     * @return Network if found the System or null if not
     */
    public Network getAdsNetwork() {
        Network network = null;
        // Returns the first System network in list order.
        for (Network auxNetwork : getNetworkList()) {
            if (auxNetwork.isSystem()) {
                network = auxNetwork;
                break;
            }
        }
        return network;
    }

    /**
     * Find the network that has the passed idNetwork and return if found.
     *
     * @param idNetwork The ID of the network that need to fint.
     * @return The network, if we found, and null otherwise.
     */
    @DebugLog
    public Network getNetwork(String idNetwork) {
        Network network = null;
        if (idNetwork != null) {
            // The first network in list order that matches wins, either by its own id or through
            // its linked network. In the linked case the linked network is returned, not the one
            // holding the link.
            for (Network auxNetwork : getNetworkList()) {
                if (auxNetwork.getNetworkId().equals(idNetwork)) {
                    network = auxNetwork;
                    break;
                } else if (auxNetwork.isLinkedToCynolin()) {
                    if (auxNetwork.getNetwork().getNetworkId().equals(idNetwork)) {
                        network = auxNetwork.getNetwork();
                        break;
                    }
                }
            }
        }
        return network;
    }

    /**
     * A detached contact keeps whatever list is in memory, possibly null, instead of throwing as
     * getNetworkList would.
     */
    private void checkNetworksLoaded() {
        if (myDao == null) {
            return;
        }
        if (networkList == null) {
            getNetworkList();
        }
    }

    public boolean hasNetworks() {
        checkNetworksLoaded();
        return networkList != null && networkList.size() > 0;
    }

    /**
     * Add a network to the contact.
     *
     * @param network The network to add.
     */
    public void addNetwork(Network network) {
        // An attached contact loads its stored networks first, so the new one joins them instead
        // of starting an empty list. The change is in memory only.
        checkNetworksLoaded();
        if (networkList == null) {
            synchronized (this) {
                if (networkList == null) {
                    networkList = new ArrayList<>();
                }
            }
        }
        if (!networkList.contains(network)) {
            networkList.add(network);
        }
    }

    public boolean isUppTalk() {
        boolean isUpp = false;
        for (Network network : getNetworkList()) {
            if (network.isUppTalk() || network.isLinkedToCynolin()) {
                isUpp = true;
                break;
            }
        }
        return isUpp;
    }

    public boolean isReachable() {
        boolean isReachable = false;
        for (Network network : getNetworkList()) {
            if (network.isPhoneOrPlusNumber()) {
                isReachable = true;
                break;
            }
        }
        return isReachable;
    }

    public boolean isSystem() {
        boolean isSystem = false;
        for (Network network : getNetworkList()) {
            if (network.isSystem()) {
                isSystem = true;
                break;
            }
        }
        return isSystem;
    }

    public boolean isSavedInNativeAgenda() {
        // Only a positive id counts as saved; a null, zero or negative id does not.
        return id != null && id > 0;
    }

    /**
     * Return if some of the networks are uppTalk networks and has the same network as the jid
     * passed.
     *
     * @param netJid The String with the JID of the other user.
     * @return true if network is correct, false otherwise.
     */
    public boolean matchWithAnyCynolinNetwork(final String netJid) {
        boolean matched = false;
        // isUppTalk uses the same test as getCynolinNetworks, so the list iterated below is
        // non-null. Ids are compared ignoring case.
        if (!TextUtils.isEmpty(netJid) && this.isUppTalk()) {
            for (Network net : getCynolinNetworks()) {
                if (netJid.compareToIgnoreCase(net.getNetworkId()) == 0) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * Counts only phone or email networks of the in-memory list, without loading it.
     */
    private int countNativeNetworks() {
        int count = 0;
        for (Network network : networkList) {
            if (network.isPhoneOrEmail()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies data from auxContact into this contact and returns which kind of merge happened.
     * auxContact's name must be non-null, and it always replaces this name.
     */
    public int merge(Contact auxContact) {
        int kindOfMerge = Contact.NO_MERGED;
        String nameAuxContact = auxContact.name;
        String avatarAuxContact = auxContact.avatar;

        if (!nameAuxContact.equals(this.name)) {
            this.name = nameAuxContact;
            kindOfMerge = Contact.MERGED_NAME;
        }

        if (!TextUtils.isEmpty(avatarAuxContact) && !avatarAuxContact.equals(this.avatar)) {
            // An avatar that is a web URL is kept. A missing or non-URL avatar is replaced by a
            // non-empty, different one from auxContact.
            if (this.avatar == null || !Patterns.WEB_URL.matcher(this.avatar).matches()) {
                this.avatar = avatarAuxContact;
                kindOfMerge = Contact.MERGED_NAME;
            }
        }

        List<Network> networkAuxContact = auxContact.getNetworkList();
        checkNetworksLoaded();

        // here we have to check if there are more networks than the others
        // or if they are different
        // if so, we will update the list of netowkrs, but we mark this merge as a
        //  Contact.MERGED_NETWORK merge
        if (networkList == null || countNativeNetworks() != auxContact.countNativeNetworks()) {
            kindOfMerge = Contact.MERGED_NETWORK;
        } else {
            boolean equals;
            // One-way check: every network of auxContact needs a local one with the same id and
            // label. Extra local networks that are not phone or email go unnoticed.
            for (Network auxNetwork : networkAuxContact) {
                equals = false;
                for (Network network : networkList) {
                    if (auxNetwork.getNetworkId().equals(network.getNetworkId())) {
                        if (auxNetwork.getLabel() == network.getLabel()) {
                            equals = true;
                            break;
                        }
                    }
                }
                if (!equals) {
                    kindOfMerge = Contact.MERGED_NETWORK;
                    break;
                }
            }
        }

        // the networks differ from the other contact's,
        // so we need to synch this local contact
        if (kindOfMerge == Contact.MERGED_NETWORK) {
            synchronized (this) {
                // The list object of auxContact is taken over, not copied. The assignment is under
                // the same lock used by getNetworkList and resetNetworkList.
                this.networkList = networkAuxContact;
            }
        }

        return kindOfMerge;
    }

    /**
     * Compare two Contact databases, and say if they are refering to the same database element.
     *
     * @param o The other database element.
     * @return True if both are the same, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (this == o) {
            equals = true;
        } else if (o instanceof Contact) {
            Contact contact = (Contact) o;
            // Equality is by id only. Two contacts with null ids are equal.
            if (this.id == contact.id || this.id != null && this.id.equals(contact.id)) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Contacts cannot be used in hash-based sets or as map keys, since this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "ID ==> " + this.id + ", NAME ==> " + this.name + ", FAVORITE ==> " + this.favorite +
                ", AVATAR ==> " + this.avatar;
    }
}
