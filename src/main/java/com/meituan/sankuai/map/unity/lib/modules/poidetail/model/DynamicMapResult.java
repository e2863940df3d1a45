package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The dynamic map layer of a POI or a collection.
 */
@Keep
public class DynamicMapResult {

    /** 主 POI */
    private PoiCard poiDetail;

    public PoiCard getPoiDetail() {
        return poiDetail;
    }

    public void setPoiDetail(PoiCard poiDetail) {
        this.poiDetail = poiDetail;
    }

    /**
     * 卡片上的一个 POI
     */
    @Keep
    public static class PoiCard {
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
        private boolean collectionStatus;
        private List<String> frontImage;
        private List<PoiChild> child;
        private int cardstate;
        private int cardType;
        private int showType;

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

        public int getCardstate() {
            return cardstate;
        }

        public int getCardType() {
            return cardType;
        }

        public int getShowType() {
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
}
