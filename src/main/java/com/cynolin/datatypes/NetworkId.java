/*
 * Holds one contact identity on a network (user id, username, photo, type code and int flags) and
 * converts it to and from four forms. The forms are a Bundle through toBundle and fromBundle, a
 * Parcel through writeToParcel and CREATOR, a database row read through a Cursor in columnNames
 * order, and ContentValues for writing back. Each form carries a different subset of fields, so a
 * value survives a round trip only if both directions of that form handle it. The no-arg and short
 * constructors set unknown ids to -1, enabled to 1 and the other flags to 0. equals treats a
 * string that is null on either side as matching.
 */
package com.cynolin.datatypes;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynolin.utils.logs.Log;

public class NetworkId implements Parcelable {

    /**
     * Row key from the _id column. The no-arg and short constructors set it to -1, and
     * toContentValues never writes it.
     */
    long dbId;
    long uuid;
    String username;
    boolean pref;
    /**
     * toString also names codes 11 ADVERTISEMENT, 12 FAVOURITE and 13 CYNOLIN_PLUS.
     */
    int networkType;    // 1-TELEPHONY, 2-CYNOLIN, 3-FACEBOOK
    String networkUserId;
    String alias;
    String photoUri;
    String extraInfo;
    /**
     * These flags are stored as ints. isFavourite and isCynolinSync treat only 1 as true, so a
     * stored 2 reads as false.
     */
    int enabled;
    int cynolinSync;
    int blocked;
    int role;
    int favourite;
    String sipAddress = null;
    /**
     * These initializers also run before the Parcel constructor and fromBundle overwrite the
     * fields, so "-1" and "allowed" hold only where no form supplies a value.
     */
    private String maxSeconds = "-1";
    private String maxAmountSms = "-1";
    private String statusCallType = "allowed";
    private String statusMessage = "allowed";
    private String addressType = "ip";
    private String transportType = "ip";
    /**
     * Android finds this creator by the field name CREATOR when it unparcels a NetworkId, and it
     * rebuilds the object through the private Parcel constructor.
     */
    public final static Parcelable.Creator<NetworkId> CREATOR = new Creator<NetworkId>() {
        public NetworkId[] newArray(int size) {
            return new NetworkId[size];
        }
        public NetworkId createFromParcel(Parcel source) {
            return new NetworkId(source);
        }
    };



    public String getSipAddress() {
        return sipAddress;
    }
    /**
     * Carries only these ten fields. alias, enabled, blocked, favourite, cynolinSync, extraInfo,
     * sipAddress and the status/address/transport fields do not survive a round trip.
     */
    public Bundle toBundle() {
        // Each key string here must match the one read back in fromBundle, or the value is lost on
        // the return trip.
        Bundle extras = new Bundle();
        extras.putLong("nid_dbid", dbId);
        extras.putLong("nid_uuid", uuid);
        extras.putString("nid_username", username);
        extras.putBoolean("nid_pref", pref);
        extras.putInt("nid_type", networkType);
        extras.putString("nid_id", networkUserId);
        extras.putString("nid_photoUri", photoUri);
        extras.putString("max_amount_sms", maxAmountSms);
        extras.putString("max_seconds", maxSeconds);
        extras.putInt("role", role);
        return extras;
    }

    /**
     * A missing key yields the Bundle default: 0 for the longs and ints, false for pref and null
     * for the strings. For example, an empty Bundle sets dbId to 0 rather than -1 and maxSeconds
     * to null rather than "-1". Fields not read here keep whatever this instance already held.
     */
    public void fromBundle(Bundle b) {
        dbId = b.getLong("nid_dbid");
        uuid = b.getLong("nid_uuid");
        username  = b.getString("nid_username");
        pref = b.getBoolean("nid_pref");
        networkType = b.getInt("nid_type");
        networkUserId = b.getString("nid_id");
        photoUri = b.getString("nid_photoUri");
        maxAmountSms = b.getString("max_amount_sms");
        maxSeconds = b.getString("max_seconds");
        role = b.getInt("role");
    }

    public NetworkId() {
        super();
        alias = null;
        dbId = -1;
        uuid =-1;
        username = null;
        pref = false;
        networkType = -1;
        networkUserId = null;
        photoUri = null;
        role = 0;
        enabled = 1;
        cynolinSync = 0;
        blocked = 0;
        favourite = 0;
    }

