/*
 * Flattens an Offerwall into an Android Parcel and rebuilds it, wrapping the instance so it can go
 * wherever a Parcelable is expected. writeToParcel starts write with a fresh identity set, and
 * CREATOR starts read with a fresh identity map. Each object is tagged with its identity hash, so
 * an instance met twice is written once and read back as the same object. read must take values in
 * exactly the order write emits them: identity, presence marker, icon id, visibility flag, name,
 * text.
 */
package com.cynolin.utils.offerwalls;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Offerwall$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.utils.offerwalls.Offerwall> {

  private com.cynolin.utils.offerwalls.Offerwall offerwall$$0;
  /**
   * Android finds this field by name to rebuild the wrapper from a Parcel.
   */
  public static final Creator$$11 CREATOR = new Creator$$11();

  public Offerwall$$Parcelable(com.cynolin.utils.offerwalls.Offerwall offerwall$$2) {
    offerwall$$0 = offerwall$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    com.cynolin.utils.offerwalls.Offerwall$$Parcelable.write(offerwall$$0, parcel$$0, flags, new HashSet<Integer>());
  }

  /**
   * An instance already in the set gets only its identity int written. A null offerwall hashes to
   * 0 and writes the marker -1. The click listener is never written, so a rebuilt offerwall has
   * none.
   */
  public static void write(com.cynolin.utils.offerwalls.Offerwall offerwall$$1, Parcel parcel$$1, int flags, Set<Integer> set$$0) {
    int identity$$0 = System.identityHashCode(offerwall$$1);
    parcel$$1.writeInt(identity$$0);
    if (!set$$0.contains(identity$$0)) {
      set$$0.add(identity$$0);
      if (offerwall$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(offerwall$$1.getIconId());
        // Booleans travel as ints, and read takes only 1 as true.
        parcel$$1.writeInt(offerwall$$1.isShowOfferwall() ? 1 : 0);
        parcel$$1.writeString(offerwall$$1.getName());
        parcel$$1.writeString(offerwall$$1.getText());
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.cynolin.utils.offerwalls.Offerwall getParcel() {
    return offerwall$$0;
  }

  public static com.cynolin.utils.offerwalls.Offerwall read(Parcel parcel$$3, Map<Integer, Object> map$$0) {
    com.cynolin.utils.offerwalls.Offerwall offerwall$$3;
    int identity$$1 = parcel$$3.readInt();
    // A known identity means no marker or fields follow, so the cached instance is reused. A null
    // cached under a non-zero identity means that object is still being built, which is reported
    // as a loop.
    if (map$$0.containsKey(identity$$1)) {
      offerwall$$3 = (com.cynolin.utils.offerwalls.Offerwall) map$$0.get(identity$$1);
      if (offerwall$$3 == null && identity$$1 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else if(parcel$$3.readInt() == -1) {
      offerwall$$3 = null;
      map$$0.put(identity$$1, null);
    } else {
      // The null placeholder marks this identity as in progress until the real instance replaces
      // it on the next line.
      map$$0.put(identity$$1, null);
      offerwall$$3 = new com.cynolin.utils.offerwalls.Offerwall();
      map$$0.put(identity$$1, offerwall$$3);
      offerwall$$3.setIconId(parcel$$3.readInt());
      offerwall$$3.setShowOfferwall(parcel$$3.readInt() == 1);
      offerwall$$3.setName(parcel$$3.readString());
      offerwall$$3.setText(parcel$$3.readString());
    }
    return offerwall$$3;
  }

  public static final class Creator$$11 implements Parcelable.Creator<Offerwall$$Parcelable> {
    @Override
    public Offerwall$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new com.cynolin.utils.offerwalls.Offerwall$$Parcelable(com.cynolin.utils.offerwalls.Offerwall$$Parcelable.read(parcel$$2, new HashMap<Integer, Object>()));
    }

    @Override
    public Offerwall$$Parcelable[] newArray(int size$$0) {
      return new com.cynolin.utils.offerwalls.Offerwall$$Parcelable[size$$0];
    }
  }
}
