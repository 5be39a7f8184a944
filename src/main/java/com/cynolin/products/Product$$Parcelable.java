/*
 * Wraps a Product so it can pass through an Android Parcel. It writes the SKU details, the SKU and
 * the inventory in a fixed order and reads them back in the same order, so read must mirror write
 * exactly. Each object is keyed by its identity hash and its fields are written only once; later
 * references write just the key and are resolved from a map on reading.
 */
package com.cynolin.products;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynolin.payments.util.Inventory$$Parcelable;
import com.cynolin.payments.util.SkuDetails$$Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$$Parcelable implements Parcelable, ParcelWrapper<com.cynolin.products.Product> {

  private com.cynolin.products.Product product;

  public Product$$Parcelable(com.cynolin.products.Product product$$2) {
    product = product$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(product, parcel$$0, flags, new HashSet<Integer>());
  }

  /**
   * Always writes the identity key first. The first time a key is seen, it writes -1 for null or 1
   * followed by details, SKU and inventory; a Product referenced twice writes its fields once and
   * only the key the second time.
   */
  public static void write(com.cynolin.products.Product product$$1, Parcel parcel$$1, int flags$$0, Set<Integer> output$$2) {
    int identity$$2 = System.identityHashCode(product$$1);
    parcel$$1.writeInt(identity$$2);
    if (!output$$2.contains(identity$$2)) {
      output$$2.add(identity$$2);
      if (product$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        com.cynolin.payments.util.SkuDetails details = product$$1.getDetails();
        SkuDetails$$Parcelable.write(details, parcel$$1, flags$$0, output$$2);
        parcel$$1.writeString(product$$1.getSku());
        com.cynolin.payments.util.Inventory inventory = product$$1.getInventory();
        Inventory$$Parcelable.write(inventory, parcel$$1, flags$$0, output$$2);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.cynolin.products.Product getParcel() {
    return product;
  }

  public static com.cynolin.products.Product read(Parcel parcel$$2, Map<Integer, Object> output$$3) {
    com.cynolin.products.Product product$$0;
    int identity$$1 = parcel$$2.readInt();
    // A key already in the map is a back-reference; a null entry under a non-zero key means that
    // object is still being built, which is reported as an instance loop.
    if (output$$3.containsKey(identity$$1)) {
      product$$0 = (com.cynolin.products.Product)output$$3.get(identity$$1);
      if (product$$0 == null && identity$$1 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else {
      if (parcel$$2.readInt() == -1) {
        product$$0 = null;
        output$$3.put(identity$$1, null);
      } else {
        // The new Product is registered under its key before its children are read, so children
        // that refer back to it resolve to this same instance.
        output$$3.put(identity$$1, null);
        com.cynolin.products.Product product$$1;
        product$$1 = new com.cynolin.products.Product();
        output$$3.put(identity$$1, product$$1);
        com.cynolin.payments.util.SkuDetails details = SkuDetails$$Parcelable.read(parcel$$2, output$$3);
        product$$1.setDetails(details);
        product$$1.setSku(parcel$$2.readString());
        com.cynolin.payments.util.Inventory inventory = Inventory$$Parcelable.read(parcel$$2, output$$3);
        product$$1.setInventory(inventory);
        product$$0 = product$$1;
      }
    }
    return product$$0;
  }

  public static final Creator$$10 CREATOR = new Creator$$10();

  public static final class Creator$$10 implements Parcelable.Creator<Product$$Parcelable> {
    @Override
    public Product$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Every unparcel starts with an empty identity map, so back-references resolve only within
      // one parcel.
      return new Product$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
    }
    @Override
    public Product$$Parcelable[] newArray(int size) {
      return new Product$$Parcelable[size];
    }
  }
}
