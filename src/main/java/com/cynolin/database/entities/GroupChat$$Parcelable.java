/*
 * Writes a GroupChat's plain fields into an Android Parcel and reads them back in the same order,
 * following Parceler's ParcelWrapper contract. The conversation wrapper also calls the static
 * write and read with its shared identity set and map. A group chat referenced more than once in
 * one stream is therefore written once and read back as a single instance. The participant list
 * and DAO session are not part of the stream, so a rebuilt group chat is detached until a session
 * is set.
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

public class GroupChat$$Parcelable
    implements Parcelable, ParcelWrapper<com.cynolin.database.entities.GroupChat>
{

    public static final Creator$$2 CREATOR = new Creator$$2();

    private com.cynolin.database.entities.GroupChat groupChat$$0;

    public GroupChat$$Parcelable(com.cynolin.database.entities.GroupChat groupChat$$2) {
        groupChat$$0 = groupChat$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(groupChat$$0, parcel, flags, new HashSet<Integer>());
    }

    public static void write(com.cynolin.database.entities.GroupChat groupChat$$1, Parcel parcel, int flags, Set<Integer> identitySet) {
        // The record is the identity int, then -1 for null, or 1 followed by avatarSync, jid,
        // name, the id with its presence int, avatar and timeMuted.
        int id = System.identityHashCode(groupChat$$1);
        parcel.writeInt(id);
        if (!identitySet.contains(id)) {
            identitySet.add(id);
            if (groupChat$$1 == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // The two long fields are primitives and always written; the strings go through
                // writeString, which carries null itself, so they need no presence marker.
                parcel.writeLong(groupChat$$1.getAvatarSync());
                parcel.writeString(groupChat$$1.getJid());
                parcel.writeString(groupChat$$1.getName());
                if (groupChat$$1.getId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(groupChat$$1.getId());
                }
                parcel.writeString(groupChat$$1.getAvatar());
                parcel.writeLong(groupChat$$1.getTimeMuted());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.cynolin.database.entities.GroupChat getParcel() {
        return groupChat$$0;
    }

    /**
     * Any change to the field order in write must be made here too, or every later value is read
     * from the wrong offset.
     */
    public static com.cynolin.database.entities.GroupChat read(Parcel parcel, Map<Integer, Object> identityMap) {
        int id = parcel.readInt();
        com.cynolin.database.entities.GroupChat groupChat$$3;
        if (identityMap.containsKey(id)) {
            groupChat$$3 = (com.cynolin.database.entities.GroupChat) identityMap.get(id);
            // a null placeholder for a non-null identity means the instance is still being built
            if (groupChat$$3 == null && id != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else if (parcel.readInt() == -1) {
            groupChat$$3 = null;
            identityMap.put(id, null);
        } else {
            // Registering the new instance before reading its fields keeps identity lookups
            // consistent with the conversation reader that shares this map.
            identityMap.put(id, null);
            groupChat$$3 = new com.cynolin.database.entities.GroupChat();
            identityMap.put(id, groupChat$$3);
            long avatarSync = parcel.readLong();
            groupChat$$3.setAvatarSync(avatarSync);
            String jid = parcel.readString();
            groupChat$$3.setJid(jid);
            String name = parcel.readString();
            groupChat$$3.setName(name);
            int int$$0 = parcel.readInt();
            Long long$$0;
            if (int$$0 < 0) {
                long$$0 = null;
            } else {
                long$$0 = parcel.readLong();
            }
            groupChat$$3.setId(long$$0);
            String avatar = parcel.readString();
            groupChat$$3.setAvatar(avatar);
            long timeMuted = parcel.readLong();
            groupChat$$3.setTimeMuted(timeMuted);
        }
        return groupChat$$3;
    }

    public static final class Creator$$2 implements Parcelable.Creator<GroupChat$$Parcelable> {

        @Override
        public GroupChat$$Parcelable createFromParcel(Parcel in) {
            // A wrapper read on its own starts with a fresh map, so identities from other parcels
            // never match.
            return new GroupChat$$Parcelable(read(in, new HashMap<Integer, Object>()));
        }

        @Override
        public GroupChat$$Parcelable[] newArray(int size) {
            return new GroupChat$$Parcelable[size];
        }
    }

}
