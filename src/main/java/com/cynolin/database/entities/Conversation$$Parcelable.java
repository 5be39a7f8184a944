/*
 * Flattens a Conversation into an Android Parcel and rebuilds it, along with the GroupChat,
 * Contact, Message and LastCall objects it points to, using the Parceler library's ParcelWrapper
 * contract. write and read must walk the same fields in the same order, because the parcel holds
 * only a sequence of ints, longs and nested blocks and carries no field names. Both pass one
 * identity collection through the nested write and read calls of the related types. An object
 * reached twice is therefore written once and comes back as one shared instance.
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

public class Conversation$$Parcelable
    implements Parcelable, ParcelWrapper<com.cynolin.database.entities.Conversation>
{

    /**
     * Android finds this static CREATOR field by name when it rebuilds the wrapper from a parcel.
     */
    public static final Creator$$1 CREATOR = new Creator$$1();

    private com.cynolin.database.entities.Conversation conversation$$0;

    public Conversation$$Parcelable(com.cynolin.database.entities.Conversation conversation$$2) {
        conversation$$0 = conversation$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity set for each top-level write means duplicate detection covers only
        // objects reachable from this one conversation.
        write(conversation$$0, parcel, flags, new HashSet<Integer>());
    }

    public static void write(com.cynolin.database.entities.Conversation conversation$$1, Parcel parcel, int flags, Set<Integer> identitySet) {
        // Every record starts with the object's identity hash; System.identityHashCode(null) is 0,
        // so a null reference writes 0.
        int id = System.identityHashCode(conversation$$1);
        parcel.writeInt(id);
        // Only the first sighting of an identity writes a body; a repeat writes the identity int
        // alone, and read resolves it from its map.
        if (!identitySet.contains(id)) {
            identitySet.add(id);
            // -1 marks a null object; read checks this marker only for an identity it has not met
            // yet.
            if (conversation$$1 == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Each nullable Long goes out as a presence int (-1 absent, 1 present), followed
                // by the long only when present; e.g. groupChatId 7 writes 1 then 7L, while null
                // writes just -1.
                if (conversation$$1.getGroupChatId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(conversation$$1.getGroupChatId());
                }
                // Calling getGroupChat and the other relation getters here may load the related
                // entity through the DAO. It throws DaoException when the conversation is detached
                // and its cached relation no longer matches its key.
                GroupChat$$Parcelable.write(conversation$$1.getGroupChat(), parcel, flags, identitySet);
                if (conversation$$1.getContactId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(conversation$$1.getContactId());
                }
                parcel.writeInt(conversation$$1.getUnreadMessage());
                Contact$$Parcelable.write(conversation$$1.getContact(), parcel, flags, identitySet);
                if (conversation$$1.getId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(conversation$$1.getId());
                }
                if (conversation$$1.getLastMessageId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(conversation$$1.getLastMessageId());
                }
                Message$$Parcelable.write(conversation$$1.getMessage(), parcel, flags, identitySet);
                if (conversation$$1.getLastCallId() == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeLong(conversation$$1.getLastCallId());
                }
                LastCall$$Parcelable.write(conversation$$1.getLastCall(), parcel, flags, identitySet);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.cynolin.database.entities.Conversation getParcel() {
        return conversation$$0;
    }

    /**
     * Mirrors write step by step; identityMap maps each identity int already read to its object,
     * or to null while no object exists for it yet.
     */
    public static com.cynolin.database.entities.Conversation read(Parcel parcel, Map<Integer, Object> identityMap) {
        int id = parcel.readInt();
        com.cynolin.database.entities.Conversation conversation$$3;
        // A repeated identity returns the instance already built, so shared references stay
        // shared; identity 0 maps to null and is let through.
        if (identityMap.containsKey(id)) {
            conversation$$3 = (com.cynolin.database.entities.Conversation) identityMap.get(id);
            // a null placeholder for a non-null identity means the instance is still being built
            if (conversation$$3 == null && id != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else if (parcel.readInt() == -1) {
            conversation$$3 = null;
            identityMap.put(id, null);
        } else {
            // The instance is stored under its identity before any field is read, so nested blocks
            // that refer back to this conversation find it instead of reading a second copy.
            identityMap.put(id, null);
            conversation$$3 = new com.cynolin.database.entities.Conversation();
            identityMap.put(id, conversation$$3);
            int int$$0 = parcel.readInt();
            Long long$$0;
            // A negative presence int means the writer skipped the long, so no readLong may happen
            // here or every later field would be read from the wrong offset.
            if (int$$0 < 0) {
                long$$0 = null;
            } else {
                long$$0 = parcel.readLong();
            }
            conversation$$3.setGroupChatId(long$$0);
            com.cynolin.database.entities.GroupChat groupChat = GroupChat$$Parcelable.read(parcel, identityMap);
            // setGroupChat replaces the groupChatId set above with the nested object's id, or with
            // null when that object is null. It also marks the relation resolved, so getGroupChat
            // will not reload it.
            conversation$$3.setGroupChat(groupChat);
            int int$$2 = parcel.readInt();
            Long long$$1;
            if (int$$2 < 0) {
                long$$1 = null;
            } else {
                long$$1 = parcel.readLong();
            }
            conversation$$3.setContactId(long$$1);
            int unreadMessage = parcel.readInt();
            conversation$$3.setUnreadMessage(unreadMessage);
            com.cynolin.database.entities.Contact contact = Contact$$Parcelable.read(parcel, identityMap);
            conversation$$3.setContact(contact);
            int int$$3 = parcel.readInt();
            Long long$$2;
            if (int$$3 < 0) {
                long$$2 = null;
            } else {
                long$$2 = parcel.readLong();
            }
            conversation$$3.setId(long$$2);
            int int$$4 = parcel.readInt();
            Long long$$3;
            if (int$$4 < 0) {
                long$$3 = null;
            } else {
                long$$3 = parcel.readLong();
            }
            conversation$$3.setLastMessageId(long$$3);
            com.cynolin.database.entities.Message message = Message$$Parcelable.read(parcel, identityMap);
            conversation$$3.setMessage(message);
            int int$$5 = parcel.readInt();
            Long long$$4;
            if (int$$5 < 0) {
                long$$4 = null;
            } else {
                long$$4 = parcel.readLong();
            }
            conversation$$3.setLastCallId(long$$4);
            com.cynolin.database.entities.LastCall lastCall = LastCall$$Parcelable.read(parcel, identityMap);
            conversation$$3.setLastCall(lastCall);
        }
        return conversation$$3;
    }

    public static final class Creator$$1 implements Parcelable.Creator<Conversation$$Parcelable> {

        @Override
        public Conversation$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read starts from an empty map, matching the empty set that
            // writeToParcel uses.
            return new Conversation$$Parcelable(read(in, new HashMap<Integer, Object>()));
        }

        @Override
        public Conversation$$Parcelable[] newArray(int size) {
            return new Conversation$$Parcelable[size];
        }
    }

}
