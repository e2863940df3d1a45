/*
 * Parcelable pair of strings, a colour and a name, exposed only through getters. It is parceled
 * colour first, then name, and read back in that same order. toString gives a debug form.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TransitInfo implements Parcelable {

    /**
     * Rebuilds instances through the protected parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<TransitInfo> CREATOR = new Creator<TransitInfo>() {
        @Override
        public TransitInfo createFromParcel(Parcel in) {
            return new TransitInfo(in);
        }

        @Override
        public TransitInfo[] newArray(int size) {
            return new TransitInfo[size];
        }
    };

    public String getColour() {
        return colour;
    }

    public String getName() {
        return name;
    }

    private String colour;

    private String name;

    /**
     * The read order must match writeToParcel, colour then name, or the two values swap.
     */
    protected TransitInfo(Parcel in) {

        colour = in.readString();
        name = in.readString();
    }

    public TransitInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(colour);
        dest.writeString(name);
    }

    @Override
    public String toString() {
        return "TransitInfo{" +
                "colour='" + colour + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