    public NetworkId(long _dbId, long _uuid, String _username, boolean _pref, int _type, String _userId, String _photoUri) {
        super();
        dbId = _dbId;
        uuid = _uuid;
        username = _username;
        pref = _pref;
        networkType = _type;
        networkUserId = _userId;
        photoUri = _photoUri;
        role = 0;
        enabled = 1;
        cynolinSync = 0;
        blocked = 0;
        favourite = 0;
    }

    public NetworkId(String _username, String _userId, int _role, int _networkType) {
        super();

        networkUserId = _userId;
        username = _username;
        role = _role;
        enabled = 1;
        cynolinSync = 0;
        blocked = 0;
        favourite = 0;
        dbId = -1;
        uuid = -1;
        pref = false;
        networkType = _networkType;
        photoUri = null;
    }

    /**
     * The sync id goes into uuid, not dbId, and dbId stays -1.
     */
    public NetworkId(long _dbSyncId, String _username, String _userId, int _role, int _networkType) {
        super();
        networkUserId = _userId;
        username = _username;
        role = _role;
        enabled = 1;
        cynolinSync = 0;
        blocked = 0;
        favourite = 0;
        dbId = -1;
        uuid = _dbSyncId;
        pref = false;
        networkType = _networkType;
        photoUri = null;
    }

    /**
     * Reads columns by position 0 through 10 in columnNames order, so the query's projection must
     * list them in exactly that order. pref is true only when the column holds 1. With a null
     * cursor nothing is set, so fields keep Java defaults (0, null, false) rather than the no-arg
     * values of -1 and enabled 1.
     */
    public NetworkId(Cursor c) {
        super();
        if (c != null) {
            setDbId(c.getLong(0));
            setUuid(c.getLong(1));
            setUsername(c.getString(2));
            setPref(c.getInt(3) == 1);
            setNetworkType(c.getInt(4));
            setNetworkUserId(c.getString(5));
            setPhotoUri(c.getString(6));
            setEnabled(c.getInt(7));
            setCynolinSync(c.getInt(8));
            setBlocked(c.getInt(9));
            setFavourite(c.getInt(10));
        }
    }

