/*
 * Models a dynamic-map response: the main POI card, its bounding boxes, and a full and a
 * simplified GeoJSON layer, with nested types for cards, child points and geometry types. All
 * values are held as parsed. Getters return the stored objects and lists directly, so a caller
 * that changes a list changes this result. Only a few members have setters, which let callers
 * replace the main card or the layers, or change a card's display text, collection status and
 * multi-card state after parsing.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;

import java.util.List;

/**
 * The dynamic map layer of a POI or a collection.
 */
@Keep
public class DynamicMapResult {

    /** 主 POI */
    private PoiCard poiDetail;

    /**
     * Null until the response or setPoiDetail supplies a card; nothing substitutes a default.
     */
    public PoiCard getPoiDetail() {
        return poiDetail;
    }

    public void setPoiDetail(PoiCard poiDetail) {
        this.poiDetail = poiDetail;
    }

    /** POI 的包围盒 [西南经度, 西南纬度, 东北经度, 东北纬度] */
    private List<Float> box;
    /** POI 所在 AOI 的包围盒，格式同 box */
    private List<Float> boxAoi;

    /**
     * Indexes 0 and 2 hold longitudes and 1 and 3 latitudes, per the box order; the list is
     * returned as stored, with no size check, and may be null.
     */
    public List<Float> getBox() {
        return box;
    }

    public List<Float> getBoxAoi() {
        return boxAoi;
    }

    /** 完整的动态图层 */
    private DynamicMapGeoJson dynamicMap;
    /** 简化的动态图层(只含主点) */
    private DynamicMapGeoJson dynamicMapSimplify;

    /**
     * Returned as stored; setDynamicMap and setDynamicMapSimplify replace the two layers
     * independently, so one can change while the other stays.
     */
    public DynamicMapGeoJson getDynamicMap() {
        return dynamicMap;
    }

    public void setDynamicMap(DynamicMapGeoJson dynamicMap) {
        this.dynamicMap = dynamicMap;
    }

    public DynamicMapGeoJson getDynamicMapSimplify() {
        return dynamicMapSimplify;
    }

    public void setDynamicMapSimplify(DynamicMapGeoJson dynamicMapSimplify) {
        this.dynamicMapSimplify = dynamicMapSimplify;
    }

    /**
     * 卡片上的一个 POI
     */
    @Keep
    public static class PoiCard {
        /**
         * Scores, review counts and prices are held as text, so callers parse them and must allow
         * null or empty values.
         */
        private String id;
        private String mtId;
        private String name;
        private String address;
        /** 距离(米)，字符串，可能为空 */
        private String distance;
        /** "经度,纬度" */
        private String location;
        private String cityId;
        private String cityName;
        private String typeId;
        private String cateName;
        private String starScore;
        private String reviewCount;
        private String avgPrice;
        private String lowestPrice;
        /**
         * A primitive, so a missing value reads as false.
         */
        private boolean collectionStatus;
        /** 是否境外 POI，可能为空 */
        private Boolean isForeign;
        private List<String> frontImage;
        private List<PoiChild> child;
        /** 多卡占位卡的状态(加载中、加载失败、无网) */
        private String cardstate;
        /** 多卡中的卡片类型，占位卡为 MultiCardFragment.CARD_TYPE_STATE */
        private String cardType;
        private String showType;
        /** 多卡中点击过的卡片，之后不再展示加载后的引导 */
        private Boolean loadingAfter;
        private String schemeUrl;
        private String reportUrl;

        public String getId() {
            return id;
        }

        public String getMtId() {
            return mtId;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Longitude comes first, e.g. "116.40,39.90" splits at the comma into longitude 116.40 and
         * latitude 39.90.
         */
        public String getLocation() {
            return location;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getCateName() {
            return cateName;
        }

        public String getStarScore() {
            return starScore;
        }

        public String getReviewCount() {
            return reviewCount;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        public String getLowestPrice() {
            return lowestPrice;
        }

        /**
         * Boxed, so null means unknown; unboxing it straight into a boolean throws
         * NullPointerException when it is null.
         */
        public Boolean getIsForeign() {
            return isForeign;
        }

        public boolean getCollectionStatus() {
            return collectionStatus;
        }

        public void setCollectionStatus(boolean collectionStatus) {
            this.collectionStatus = collectionStatus;
        }

        public List<String> getFrontImage() {
            return frontImage;
        }

        public List<PoiChild> getChild() {
            return child;
        }

        public String getCardstate() {
            return cardstate;
        }

        /**
         * The multi-card setters change a card's state after parsing, so one object can move
         * between placeholder states without being rebuilt.
         */
        public void setCardstate(String cardstate) {
            this.cardstate = cardstate;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public Boolean getLoadingAfter() {
            return loadingAfter;
        }

        /**
         * Boxed like isForeign, so null means never set, which is distinct from an explicit false.
         */
        public void setLoadingAfter(Boolean loadingAfter) {
            this.loadingAfter = loadingAfter;
        }

        public String getSchemeUrl() {
            return schemeUrl;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        /**
         * Among the display fields only name, address, distance and location can be overwritten;
         * ids, city, scores and prices stay as parsed.
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getShowType() {
            return showType;
        }
    }

    /**
     * POI 的子点(如出入口、门)
     */
    @Keep
    public static class PoiChild {
        private String id;
        private String name;
        private String location;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }
    }

    /**
     * 动态图层中的一个要素，只取其几何类型(Point、Polygon...)
     */
    @Keep
    public static class GeometryFeature {
        /**
         * Only geometry is mapped, so a feature's other members are dropped when it is parsed into
         * this type.
         */
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    @Keep
    public static class Geometry {
        private String type;

        /**
         * Returned as the raw string; callers compare it against GeoJSON type names themselves.
         */
        public String getType() {
            return type;
        }
    }
}
