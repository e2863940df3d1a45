/*
 * Parcelable route parameters: a channel flag, a source, origin and destination POIDetails, a
 * strategy, a taxi tag, a travel mode and a distance. Instances are built empty and filled through
 * setters, or rebuilt from a Parcel. The private parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding a field means adding it at the same position in both.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;

/**
 * 路由参数实体
 */
public final class MainRouteParam implements Parcelable{

    private boolean isOverseasChannel;//是否是海外渠道
    private String mapSource;//来源
    private POIDetail origin;//起点信息
    private POIDetail destination;//终点信息
    private int abStrategy;//策略
    private int showTaxiTag;//叫车tag

    private String mode;//出行方式
    private double distance;

    public MainRouteParam() {

    }

    /**
     * Private so that parcel rebuilding goes only through CREATOR; the read order mirrors
     * writeToParcel field for field.
     */
    private MainRouteParam(Parcel in) {
        // The flag travels as a byte, and any nonzero byte reads back as true.
        isOverseasChannel = in.readByte() != 0;
        mapSource = in.readString();
        // POIDetail's own class loader is used so the nested Parcelable can be resolved; a null
        // written by writeParcelable reads back as null.
        origin = in.readParcelable(POIDetail.class.getClassLoader());
        destination = in.readParcelable(POIDetail.class.getClassLoader());
        abStrategy = in.readInt();
        showTaxiTag = in.readInt();
        mode = in.readString();
        distance = in.readDouble();
    }

    public int getAbStrategy() {
        return abStrategy;
    }

    public void setAbStrategy(int abStrategy) {
        this.abStrategy = abStrategy;
    }

    public POIDetail getDestination() {
        return destination;
    }

    public void setDestination(POIDetail destination) {
        this.destination = destination;
    }

    public POIDetail getOrigin() {
        return origin;
    }

    public void setOrigin(POIDetail origin) {
        this.origin = origin;
    }

    public String getMapSource() {
        return mapSource;
    }

    public String getMode() {
        return mode;
    }

    public double getDistance() {
        return distance;
    }

    public int getShowTaxiTag() {
        return showTaxiTag;
    }

    public void setMapSource(String mapSource) {
        this.mapSource = mapSource;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isOverseasChannel() {
        return isOverseasChannel;
    }

    public void setOverseasChannel(boolean overseasChannel) {
        isOverseasChannel = overseasChannel;
    }

    public void setShowTaxiTag(int showTaxiTag) {
        this.showTaxiTag = showTaxiTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, matching the nonzero check on the read side.
        dest.writeByte((byte) (isOverseasChannel ? 1 : 0));
        dest.writeString(mapSource);
        // flags is forwarded so the nested POIDetail writes follow the same write mode.
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeInt(abStrategy);
        dest.writeInt(showTaxiTag);
        dest.writeString(mode);
        dest.writeDouble(distance);
    }

    /**
     * Rebuilds instances through the private parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<MainRouteParam> CREATOR = new Creator<MainRouteParam>() {
        @Override
        public MainRouteParam createFromParcel(Parcel in) {
            return new MainRouteParam(in);
        }

        @Override
        public MainRouteParam[] newArray(int size) {
            return new MainRouteParam[size];
        }
    };
}