    public NetworkId(Bundle b) {
        super();
        fromBundle(b);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, and a change on one side must
     * be mirrored on the other or every later value shifts. role, alias and the status, address
     * and transport fields are not in the parcel, so role comes back 0, alias null and those
     * strings keep their initial values.
     */
    private NetworkId(Parcel in) {
        super();
        dbId = in.readLong();
        uuid = in.readLong();
        username = in.readString();
        if (in.readInt() == 1) pref = true;
        else pref = false;
        enabled = in.readInt();
        cynolinSync = in.readInt();
        blocked = in.readInt();
        favourite = in.readInt();
        networkType = in.readInt();
        networkUserId = in.readString();
        photoUri = in.readString();
        extraInfo = in.readString();
        sipAddress = in.readString();
        maxAmountSms = in.readString();
        maxSeconds = in.readString();
    }

    public String getNetworkUserId() {
        return networkUserId;
    }

    public void setNetworkUserId(String userId) {
        this.networkUserId = userId;
    }

    public boolean isPref() {
        return pref;
    }

    public void setPref(boolean pref) {
        this.pref = pref;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Codes outside the switch give an empty label. For example, uuid 7, type 2, username "bob",
     * user id "b1" and no SIP address yield "7:CYNOLIN:bob:b1:null".
     */
    @Override
    public String toString() {
        String type="";
        switch(this.networkType) {
        case 1:
            type="TELEPHONY";
            break;
        case 2:
            type="CYNOLIN";
            break;
        case 3:
            type="FACEBOOK";
            break;
        case 11:
            type="ADVERTISEMENT";
            break;
        case 12:
            type="FAVOURITE";
            break;
        case 13:
        	type="CYNOLIN_PLUS";
        	break;
        }
        return uuid +":"+ type +":"+username+":"+networkUserId+":"+getSipAddress();
    }

    public void setExtraInfo(String extra) {
        extraInfo = extra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public int getBlocked() {
        return blocked;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getFavourite() {
        return favourite;
    }

    public boolean isFavourite() {
        return favourite == 1;
    }

    public void setCynolinSync(int cynolinSync) {
        this.cynolinSync = cynolinSync;
    }

    public int getCynolinSync() {
        return cynolinSync;
    }

    public boolean isCynolinSync() {
        return cynolinSync == 1;
    }

    /**
     * Each string field is compared only when both sides have it, so null on either side counts as
     * a match. The flag/type block marks a difference when any one of its five values differs.
     */
    @Override
    public boolean equals(Object o) {
        // Subclass instances also pass this test. Only the fields checked below are compared, so
        // dbId, uuid, role, sipAddress and the limits never affect the result. For example, two
        // ids with null usernames and the same flags but different uuids compare equal.
        if (o instanceof NetworkId) {
            boolean eq = true;
            NetworkId nid = (NetworkId)o;

            //Aqui se comprueban los campos que pueden estar dados en un NetworkId
            //Si alguno de ellos es diferente se consideraran distintos
            if (this.username != null && nid.username != null) {
                if (!username.equals(nid.getUsername())) {
                    eq = false;
                }
            }

            if (this.networkUserId != null && nid.networkUserId != null) {
                if (!networkUserId.equals(nid.networkUserId)) {
                    eq = false;
                }
            }

            if (this.extraInfo != null && nid.extraInfo != null) {
                if (!extraInfo.equals(nid.extraInfo)) {
                    eq = false;
                }
            }

            if (this.photoUri != null && nid.photoUri != null) {
                if (!photoUri.equals(nid.photoUri)) {
                    eq = false;
                }
            }

            if (pref != nid.pref || cynolinSync != nid.cynolinSync || blocked != nid.blocked || favourite != nid.favourite || networkType != nid.networkType) {
                eq = false;
            }

            return eq;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the layout the Parcel constructor reads back. pref
        // travels as int 1 or 0.
        dest.writeLong(dbId);
        dest.writeLong(uuid);
        dest.writeString(username);
        if (pref) dest.writeInt(1);
        else dest.writeInt(0);
        dest.writeInt(enabled);
        dest.writeInt(cynolinSync);
        dest.writeInt(blocked);
        dest.writeInt(favourite);
        dest.writeInt(networkType);
        dest.writeString(networkUserId);
        dest.writeString(photoUri);
        dest.writeString(extraInfo);
        dest.writeString(sipAddress);
        dest.writeString(maxAmountSms);
        dest.writeString(maxSeconds);

    }

    /**
     * This order is the positional contract the Cursor constructor relies on: index 0 is _id and
     * index 10 is favourite.
     */
    public static String[] columnNames() {
        return new String[] {"_id", "uuid", "nombre", "pref", "networkType", "networkUserId", "photo", "enabled", "cynolinSync", "blocked", "favourite"};
    }

    /**
     * Writes every column from columnNames except _id, so this path never sets the row key. Null
     * strings go in through putNull, so an update sets those columns to SQL NULL instead of
     * leaving their old values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uuid",this.getUuid());
        if (this.getUsername() != null)
            values.put("nombre", this.getUsername());
        else
            values.putNull("nombre");
        // SQLite stores the boolean as 1 or 0, which the Cursor constructor's check for 1 turns
        // back into pref.
        values.put("pref", this.isPref());
        values.put("networkType", this.getNetworkType());
        if(this.getNetworkUserId() != null)
            values.put("networkUserId", this.getNetworkUserId());
        else
            values.putNull("networkUserId");
        if(this.getPhotoUri() != null)
            values.put("photo", this.getPhotoUri());
        else
            values.putNull("photo");

        values.put("favourite", this.getFavourite());
        values.put("enabled", this.getEnabled());
        values.put("blocked", this.getBlocked());
        values.put("cynolinSync", this.getCynolinSync());

        return values;
    }

    /**
     * Behaves the same as the Cursor constructor, including leaving Java defaults when the cursor
     * is null.
     */
    public static NetworkId fromCursor(Cursor c) {
        return new NetworkId(c);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getMaxSeconds() {
        return maxSeconds;
    }
    public void setMaxSeconds(String maxSeconds) {
        this.maxSeconds = maxSeconds;
    }
    public void setMaxAmountSms(String maxAmountSms) {
        this.maxAmountSms = maxAmountSms;
    }
    public String getMaxAmountSms() {
        return maxAmountSms;
    }
    public void setStatusCallType(String statusCall) {
        Log.d("set","settypestatuscall type "+statusCall);
        this.statusCallType = statusCall;
    }
    public String getStatusCallType() {
        return statusCallType;
    }
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
    public String getStatusMessage() {
        return statusMessage;
    }
    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }
    public String getTransportType() {
        return transportType;
    }
    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }
    public int getRole() {
        return role;
    }
}
