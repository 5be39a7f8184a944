/*
 * Wraps a Network entity as an Android Parcelable and converts it to and from a Parcel. The static
 * write and read methods handle a fixed sequence of primitive values. That sequence includes the
 * parent network, which goes through this same class, and the contact, which goes through
 * Contact$$Parcelable. The writer tracks an identity set and the reader an identity map, shared
 * across those nested calls, so an instance reached twice is encoded once. Each top-level
 * writeToParcel and createFromParcel call starts with an empty set or map.
 */
package com.cynolin.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class Network$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.database.entities.Network> {

    /**
     * The wrapped entity, returned unchanged by getParcel; it may be null, which write encodes as
     * a -1 marker.
     */
    private com.cynolin.database.entities.Network network;

    public Network$$Parcelable(com.cynolin.database.entities.Network network) {
        this.network = network;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity set per top-level write means instances are only deduplicated within
        // this one parcel.
        write(network, parcel, flags, new HashSet<Integer>());
    }

    /**
     * Emits the identity hash first, then a 1/-1 presence marker, then the fields in a fixed order
     * that read must consume in exactly the same order. Nullable Long fields are written as a
     * presence int (-1 or 1) followed by the long only when present.
     */
    public static void write(Network network, Parcel parcel, int flags, Set<Integer> identitySet) {
        int identity = System.identityHashCode(network);
        parcel.writeInt(identity);
        // An instance already written in this pass contributes only its identity int; the reader
        // finds it in its identity map instead of expecting fields.
        if (identitySet.contains(identity)) {
            return;
        }
        identitySet.add(identity);
        if (network == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(network.getSyncTimestamp());
            if (network.getContactId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(network.getContactId());
            }
            parcel.writeInt(network.getSmsLeft());
            parcel.writeInt(network.isInvited() ? 1 : 0);
            parcel.writeInt(network.getLabel());
            parcel.writeInt(network.getType());
            if (network.getParentId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(network.getParentId());
            }
            // The parent network and the contact are obtained through getNetwork and getContact,
            // which may load from the DAO session when their cached key does not match the id
            // field.
            write(network.getNetwork(), parcel, flags, identitySet);
            Contact$$Parcelable.write(network.getContact(), parcel, flags, identitySet);
            parcel.writeString(network.getName());
            parcel.writeString(network.getNetworkId());
            if (network.getId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(network.getId());
            }
            parcel.writeInt(network.getSecondsLeft());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Network getParcel() {
        return network;
    }

    public static final Creator$$5 CREATOR = new Creator$$5();

    /**
     * Reverses write: reads the identity int, then either reuses an already-built instance from
     * identityMap or reads the marker and the fields in write order.
     */
    public static Network read(Parcel parcel, Map<Integer, Object> identityMap) {
        Network network;
        int networkId;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            network = (Network) identityMap.get(identity);
            // A stored null is accepted only for identity 0, which is what System.identityHashCode
            // returns for a null reference.
            if (network == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            networkId = parcel.readInt();
            if (networkId == -1) {
                network = null;
                identityMap.put(identity, null);
            } else {
                // The null placeholder is replaced with the new, still-empty instance before any
                // field is read. A nested read that meets the same identity, such as a parent
                // loop, therefore gets this object back rather than recursing.
                identityMap.put(identity, null);
                network = new Network();
                identityMap.put(identity, network);
                network.setSyncTimestamp(parcel.readLong());
                int presence = parcel.readInt();
                Long contactId;
                if (presence < 0) {
                    contactId = null;
                } else {
                    contactId = parcel.readLong();
                }
                network.setContactId(contactId);
                network.setSmsLeft(parcel.readInt());
                network.setInvited(parcel.readInt() == 1);
                network.setLabel(parcel.readInt());
                network.setType(parcel.readInt());
                presence = parcel.readInt();
                Long parentId;
                if (presence < 0) {
                    parentId = null;
                } else {
                    parentId = parcel.readLong();
                }
                network.setParentId(parentId);
                // The parent is read through this same method, so it shares identityMap and can
                // resolve back to an ancestor already being built.
                Network network_network = read(parcel, identityMap);
                network.setNetwork(network_network);
                Contact contact = Contact$$Parcelable.read(parcel, identityMap);
                network.setContact(contact);
                network.setName(parcel.readString());
                network.setNetworkId(parcel.readString());
                // Same presence-flag decoding as for contactId: a negative flag means no long
                // follows and the id stays null.
                presence = parcel.readInt();
                Long id;
                if (presence < 0) {
                    id = null;
                } else {
                    id = parcel.readLong();
                }
                network.setId(id);
                network.setSecondsLeft(parcel.readInt());
            }
        }
        return network;
    }

    public static final class Creator$$5 implements Parcelable.Creator<Network$$Parcelable> {
        @Override
        public Network$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel is decoded with its own empty identity map, matching the fresh set used
            // on write.
            return new Network$$Parcelable(read(parcel, new HashMap<Integer, Object>()));
        }

        @Override
        public Network$$Parcelable[] newArray(int size) {
            return new Network$$Parcelable[size];
        }
    }
}
