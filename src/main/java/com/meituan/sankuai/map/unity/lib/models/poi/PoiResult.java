/*
 * Holds one page of POI search results: the matched POIs, the total record count and the
 * coordinate system of the returned points. Gson or the setters fill it, and Android Parcel copies
 * it between components. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: count, then the list, then the coordinate type.
 */
package com.meituan.sankuai.map.unity.lib.models.poi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

/**
 * poi查询结果
 */

@Keep
public class PoiResult implements Parcelable {

    private List<POI> pois;//搜索poi结果
	private int count;//响应的总记录数量
	private String ret_coordtype;// 返回的坐标系（"gcj02"、"gcj02ll","bd09ll"、"bd09","wgs84ll"、"wgs84"）

	public PoiResult() {
	}

    /**
     * Reads back what writeToParcel wrote, in the same order; a list written as null comes back as
     * null rather than as an empty list.
     */
    protected PoiResult(Parcel in) {
        count = in.readInt();
        pois = in.createTypedArrayList(POI.CREATOR);
        ret_coordtype = in.readString();
    }

    public static final Creator<PoiResult> CREATOR = new Creator<PoiResult>() {
        @Override
        public PoiResult createFromParcel(Parcel in) {
            return new PoiResult(in);
        }

        @Override
        public PoiResult[] newArray(int size) {
            return new PoiResult[size];
        }
    };

    public List<POI> getPois() {
        return pois;
    }

    public void setPois(List<POI> pois) {
        this.pois = pois;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "PoiResult{" +
                "count=" + count +
                ", pois=" + pois +
                ", ret_coordtype=" + ret_coordtype +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without also changing the constructor shifts every later read; for
        // example, the int count would be taken from the list header.
        dest.writeInt(count);
        dest.writeTypedList(pois);
        dest.writeString(ret_coordtype);
    }
}
