/*
 * Carries a list of Long values across a Parcel. writeToParcel writes the list, and CREATOR
 * rebuilds it through the private constructor, which reads the entries back in the same order into
 * a new ArrayList.
 */
package com.cynolin.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LongListParcelable implements Parcelable {

    private List<Long> longArrayList;

    public LongListParcelable(List<Long> longList) {
        this.longArrayList = longList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(longArrayList);
    }

    public static final Creator<LongListParcelable> CREATOR = new Creator<LongListParcelable>() {
        public LongListParcelable createFromParcel(Parcel in) {
            return new LongListParcelable(in);
        }

        public LongListParcelable[] newArray(int size) {
            return new LongListParcelable[size];
        }
    };

    private LongListParcelable(Parcel in) {
        longArrayList = new ArrayList<Long>();
        in.readList(longArrayList, null);
    }

    /**
     * Returns the held list itself, not a copy, so changes made by the caller show through.
     */
    public List<Long> getLongArrayList() {
        return longArrayList;
    }
}
