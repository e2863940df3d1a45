/*
 * Parcelable POI model with display helpers for distance and price. The Parcel constructor and
 * writeToParcel handle the same 21 fields in the same order. originalAddress, locationName, desc
 * and isTrafficPOI are not parcelled. A second constructor maps a NearbyPoi into this model. The
 * formatting getters recreate their transient DecimalFormat fields when they are null before using
 * them.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;

import java.text.DecimalFormat;

@Keep
public class POIDetail extends PoiBase implements Parcelable {

    public long id;

    public String name;

    public String originalAddress;

    public String locationName;

    public String cityName;

    /**
     * 是否为国外POI标志
     */
    public boolean isForeign;

    public String txpoiid;

    public String foreignName;

    public String frontImg;

    public String addr;

    public String backCateName;

    public double distance;

    /**
     * POI星级
     */
    public float star;

    public double avgPrice = 0;

    public double lowerPrice;

    public int cityId;

    public double longitude;

    public double latitude;

    public String jumpAndroid;

    public String poiId; // POI id

    public String poiType;

    public String poiFromType;

    /**
     * 入口位
     */
    public String entr_location;

    public String desc;
    /** Marked on the POIs of a nearby (traffic) list. */
    public boolean isTrafficPOI;

    /**
     * Transient, so these are excluded from serialization. The getters rebuild them whenever they
     * are found null.
     */
    private transient DecimalFormat distanceKMDecimalFormat = new DecimalFormat("#.#");
    private transient DecimalFormat distanceMDecimalFormat = new DecimalFormat("#");

    public POIDetail() {
    }

    /**
     * Reads must follow the exact order of writeToParcel. Adding, removing or reordering a field
     * on only one side shifts every later value.
     */
    protected POIDetail(Parcel in) {
        id = in.readLong();
        name = in.readString();
        foreignName = in.readString();
        isForeign = in.readByte() != 0;
        frontImg = in.readString();
        addr = in.readString();
        backCateName = in.readString();
        distance = in.readDouble();
        star = in.readFloat();
        avgPrice = in.readDouble();
        lowerPrice = in.readDouble();
        cityId = in.readInt();
        cityName = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        jumpAndroid = in.readString();
        entr_location = in.readString();
        txpoiid = in.readString();
        poiId = in.readString();
        poiType = in.readString();
        poiFromType = in.readString();
    }

    /**
     * Both callbacks delegate to helper methods: one builds a POI through the Parcel constructor,
     * the other allocates an empty array.
     */
    public static final Creator<POIDetail> CREATOR = new Creator<POIDetail>() {
        @Override
        public POIDetail createFromParcel(Parcel source) {
            return createPoi(source);
        }

        @Override
        public POIDetail[] newArray(int size) {
            return createPoiArray(size);
        }

        public POIDetail createPoi(Parcel source) {
            return new POIDetail(source);
        }

        public POIDetail[] createPoiArray(int size) {
            return new POIDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * avgPrice and cityId are parsed from strings, and a non-numeric value throws
     * NumberFormatException out of this constructor. addr is always empty here, and the id comes
     * from parseId.
     */
    public POIDetail(NearbyPoi poi) {
        this.name = poi.title;
        isForeign = CoordinateUtils.isForeignCoordinate(poi.lat,poi.lng);
        frontImg = poi.imageUrl;
        addr = "";
        backCateName = poi.subTitle2;
        star = poi.score;
        avgPrice = Double.parseDouble(poi.getAvgPrice());
        cityId = Integer.parseInt(poi.cityId);
        longitude = poi.lng;
        latitude = poi.lat;
        jumpAndroid = poi.iUrl;
        this.id = parseId(poi);
    }

    /**
     * Returns the item_id from valLab as an int. It returns 0 when valLab is null, the key is
     * absent, or reading it throws, and a 0 id makes isPdc false.
     */
    private int parseId(NearbyPoi poi) {
        try {
            if(poi.valLab != null && poi.valLab.has("item_id")){
               return  poi.valLab.get("item_id").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Distances of 1000 and above are shown in km with at most one decimal; smaller ones in whole
     * metres. For example, 1234 gives "1.2km" and 850 gives "850m".
     */
    public String getDistanceString() {

        if (distanceKMDecimalFormat == null) {
            distanceKMDecimalFormat = new DecimalFormat("#.#");
        }
        if (distanceMDecimalFormat == null) {
            distanceMDecimalFormat = new DecimalFormat("#");
        }

        if (distance >= 1000) {
            return distanceKMDecimalFormat.format(distance / 1000) + "km";
        } else {
            return distanceMDecimalFormat.format(distance) + "m";
        }
    }
    private transient DecimalFormat priceDecimalFormat = new DecimalFormat("#.##");

    /**
     * "#.##" keeps up to two decimals and drops trailing zeros: 25.5 gives "25.5" and 30.0 gives
     * "30".
     */
    public String getAvgPriceString() {
        if(priceDecimalFormat == null){
            priceDecimalFormat = new DecimalFormat("#.##");
        }
        return priceDecimalFormat.format(avgPrice);
    }
    public String getLowerPriceString() {
        if(priceDecimalFormat == null){
            priceDecimalFormat = new DecimalFormat("#.##");
        }
        return priceDecimalFormat.format(lowerPrice);
    }

    /**
     * True only for a positive id, so the 0 returned by parseId counts as false.
     */
    public boolean isPdc() {
        return id > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.foreignName);
        dest.writeByte(this.isForeign ? (byte) 1 : (byte) 0);
        dest.writeString(this.frontImg);
        dest.writeString(this.addr);
        dest.writeString(this.backCateName);
        dest.writeDouble(this.distance);
        dest.writeFloat(this.star);
        dest.writeDouble(this.avgPrice);
        dest.writeDouble(this.lowerPrice);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.jumpAndroid);
        dest.writeString(this.entr_location);
        dest.writeString(this.txpoiid);
        dest.writeString(this.poiId);
        dest.writeString(this.poiType);
        dest.writeString(this.poiFromType);

    }
}
