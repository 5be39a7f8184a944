/*
 * Flattens a LastCall into an Android Parcel and rebuilds it through the Parceler wrapper
 * contract. write emits an identity int, then either a -1 null marker or a 1 followed by the three
 * call positions and an optional id. read consumes the same sequence in the same order, so the two
 * methods must change together. A shared identity set on write and an identity map on read let an
 * instance already seen be written as just its identity and then resolved to the same object.
 */
package com.cynolin.database.entities;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class LastCall$$Parcelable
    implements Parcelable, ParcelWrapper<com.cynolin.database.entities.LastCall>
{

    /**
     * The wrapped entity, possibly null; getParcel hands it back unchanged.
     */
    private com.cynolin.database.entities.LastCall lastCall$$0;
    public final static Creator$$3 CREATOR = new Creator$$3();

    public LastCall$$Parcelable(com.cynolin.database.entities.LastCall lastCall$$1) {
        this.lastCall$$0 = lastCall$$1;
    }

    @Override
    public com.cynolin.database.entities.LastCall getParcel() {
        return lastCall$$0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A fresh identity set per top-level write means each LastCall in this parcel is written
        // in full at most once.
        write(lastCall$$0, parcel$$0, flags, new HashSet<Integer>());
    }

    public static void write(com.cynolin.database.entities.LastCall lastCall$$1, android.os.Parcel parcel$$0, int flags, java.util.Set<Integer> identitySet$$0) {
        int identity$$0 = System.identityHashCode(lastCall$$1);
        parcel$$0 .writeInt(identity$$0);
        // A repeated instance gets only its identity int, which read resolves from its map.
        if (!identitySet$$0 .contains(identity$$0)) {
            identitySet$$0 .add(identity$$0);
            if (lastCall$$1 == null) {
                // For a null entity, identityHashCode gives 0, so the stream is 0 then -1.
                parcel$$0 .writeInt((-1));
            } else {
                parcel$$0 .writeInt(1);
                // The order first, third, second must match the setter order in read.
                parcel$$0 .writeInt(lastCall$$1.getFirsCall());
                parcel$$0 .writeInt(lastCall$$1.getThirdCall());
                parcel$$0 .writeInt(lastCall$$1.getSecondCall());
                // Example: an id of 5 with calls 1, 2, 3 writes identity, 1, 1, 3, 2, 1, then the
                // long 5; a null id writes -1 and no long.
                if (lastCall$$1.getId() == null) {
                    parcel$$0 .writeInt((-1));
                } else {
                    parcel$$0 .writeInt(1);
                    parcel$$0 .writeLong(lastCall$$1.getId());
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.cynolin.database.entities.LastCall read(android.os.Parcel parcel$$1, Map<Integer, Object> identityMap$$0) {
        com.cynolin.database.entities.LastCall lastCall$$3;
        int int$$2 = parcel$$1 .readInt();
        if (identityMap$$0 .containsKey(int$$2)) {
            lastCall$$3 = (com.cynolin.database.entities.LastCall) identityMap$$0 .get(int$$2);
            // A null entry under a nonzero identity is the placeholder put below, meaning this
            // instance is still being built.
            if (lastCall$$3 == null && int$$2 != 0) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            if (parcel$$1 .readInt() == -1) {
                lastCall$$3 = null;
                identityMap$$0 .put(int$$2, null);
            } else {
                // The placeholder marks the identity as in progress before the real object
                // replaces it.
                identityMap$$0 .put(int$$2, null);
                com.cynolin.database.entities.LastCall lastCall$$2 = new com.cynolin.database.entities.LastCall();
                identityMap$$0 .put(int$$2, lastCall$$2);
                lastCall$$2 .setFirsCall(parcel$$1 .readInt());
                lastCall$$2 .setThirdCall(parcel$$1 .readInt());
                lastCall$$2 .setSecondCall(parcel$$1 .readInt());
                int int$$1 = parcel$$1 .readInt();
                java.lang.Long long$$0;
                // Any negative flag means no long follows, so the id stays null.
                if (int$$1 < 0) {
                    long$$0 = null;
                } else {
                    long$$0 = parcel$$1 .readLong();
                }
                lastCall$$2 .setId(long$$0);
                lastCall$$3 = lastCall$$2;
            }
        }
        return lastCall$$3;
    }

    public static final class Creator$$3
        implements Parcelable.Creator<LastCall$$Parcelable>
    {


        @Override
        public LastCall$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            // Each top-level parcel gets its own identity map, matching the fresh set used by
            // writeToParcel.
            return new LastCall$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
        }

        @Override
        public LastCall$$Parcelable[] newArray(int size) {
            return new LastCall$$Parcelable[size] ;
        }

    }

}
