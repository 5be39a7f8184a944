/*
 * Parcelable holder for a country code and an optional Number.Type, carried inside Area; the
 * single-argument constructor leaves the type null.
 */
package com.cynolin.datatypes.plusnumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class Country implements Parcelable {

    private String code;
    private com.cynolin.datatypes.plusnumber.Number.Type typePlusNumber;


	public Country(String code) {
		this.code = code;
	}

    public Country(String code, com.cynolin.datatypes.plusnumber.Number.Type typePlusNumber) {
        this.code = code;
        this.typePlusNumber = typePlusNumber;
    }


	public String getCode() {
		return code;
	}

    public com.cynolin.datatypes.plusnumber.Number.Type getTypePlusNumber() {
        return typePlusNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(code);
        // Must stay in step with the private Parcel constructor, which reads the code first and
        // then the type; a null type is written as null and comes back as null.
        dest.writeParcelable(typePlusNumber, flags);
    }

    public static final Parcelable.Creator<Country> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Country>() {

        @Override
        public Country createFromParcel(final Parcel in, final ClassLoader loader) {
            return new Country(in, loader);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }

    });


    private Country(Parcel in, ClassLoader classLoader) {
        // Uses this class's own loader when none is supplied.
        final ClassLoader loader = (classLoader != null)? classLoader : getClass().getClassLoader();
        this.code = in.readString();
        this.typePlusNumber = in.readParcelable(loader);
    }

	@Override
	public String toString() {
		// Shows only the code, e.g. "[Country : code = DE]"; the type is left out.
		return new StringBuilder("[Country : ").append("code = ").append(this.code).append("]").toString();
	}
	
}
