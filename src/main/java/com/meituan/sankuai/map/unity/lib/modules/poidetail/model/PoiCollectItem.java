/*
 * Holds one collected POI as the collection list returns it and converts it into a POIDetail with
 * toPoiDetail. del marks an entry that was uncollected but kept in the list, and it is the only
 * field that can be set.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * A POI the user has collected.
 */
@Keep
public class PoiCollectItem {
    private long poiId;
    private String name;
    private String addr;
    private int typeId;
    private String url;
    private double avgPrice;
    private double lowestPrice;
    private String frontImg;
    private double avgScore;
    private String hotelStar;
    private String backCateName;
    private int ktvStatus;
    private int cityId;
    private String cityName;
    private String bizAreaName;
    private double latitude;
    private double longitude;
    /** 已取消收藏(仍留在列表中，可再次收藏) */
    private boolean del;

    public long getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getLowestPrice() {
        return lowestPrice;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public String getHotelStar() {
        return hotelStar;
    }

    public String getBackCateName() {
        return backCateName;
    }

    public int getKtvStatus() {
        return ktvStatus;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBizAreaName() {
        return bizAreaName;
    }

    public boolean getDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    /**
     * The collected POI as the route and navigation pages take it, with the given distance in
     * metres.
     */
    public POIDetail toPoiDetail(double distance) {
        // Copies the id, name, address, image, category, prices, score, city and coordinates; url,
        // typeId, hotelStar, ktvStatus, bizAreaName and del are not carried over.
        POIDetail poiDetail = new POIDetail();
        poiDetail.id = poiId;
        poiDetail.name = name;
        poiDetail.addr = addr;
        poiDetail.frontImg = frontImg;
        poiDetail.backCateName = backCateName;
        poiDetail.avgPrice = avgPrice;
        // lowestPrice is stored in the field named lowerPrice.
        poiDetail.lowerPrice = lowestPrice;
        // Narrowed from double to float, so the score keeps only about seven significant digits.
        poiDetail.star = (float) avgScore;
        poiDetail.cityId = cityId;
        poiDetail.cityName = cityName;
        poiDetail.latitude = latitude;
        poiDetail.longitude = longitude;
        // The distance comes from the caller, since this item holds no distance of its own.
        poiDetail.distance = distance;
        return poiDetail;
    }
}
