/*
 * Flattens an Inventory into an Android Parcel and rebuilds it under Parceler's ParcelWrapper
 * contract. writeToParcel starts write with an empty identity set, and CREATOR starts read with an
 * empty identity map. Both pass that same set or map to the SkuDetails and Purchase wrappers for
 * every map value, so an object met twice is written in full once and afterwards only as its
 * identity. read must take back exactly the sequence write produced: identity, null flag, SKU map,
 * then purchase map.
 */
package com.cynolin.payments.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Inventory$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.payments.util.Inventory> {

  /**
   * The wrapped inventory. getParcel returns this same reference, so the wrapper and its caller
   * share one instance.
   */
  private com.cynolin.payments.util.Inventory inventory$$0;

  public Inventory$$Parcelable(com.cynolin.payments.util.Inventory inventory$$2) {
    inventory$$0 = inventory$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh set on each call means identities are shared only within this one parcel write.
    write(inventory$$0, parcel$$0, flags, new HashSet<Integer>());
  }

  /**
   * Writes the identity, a -1/1 null flag, then each map as its size (-1 for null) followed by key/value pairs; the values go through their own wrappers, so a listing or purchase shared with the Product is written once.
   */
  public static void write(com.cynolin.payments.util.Inventory inventory$$1, Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
    // System.identityHashCode(null) is 0, so a null inventory goes out as 0 followed by -1.
    int identity$$0 = System.identityHashCode(inventory$$1);
    parcel$$1.writeInt(identity$$0);
    // When the identity is already in the set, only the int above is written, and read() resolves
    // it from its identity map.
    if (!identitySet$$0.contains(identity$$0)) {
      identitySet$$0.add(identity$$0);
      if (inventory$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        if (inventory$$1.mSkuMap == null) {
          parcel$$1.writeInt(-1);
        } else {
          // A size of 0 and a size of -1 differ: read() builds an empty HashMap for 0 and leaves
          // the field null for -1.
          parcel$$1.writeInt(inventory$$1.mSkuMap.size());
          for (Map.Entry<String, com.cynolin.payments.util.SkuDetails> entry$$0 : inventory$$1.mSkuMap.entrySet()) {
            parcel$$1.writeString(entry$$0.getKey());
            SkuDetails$$Parcelable.write(entry$$0.getValue(), parcel$$1, flags$$0, identitySet$$0);
          }
        }
        if (inventory$$1.mPurchaseMap == null) {
          parcel$$1.writeInt(-1);
        } else {
          parcel$$1.writeInt(inventory$$1.mPurchaseMap.size());
          for (Map.Entry<String, com.cynolin.payments.util.Purchase> entry$$1 : inventory$$1.mPurchaseMap.entrySet()) {
            parcel$$1.writeString(entry$$1.getKey());
            Purchase$$Parcelable.write(entry$$1.getValue(), parcel$$1, flags$$0, identitySet$$0);
          }
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.cynolin.payments.util.Inventory getParcel() {
    return inventory$$0;
  }

  public static com.cynolin.payments.util.Inventory read(Parcel parcel$$2, Map<Integer, Object> identityMap$$0) {
    com.cynolin.payments.util.Inventory inventory$$3;
    int identity$$1 = parcel$$2.readInt();
    // An identity already seen in this read returns the instance built earlier and reads no
    // fields.
    if (identityMap$$0.containsKey(identity$$1)) {
      inventory$$3 = (com.cynolin.payments.util.Inventory) identityMap$$0.get(identity$$1);
      // A null stored under identity 0 is the null inventory. A null under any other identity is
      // the pending placeholder of an object still being built, so reading stops.
      if (inventory$$3 == null && identity$$1 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else if (parcel$$2.readInt() == -1) {
      inventory$$3 = null;
      identityMap$$0.put(identity$$1, null);
    } else {
      // The placeholder and then the real instance are registered before any map is read, so a
      // value referring back to this identity gets the instance.
      identityMap$$0.put(identity$$1, null);
      inventory$$3 = new com.cynolin.payments.util.Inventory();
      identityMap$$0.put(identity$$1, inventory$$3);
      int size$$1 = parcel$$2.readInt();
      java.util.HashMap<String, com.cynolin.payments.util.SkuDetails> skuMap$$0 = null;
      if (size$$1 >= 0) {
        skuMap$$0 = new java.util.HashMap<String, com.cynolin.payments.util.SkuDetails>();
        for (int i$$0 = 0; i$$0 < size$$1; i$$0++) {
          String key$$0 = parcel$$2.readString();
          skuMap$$0.put(key$$0, SkuDetails$$Parcelable.read(parcel$$2, identityMap$$0));
        }
      }
      // This replaces the HashMap the no-argument constructor made; it does not merge into it.
      // After a -1 size the field is null.
      inventory$$3.mSkuMap = skuMap$$0;
      int size$$2 = parcel$$2.readInt();
      java.util.HashMap<String, com.cynolin.payments.util.Purchase> purchaseMap$$0 = null;
      if (size$$2 >= 0) {
        purchaseMap$$0 = new java.util.HashMap<String, com.cynolin.payments.util.Purchase>();
        for (int i$$1 = 0; i$$1 < size$$2; i$$1++) {
          String key$$1 = parcel$$2.readString();
          purchaseMap$$0.put(key$$1, Purchase$$Parcelable.read(parcel$$2, identityMap$$0));
        }
      }
      inventory$$3.mPurchaseMap = purchaseMap$$0;
    }
    return inventory$$3;
  }

  /**
   * Android looks up the static CREATOR field by name to rebuild the wrapper from a Parcel.
   */
  public static final Creator$$14 CREATOR = new Creator$$14();

  public static final class Creator$$14 implements Parcelable.Creator<Inventory$$Parcelable> {
    @Override
    public Inventory$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each rebuild starts a new identity map, so instances are shared only within one parcel.
      return new Inventory$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
    }

    @Override
    public Inventory$$Parcelable[] newArray(int size$$0) {
      return new Inventory$$Parcelable[size$$0];
    }
  }
}
