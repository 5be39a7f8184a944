/*
 * Flattens SkuDetails into an Android Parcel and rebuilds it under Parceler's ParcelWrapper
 * contract. It runs alone, through writeToParcel and CREATOR, or from Inventory's wrapper, which
 * shares its identity set and map so a listing reached twice is written once. All fields are
 * strings except the long price in micros.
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

public class SkuDetails$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.payments.util.SkuDetails> {

  private com.cynolin.payments.util.SkuDetails skuDetails$$0;

  public SkuDetails$$Parcelable(com.cynolin.payments.util.SkuDetails skuDetails$$2) {
    skuDetails$$0 = skuDetails$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new set per call limits identity sharing to this write.
    write(skuDetails$$0, parcel$$0, flags, new HashSet<Integer>());
  }

  /**
   * Writes the identity, a -1/1 null flag, then the fields in declaration order; read() takes them back in the same order.
   */
  public static void write(com.cynolin.payments.util.SkuDetails skuDetails$$1, Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
    // A null listing has identity 0 and is written as 0 then -1.
    int identity$$0 = System.identityHashCode(skuDetails$$1);
    parcel$$1.writeInt(identity$$0);
    // A repeated identity writes only the int, and read() hands back the instance it built
    // earlier.
    if (!identitySet$$0.contains(identity$$0)) {
      identitySet$$0.add(identity$$0);
      if (skuDetails$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeString(skuDetails$$1.mItemType);
        parcel$$1.writeString(skuDetails$$1.mSku);
        parcel$$1.writeString(skuDetails$$1.mType);
        parcel$$1.writeString(skuDetails$$1.mPrice);
        // The price in micros goes out as a long, so read() must use readLong at this same
        // position or every later string shifts.
        parcel$$1.writeLong(skuDetails$$1.mPriceAmountMicros);
        parcel$$1.writeString(skuDetails$$1.mPriceCurrencyCode);
        parcel$$1.writeString(skuDetails$$1.mTitle);
        parcel$$1.writeString(skuDetails$$1.mDescription);
        parcel$$1.writeString(skuDetails$$1.mJson);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.cynolin.payments.util.SkuDetails getParcel() {
    return skuDetails$$0;
  }

  public static com.cynolin.payments.util.SkuDetails read(Parcel parcel$$2, Map<Integer, Object> identityMap$$0) {
    com.cynolin.payments.util.SkuDetails skuDetails$$3;
    int identity$$1 = parcel$$2.readInt();
    // A seen identity returns the earlier instance. A null under a non-zero identity marks an
    // object still being built, which throws.
    if (identityMap$$0.containsKey(identity$$1)) {
      skuDetails$$3 = (com.cynolin.payments.util.SkuDetails) identityMap$$0.get(identity$$1);
      if (skuDetails$$3 == null && identity$$1 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else if (parcel$$2.readInt() == -1) {
      skuDetails$$3 = null;
      identityMap$$0.put(identity$$1, null);
    } else {
      // The placeholder and then the instance are registered before the field reads.
      identityMap$$0.put(identity$$1, null);
      skuDetails$$3 = new com.cynolin.payments.util.SkuDetails();
      identityMap$$0.put(identity$$1, skuDetails$$3);
      // The fields are read in write()'s exact order; a field added to SkuDetails must go into
      // both methods at the same position.
      skuDetails$$3.mItemType = parcel$$2.readString();
      skuDetails$$3.mSku = parcel$$2.readString();
      skuDetails$$3.mType = parcel$$2.readString();
      skuDetails$$3.mPrice = parcel$$2.readString();
      skuDetails$$3.mPriceAmountMicros = parcel$$2.readLong();
      skuDetails$$3.mPriceCurrencyCode = parcel$$2.readString();
      skuDetails$$3.mTitle = parcel$$2.readString();
      skuDetails$$3.mDescription = parcel$$2.readString();
      skuDetails$$3.mJson = parcel$$2.readString();
    }
    return skuDetails$$3;
  }

  public static final Creator$$12 CREATOR = new Creator$$12();

  public static final class Creator$$12 implements Parcelable.Creator<SkuDetails$$Parcelable> {
    @Override
    public SkuDetails$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each rebuild gets its own identity map.
      return new SkuDetails$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
    }

    @Override
    public SkuDetails$$Parcelable[] newArray(int size$$0) {
      return new SkuDetails$$Parcelable[size$$0];
    }
  }
}
