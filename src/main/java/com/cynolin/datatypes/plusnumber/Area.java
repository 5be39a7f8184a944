/*
 * Parcelable model of a phone-number area: a country, a line type, a display name and an optional
 * area code. The nested Type enum parcels itself by ordinal, and Area writes and reads its four
 * fields in a fixed order so it can be passed through a Parcel. equals and hashCode use the same
 * four fields.
 */
package com.cynolin.datatypes.plusnumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import hugo.weaving.DebugLog;

public class Area implements Parcelable {

    public enum Type implements Parcelable {
        LANDLINE, MOBILE, LANDLINE_MOBILE;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Writes the ordinal, so the order of the constants is part of the parcel format;
            // reordering them changes what existing parcels decode to.
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {

            @Override
            public Type createFromParcel(final Parcel source) {
                // An int outside 0..2 makes this array lookup throw
                // ArrayIndexOutOfBoundsException.
                return Type.values()[source.readInt()];
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }

        };
    }

    /**
     * These int codes start at 1 while Type ordinals start at 0, e.g. TYPE_MOBILE is 2 but
     * MOBILE.ordinal() is 1, so the two numberings cannot be swapped.
     */
    public static final int TYPE_LANDLINE = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_LANDLINE_MOBILE = 3;

    private Country country;
    private String name;
    private String code;
    private Type lineType;


    public Area(final Country country, final Type lineType, final String name){
        // Leaves the area code null.
        this(country, lineType, name, null);
    }

    @DebugLog
    public Area(final Country country, final Type lineType, final String name, final String areaCode) {
        this.country = country;
        this.name = name;
        this.lineType = lineType;
        this.code = areaCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order must match the private Parcel constructor: country, name, line type, code.
        dest.writeParcelable(country, flags);
        dest.writeString(name);
        dest.writeParcelable(lineType, flags);
        dest.writeString(code);
    }

    public static final Parcelable.Creator<Area> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Area>() {

        @Override
        public Area createFromParcel(final Parcel in, final ClassLoader loader) {
            return new Area(in, loader);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }

    });


    private Area(final Parcel in, final ClassLoader loader) {
        // Falls back to this class's own loader when the creator passes none, for the nested
        // readParcelable calls.
        final ClassLoader cl = (loader == null)? getClass().getClassLoader() : loader;
        this.country = in.readParcelable(cl);
        this.name = in.readString();
        this.lineType = in.readParcelable(cl);
        this.code = in.readString();
    }

    public Country getCountry() {
        return country;
    }

    @DebugLog
    public void setCountry(final Country countryCode) {
        this.country = countryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Type getLineType() {
        return lineType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String areaCode) {
        this.code = areaCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Area that = (Area) o;
        // country and name must be non-null or this throws NullPointerException; Country does not
        // override equals, so countries match only when they are the same instance; code may be
        // null on both sides.
        return country.equals(that.country) &&
                name.equals(that.name) &&
                lineType == that.lineType &&
                (code == null ? that.code == null : code.equals(that.code));
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiplier of 31; lineType and code
        // count as 0 when null.
        int result = country.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + ((lineType != null)? lineType.hashCode() : 0);
        result = 31 * result + ((code != null)? code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null code prints as "null", e.g. "Berlin (null)".
        return name + " (" + code + ")";
    }

}
