/*
 * Holds a plus number's digits, whether it is free or paid, and its Area, and carries all three
 * across Android Parcels. writeToParcel writes the string, then the Type, then the Area, and the
 * private Parcel constructor reads them back in that same order. Type is parceled as its ordinal.
 * equals and hashCode use all three fields and accept nulls in any of them.
 */
package com.cynolin.datatypes.plusnumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * A plus number offered by (or sent to) the plus service: its digits, whether it is free or must
 * be paid for, and the area it belongs to. toString gives the digits, which is what the number
 * spinner shows.
 */
public class Number implements Parcelable {

    /**
     * Parceled by ordinal, like Area.Type, so the constants must keep their order.
     */
    public enum Type implements Parcelable {
        FREE, PAYMENT;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(final Parcel source) {
                // An int outside the range of values() throws ArrayIndexOutOfBoundsException
                // rather than returning null.
                return Type.values()[source.readInt()];
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }

    private String value;
    private Type type;
    private Area area;

    /**
     * The value is filled in later, from the text of the number element.
     */
    public Number(final Area area, final Type type) {
        // Until setValue runs, the value is null, so toString also returns null.
        this(null, type, area);
    }

    public Number(final String value, final Type type, final Area area) {
        this.value = value;
        this.type = type;
        this.area = area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here must match the reads in the Parcel constructor, or the type and area get
        // read from the wrong bytes.
        dest.writeString(value);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(area, flags);
    }

    public static final Parcelable.Creator<Number> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Number>() {
        @Override
        public Number createFromParcel(final Parcel in, final ClassLoader loader) {
            return new Number(in, loader);
        }

        @Override
        public Number[] newArray(int size) {
            return new Number[size];
        }
    });

    private Number(final Parcel in, final ClassLoader loader) {
        // readParcelable needs a loader that can find the CREATORs of Type and Area, so a missing
        // loader falls back to the one that loaded this class.
        final ClassLoader cl = (loader == null) ? getClass().getClassLoader() : loader;
        this.value = in.readString();
        this.type = in.readParcelable(cl);
        this.area = in.readParcelable(cl);
    }

    public String getValue() {
        return value;
    }

    public void setValue(final CharSequence value) {
        // Any CharSequence is stored as its String form, and null clears the value.
        this.value = value != null ? value.toString() : null;
    }

    public Type getType() {
        return type;
    }

    public Area getArea() {
        return area;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Number that = (Number) o;
        // Type is compared with == because each enum constant is a single instance; value and area
        // go through a null-safe equals.
        return (value == null ? that.value == null : value.equals(that.value)) &&
                type == that.type &&
                (area == null ? that.area == null : area.equals(that.area));
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so a Number with all three fields null hashes to 0.
        int result = (value != null) ? value.hashCode() : 0;
        result = 31 * result + ((type != null) ? type.hashCode() : 0);
        result = 31 * result + ((area != null) ? area.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return value;
    }
}
