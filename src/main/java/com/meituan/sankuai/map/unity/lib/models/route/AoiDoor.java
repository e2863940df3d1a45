/*
 * Carries a door record (mid, coord string, data version) between Android components through a
 * Parcel and turns the coord string into a map LatLng on demand. The three strings are written and
 * read in the same order; the LatLng is never parcelled and is rebuilt lazily by getLatlng.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

@Keep
public class AoiDoor implements Parcelable {
    private String mid;
    private String coord;
    private String data_version;
    private LatLng doorLatlng;

    public AoiDoor(Parcel in) {
        this.mid = in.readString();
        this.coord = in.readString();
        this.data_version = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.coord);
        dest.writeString(this.data_version);
    }

    public static final Creator<AoiDoor> CREATOR = new Creator<AoiDoor>() {
        @Override
        public AoiDoor createFromParcel(Parcel source) {
            return new AoiDoor(source);
        }

        @Override
        public AoiDoor[] newArray(int size) {
            return new AoiDoor[size];
        }
    };

    public String getMid() {
        return mid;
    }

    public LatLng getLatlng() {
        // Parses coord through MapUtils.strToLatlng only while the cache is null, so a null parse
        // result is parsed again on each later call.
        if(doorLatlng == null) {
            doorLatlng = MapUtils.strToLatlng(coord);
        }
        return doorLatlng;
    }
}
