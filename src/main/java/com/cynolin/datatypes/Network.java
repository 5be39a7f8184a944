/*
 * Describes one network entry belonging to a contact and writes it to a Parcel. An optional parent
 * network is nested inside and written recursively with writeParcelable. Equality and hashCode use
 * id and key together, so two entries with the same id but different keys are different. toString
 * builds a colon-separated debug line and puts a label on type values that have a case.
 */
package com.cynolin.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class Network implements Parcelable {
    long rowId = -1;
    long id = -1;
    long contactId = -1;
    long createdAt = 0;
    String address = null;
    int priority = 0;
    int type = -1;
    String key = null;
    String label = null;
    String extra;
    String displayName = null;
    int state = 0;
    private long lastSeen;
    private long lastSync;

    private Network parentNetwork = null;


    private String callPolicy = "allowed";


    private String smsPolicy = "allowed";


    private String callAddressType = "ip";


    private String smsAddressType = "ip";

    private String provider = "";

    public Network(){

    }
    /**
     * Reads in exactly the order writeToParcel writes. The parent is read last with this class's
     * loader so the nested Network can be rebuilt, and it comes back null if null was written.
     */
    private Network(Parcel source){
        rowId = source.readLong();
        id = source.readLong();
        contactId = source.readLong();
        createdAt = source.readLong();
        address = source.readString();
        priority = source.readInt();
        type = source.readInt();
        key = source.readString();
        label = source.readString();
        extra = source.readString();
        displayName = source.readString();
        provider = source.readString();
        lastSeen = source.readLong();
        lastSync = source.readLong();
        parentNetwork = source.readParcelable(Network.class.getClassLoader());

    }

    @Override
    public String toString() {
        // A type value with no case below leaves the label empty. For example, id 5, type 99,
        // address "a", key null and displayName "b" give "5::a:null:b".
        String strType = "";

        switch (type) {
            case 1:
                strType = "TELEPHONY";
                break;
            case 2:
                strType = "CYNOLIN";
                break;
            case 13:
                strType = "CYNOLIN_PLUS";
                break;
            case 11:
                strType = "ADVERTISEMENT";
                break;
            case 10:
                strType = "EMAIL";
                break;
            case 3:
                strType = "FACEBOOK";
                break;
            case 12:
                strType = "FAVOURITE";
                break;
        }

        return id+":"+strType+":"+address+":"+key+":"+displayName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if(o != null && o instanceof Network){
            Network other = (Network)o;
            // Both id and key must match. A null key on this object gives false without looking at
            // the other key.
            result = (this.id == other.id) && (this.key != null && this.key.equals(other.key));
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Combines id and key with the usual factor of 31, and a null key adds 0. Entries that
        // equals treats as equal share id and key, so they hash the same.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 3;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(rowId);
        out.writeLong(id);
        out.writeLong(contactId);
        out.writeLong(createdAt);
        out.writeString(address);
        out.writeInt(priority);
        out.writeInt(type);
        out.writeString(key);
        out.writeString(label);
        out.writeString(extra);
        out.writeString(displayName);
        out.writeString(provider);
        out.writeLong(lastSeen);
        out.writeLong(lastSync);
        // writeParcelable writes the class name ahead of the data. That lets readParcelable in the
        // constructor recreate the parent, and the same flags are passed down to it.
        out.writeParcelable(parentNetwork, flags);
    }
    /**
     * createFromParcel hands the Parcel to the private constructor, and newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>(){
        @Override
        public Network createFromParcel(Parcel source) {
            return new Network(source);
        }
        @Override
        public Network[] newArray(int size) {
            return new Network[size];
        }
    };

}
