/*
 * Represents a contact with its list of networks and writes it to a Parcel. The scalar fields go
 * first and the network list last, and the list is rebuilt through Network.CREATOR. Equality and
 * hashCode depend only on id. nameComparator orders contacts by name with a Collator.
 */
package com.cynolin.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class Contact implements Parcelable {

    private long id;

    private String name;

    private boolean blocked;

    private String status;

    private ArrayList<Network> networks;

    private long lastUpdated;

    private Contact() {
        this.networks = new ArrayList<Network>();
        this.status = "";
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, the blocked byte, status,
     * lastUpdated, then the typed list. readTypedList fills the empty list created just before it.
     */
    public Contact(Parcel src) {
        this.id = src.readLong();
        this.name = src.readString();
        // blocked comes back true only for byte 1, which is the value writeToParcel writes for
        // true.
        this.blocked = src.readByte()==1;
        this.status = src.readString();
        this.lastUpdated = src.readLong();

        this.networks = new ArrayList<Network>();
        src.readTypedList(this.networks, Network.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.id);
        out.writeString(this.name);
        out.writeByte((byte)(this.blocked ? 1 : 0));
        out.writeString(this.status);
        out.writeLong(this.lastUpdated);
        out.writeTypedList(this.networks);
    }

    public static final Parcelable.Creator<Contact> CREATOR =
            new Parcelable.Creator<Contact>() {

                @Override
                public Contact createFromParcel(Parcel source) {
                    return new Contact(source);
                }

                @Override
                public Contact[] newArray(int size) {
                    return new Contact[size];
                }

            };

    /**
     * The unique id.
     */
    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(o instanceof Contact)) return false;
        if(this == o) return true;

        Contact contact = (Contact)o;
        // Two contacts with the same id are equal whatever their names or networks. Otherwise
        // Object.equals decides, and it is already false here because this != o.
        if(this.id == contact.getId()) return true;

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, so equal ids give
        // equal hashes. For example, id (1L<<32)|5 gives 1 ^ 5 = 4.
        return (int)(this.id ^ (this.id >>> 32));
    }

    @Override
    public String toString() {
        return this.name + " ("+this.id+")";
    }

    public static final Comparator<Contact> nameComparator = new Comparator<Contact>() {
        // Collator.getInstance takes the default locale once, when the comparator is created.
        // compare passes both names straight to it, so the order follows that locale's collation.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Contact contact1, Contact contact2) {
            return collator.compare(contact1.getName(), contact2.getName());
        }
    };
}
