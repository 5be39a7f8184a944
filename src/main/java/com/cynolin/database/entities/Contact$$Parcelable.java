/*
 * Flattens a Contact into an Android Parcel and rebuilds it, using each object's identity hash so
 * that a repeated reference is written only once and restored from a shared map. write emits the
 * identity, then a null or present marker, then avatarSync, name, an optional id, avatar and
 * favorite, and read must consume them in exactly that order. The platform reaches read through
 * CREATOR and write through writeToParcel.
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

public class Contact$$Parcelable implements Parcelable, ParcelWrapper<Contact> {

    private Contact contact$$0;

    public static final Contact$$Parcelable.Creator$$0 CREATOR = new Contact$$Parcelable.Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<Contact$$Parcelable> {

        public Contact$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh map for each top-level read keeps identity lookups scoped to this one
            // parcel.
            return new Contact$$Parcelable(Contact$$Parcelable.read(parcel, new HashMap()));
        }

        public Contact$$Parcelable[] newArray(int size) {
            return new Contact$$Parcelable[size];
        }

    }

    public Contact$$Parcelable(Contact contact$$2) {
        this.contact$$0 = contact$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        Contact$$Parcelable.write(this.contact$$0, parcel$$0, flags, new HashSet());
    }

    public static void write(Contact contact$$2, Parcel parcel$$0, int flags, Set<Integer> identitySet$$0) {
        int identity$$0 = System.identityHashCode(contact$$2);
        parcel$$0.writeInt(identity$$0);
        // An identity already in the set writes nothing beyond the int above, and the reader
        // resolves it from its map instead.
        if (!identitySet$$0.contains(identity$$0)) {
            identitySet$$0.add(identity$$0);
            if (contact$$2 == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeLong(contact$$2.getAvatarSync());
                parcel$$0.writeString(contact$$2.getName());
                // id is a nullable Long, so -1 marks it absent and 1 means a long follows; read
                // accepts any marker of 0 or more as present.
                if (contact$$2.getId() == null) {
                    parcel$$0.writeInt(-1);
                } else {
                    parcel$$0.writeInt(1);
                    parcel$$0.writeLong(contact$$2.getId().longValue());
                }
                parcel$$0.writeString(contact$$2.getAvatar());
                parcel$$0.writeInt(((contact$$2.isFavorite())) ? 1 : 0);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public Contact getParcel() {
        return this.contact$$0;
    }

    public static Contact read(Parcel parcel$$0, Map<Integer, Object> identityMap$$0) {
        int entry$$0 = parcel$$0.readInt();
        Contact contact$$1;
        if (identityMap$$0.containsKey(entry$$0)) {
            contact$$1 = (Contact) identityMap$$0.get(entry$$0);
            // A null stored under a nonzero identity is rejected, while identity 0, from a null
            // contact written earlier, simply yields null.
            if ((contact$$1 == null) && (entry$$0 != 0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else if (parcel$$0.readInt() == -1) {
            contact$$1 = null;
            identityMap$$0.put(entry$$0, null);
        } else {
            // The null placeholder is replaced by the new object before its fields are read, so a
            // later reference to the same identity gets this instance.
            identityMap$$0.put(entry$$0, null);
            Contact contact$$0 = new Contact();
            identityMap$$0.put(entry$$0, contact$$0);
            contact$$0.setAvatarSync(parcel$$0.readLong());
            contact$$0.setName(parcel$$0.readString());
            Long long$$0 = (Long) null;
            if (parcel$$0.readInt() >= 0) {
                long$$0 = parcel$$0.readLong();
            }
            contact$$0.setId(long$$0);
            contact$$0.setAvatar(parcel$$0.readString());
            // favorite is written as 1 or 0, and only 1 reads back as true.
            contact$$0.setFavorite(parcel$$0.readInt() == 1);
            contact$$1 = contact$$0;
        }
        return contact$$1;
    }

}
