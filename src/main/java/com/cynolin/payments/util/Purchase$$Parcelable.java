/*
 * Flattens a Purchase into an Android Parcel and rebuilds it under Parceler's ParcelWrapper
 * contract. It runs either on its own, through writeToParcel and CREATOR, or from Inventory's
 * wrapper, which passes its own identity set and map so a purchase it reaches twice is written
 * once. The fields are strings, one long and ints, with no nested objects.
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

public class Purchase$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.payments.util.Purchase> {

  private com.cynolin.payments.util.Purchase purchase$$0;

  public Purchase$$Parcelable(com.cynolin.payments.util.Purchase purchase$$2) {
    purchase$$0 = purchase$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh set per call limits identity sharing to this single write.
    write(purchase$$0, parcel$$0, flags, new HashSet<Integer>());
  }

  /**
   * Writes the identity, a -1/1 null flag, then the fields in declaration order; read() takes them back in the same order.
   */
  public static void write(com.cynolin.payments.util.Purchase purchase$$1, Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
    // A null purchase has identity 0 and is written as 0 then -1.
    int identity$$0 = System.identityHashCode(purchase$$1);
    parcel$$1.writeInt(identity$$0);
    // A repeated identity writes only the int; read() returns the instance it already built for
    // it.
    if (!identitySet$$0.contains(identity$$0)) {
      identitySet$$0.add(identity$$0);
      if (purchase$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeString(purchase$$1.mItemType);
        parcel$$1.writeString(purchase$$1.mOrderId);
        parcel$$1.writeString(purchase$$1.mPackageName);
        parcel$$1.writeString(purchase$$1.mSku);
        // This is written with writeLong, so read() must use readLong at the same position. Any
        // mismatch in order or width shifts every later field.
        parcel$$1.writeLong(purchase$$1.mPurchaseTime);
        parcel$$1.writeInt(purchase$$1.mPurchaseState);
        parcel$$1.writeString(purchase$$1.mDeveloperPayload);
        parcel$$1.writeString(purchase$$1.mToken);
        parcel$$1.writeString(purchase$$1.mOriginalJson);
        parcel$$1.writeString(purchase$$1.mSignature);
        // The boolean goes out as 1 for true and 0 for false.
        parcel$$1.writeInt(purchase$$1.mIsAutoRenewing ? 1 : 0);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.cynolin.payments.util.Purchase getParcel() {
    return purchase$$0;
  }

  public static com.cynolin.payments.util.Purchase read(Parcel parcel$$2, Map<Integer, Object> identityMap$$0) {
    com.cynolin.payments.util.Purchase purchase$$3;
    int identity$$1 = parcel$$2.readInt();
    // A seen identity returns the earlier instance. A null under a non-zero identity is a
    // placeholder still pending, which throws.
    if (identityMap$$0.containsKey(identity$$1)) {
      purchase$$3 = (com.cynolin.payments.util.Purchase) identityMap$$0.get(identity$$1);
      if (purchase$$3 == null && identity$$1 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else if (parcel$$2.readInt() == -1) {
      purchase$$3 = null;
      identityMap$$0.put(identity$$1, null);
    } else {
      // The placeholder and then the real instance are registered before the fields are read, so
      // the identity resolves during the reads.
      identityMap$$0.put(identity$$1, null);
      purchase$$3 = new com.cynolin.payments.util.Purchase();
      identityMap$$0.put(identity$$1, purchase$$3);
      // The reads follow write()'s order one for one; adding a field means changing both methods
      // in the same position.
      purchase$$3.mItemType = parcel$$2.readString();
      purchase$$3.mOrderId = parcel$$2.readString();
      purchase$$3.mPackageName = parcel$$2.readString();
      purchase$$3.mSku = parcel$$2.readString();
      purchase$$3.mPurchaseTime = parcel$$2.readLong();
      purchase$$3.mPurchaseState = parcel$$2.readInt();
      purchase$$3.mDeveloperPayload = parcel$$2.readString();
      purchase$$3.mToken = parcel$$2.readString();
      purchase$$3.mOriginalJson = parcel$$2.readString();
      purchase$$3.mSignature = parcel$$2.readString();
      // Any value other than 1 reads as false.
      purchase$$3.mIsAutoRenewing = parcel$$2.readInt() == 1;
    }
    return purchase$$3;
  }

  public static final Creator$$13 CREATOR = new Creator$$13();

  public static final class Creator$$13 implements Parcelable.Creator<Purchase$$Parcelable> {
    @Override
    public Purchase$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each rebuild uses its own identity map.
      return new Purchase$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
    }

    @Override
    public Purchase$$Parcelable[] newArray(int size$$0) {
      return new Purchase$$Parcelable[size$$0];
    }
  }
}
