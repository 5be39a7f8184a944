/*
 * Converts Participant entities to and from an Android Parcel through static write and read
 * methods. The nested GroupChat goes through GroupChat$$Parcelable and the Network through
 * Network$$Parcelable, all sharing one identity set or map. An instance is therefore encoded once
 * per parcel, and reference loops resolve to the same object. Field order in read must mirror
 * write exactly.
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
public class Participant$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.database.entities.Participant> {

    private com.cynolin.database.entities.Participant participant;

    public Participant$$Parcelable(com.cynolin.database.entities.Participant participant) {
        this.participant = participant;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(participant, parcel, flags, new HashSet<Integer>());
    }

    /**
     * Layout: identity, presence marker, then groupChatId, role, group chat, networkId, optional
     * id, and finally the network.
     */
    public static void write(Participant participant, Parcel parcel, int flags, Set<Integer> identitySet) {
        int identity = System.identityHashCode(participant);
        parcel.writeInt(identity);
        // An instance written earlier in this pass is sent as its identity int only.
        if (identitySet.contains(identity)) {
            return;
        }
        identitySet.add(identity);
        if (participant == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(participant.getGroupChatId());
            parcel.writeInt(participant.getRole());
            // getGroupChat and getNetwork may load through the DAO session if the cached relation
            // key does not match the stored id.
            GroupChat$$Parcelable.write(participant.getGroupChat(), parcel, flags, identitySet);
            parcel.writeLong(participant.getNetworkId());
            if (participant.getId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(participant.getId());
            }
            Network$$Parcelable.write(participant.getNetwork(), parcel, flags, identitySet);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Participant getParcel() {
        return participant;
    }

    public static final Creator$$6 CREATOR = new Creator$$6();

    /**
     * Reads the identity, reuses a known instance from identityMap, or otherwise builds a new
     * Participant. The instance is registered before its fields are read, so nested reads can
     * refer back to it.
     */
    public static Participant read(Parcel parcel, Map<Integer, Object> identityMap) {
        Participant participant;
        int participantId;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            participant = (Participant) identityMap.get(identity);
            if (participant == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            participantId = parcel.readInt();
            if (participantId == -1) {
                participant = null;
                identityMap.put(identity, null);
            } else {
                identityMap.put(identity, null);
                participant = new Participant();
                identityMap.put(identity, participant);
                participant.setGroupChatId(parcel.readLong());
                participant.setRole(parcel.readInt());
                GroupChat groupChat = GroupChat$$Parcelable.read(parcel, identityMap);
                // setGroupChat and later setNetwork overwrite groupChatId and networkId with the
                // related objects' ids, replacing the values just read.
                participant.setGroupChat(groupChat);
                participant.setNetworkId(parcel.readLong());
                // The participantId variable is reused here as the presence flag for the nullable
                // id: a negative flag means no long follows.
                participantId = parcel.readInt();
                Long id;
                if (participantId < 0) {
                    id = null;
                } else {
                    id = parcel.readLong();
                }
                participant.setId(id);
                Network network = Network$$Parcelable.read(parcel, identityMap);
                participant.setNetwork(network);
            }
        }
        return participant;
    }

    public static final class Creator$$6 implements Parcelable.Creator<Participant$$Parcelable> {
        @Override
        public Participant$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level decode starts with an empty identity map.
            return new Participant$$Parcelable(read(parcel, new HashMap<Integer, Object>()));
        }

        @Override
        public Participant$$Parcelable[] newArray(int size) {
            return new Participant$$Parcelable[size];
        }
    }
}
