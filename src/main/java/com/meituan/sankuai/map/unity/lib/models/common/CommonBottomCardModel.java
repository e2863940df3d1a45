/*
 * Flat data for a bottom card describing one point of interest, with a conversion to POIDetail for
 * code that expects a detail object.
 */
package com.meituan.sankuai.map.unity.lib.models.common;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;

/**
 * 通用的底卡数据结构
 */

public class CommonBottomCardModel extends BaseModel {

    public long poiId;
    public String typeId;
    public double lat;
    public double lng;
    public String name;
    public String address;
    public String frontImg;
    public double avgScore;
    public String avgPrice;
    public double lowestPrice;
    //酒店独有
    public String hotelStar;
    //KTV独有
    public int ktvStatus;
    public String bizAreaName;
    public String backCateName;
    public String cityId;
    public String cityName;
    public String url;

    /**
     * Copies only id, name, coordinates and city name, and the caller supplies distance; all other
     * card fields, such as address, prices, score and images, are not carried over.
     */
    public POIDetail toPoiDetail(double distance) {
        POIDetail poiDetail = new POIDetail();
        poiDetail.id = poiId;
        poiDetail.name = name;
        poiDetail.latitude = lat;
        poiDetail.longitude = lng;
        poiDetail.cityName = cityName;
        poiDetail.distance = distance;
        return poiDetail;
    }
}
