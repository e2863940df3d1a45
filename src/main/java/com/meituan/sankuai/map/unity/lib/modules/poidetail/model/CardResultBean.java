/*
 * Models a card result for a POI detail view: two float extents (box, boxAoi), a full and a
 * simplified dynamic map GeoJSON payload and one PoiDetailData, each set and read through plain
 * accessors. Nested models describe a GeoJSON-style geometry and feature and child POIs.
 * PoiDetailData implements Parcelable, and its Parcel constructor reads a fixed sequence of fields
 * that must match writeToParcel one for one. Its rank, list tag, list image and colours, recommend
 * word, business area, tag list and child list are outside that sequence and are not carried
 * across a Parcel. hasMustListTag folds three of those list fields into one flag.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.utils.ColorUtils;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container whose fields stay null until set; no getter substitutes a default.
 */
public class CardResultBean extends BaseModel {

    /**
     * box and boxAoi are passed through as given; nothing here checks their length or order.
     */
    private List<Float> box;
    private List<Float> boxAoi;
    public DynamicMapGeoJson getDynamicMap() {
        return dynamicMap;
    }

    /**
     * The full and simplified payloads are set independently; neither is derived from the other.
     */
    private DynamicMapGeoJson dynamicMap;
    private DynamicMapGeoJson dynamicMapSimplify;


    public DynamicMapGeoJson getDynamicMapSimplify() {
        return dynamicMapSimplify;
    }

    private PoiDetailData poiDetail;

    public List<Float> getBox() {
        return box;
    }

    public void setBox(List<Float> box) {
        this.box = box;
    }

    public List<Float> getBoxAoi() {
        return boxAoi;
    }

    public void setBoxAoi(List<Float> boxAoi) {
        this.boxAoi = boxAoi;
    }

    public void setDynamicMap(DynamicMapGeoJson dynamicMap) {
        this.dynamicMap = dynamicMap;
    }


    public void setDynamicMapSimplify(DynamicMapGeoJson dynamicMapSimplify) {
        this.dynamicMapSimplify = dynamicMapSimplify;
    }

    public PoiDetailData getPoiDetail() {
        return poiDetail;
    }

    public void setPoiDetail(PoiDetailData poiDetail) {
        this.poiDetail = poiDetail;
    }

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing CardResultBean.
     */
    public class Geometry extends BaseModel {

        private String type;
        private JsonArray coordinates;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public JsonArray getCoordinates() {
            return coordinates;
        }

        /**
         * Joins a two-element coordinates array with a comma, the first element read as a double
         * and the second as its string form: [116.4, 39.9] gives "116.4,39.9". Any other size
         * gives an empty string, and coordinates must be non-null here.
         */
        public String getLocation() {
            if (coordinates.size() == 2) {
                return coordinates.get(0).getAsDouble() + "," + coordinates.get(1).getAsString();
            } else {
                return "";
            }
        }

    }

    /**
     * Inner class with no setter; geometry stays null unless assigned through the field.
     */
    public class GeoFeature extends BaseModel {

        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    /**
     * Static nested, so it needs no enclosing instance; shortName has only a getter.
     */
    public static class ChildPoi extends BaseModel {
        private String name;
        private String id;
        private String shortName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShortName() {
            return shortName;
        }
    }


    /**
     * POI detail shown on the card. Most fields are optional strings left null when absent;
     * collectionStatus starts false and typeId starts as an empty string.
     */
    public static class PoiDetailData extends BaseModel implements Parcelable {

        /**
         * 餐饮最低价
         */
        private String lowestPrice;

        /**
         * 餐饮地址
         */
        private String address;

        /**
         * 距离
         */
        private String distance;

        /**
         * 人均
         */
        private String avgPrice;

        /**
         * 预定链接
         */
        private String schemeUrl;

        /**
         * 星级
         */
        private String starScore;

        /**
         * 品类
         */
        private String cateName;

        /**
         * An int, parcelled with writeInt and readInt directly after kindCode.
         */
        private int kindName;

        public int getKindName() {
            return kindName;
        }

        /**
         * 品类
         */
        private String kindCode;

        public String getKindCode() {
            return kindCode;
        }

        public void setKindCode(String kindCode) {
            this.kindCode = kindCode;
        }

        public String getCityNameNew() {
            return cityNameNew;
        }

        public void setCityNameNew(String cityNameNew) {
            this.cityNameNew = cityNameNew;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getAddressNew() {
            return addressNew;
        }

        public void setAddressNew(String addressNew) {
            this.addressNew = addressNew;
        }

        public String getSearchMode() {
            return searchMode;
        }

        public void setSearchMode(String searchMode) {
            this.searchMode = searchMode;
        }

        private String cityNameNew;
        private String addressNew;
        private String typeName;

        private String searchMode;

        private String mtId;

        private String reviewCount;

        private List<String> frontImg;

        private boolean collectionStatus = false;

        private String name;

        private String logo;

        public void setLogo(String logo) {
            this.logo = logo;
        }

        private String shareUrl;

        private String location;

        private String id;

        /**
         * Boxed so it can hold null, true or false; the Parcel code keeps all three states apart.
         */
        private Boolean isForeign;

        private int isHeighten;

        public int getIsHeighten() {
            return isHeighten;
        }

        public void setIsHeighten(int isHeighten) {
            this.isHeighten = isHeighten;
        }

        private String frontImgFlag;



        public String getFrontImgFlag() {
            return frontImgFlag;
        }

        public void setFrontImgFlag(String frontImgFlag) {
            this.frontImgFlag = frontImgFlag;
        }

        private boolean loadingAfter;

        public boolean getLoadingAfter() {
            return loadingAfter;
        }

        public void setLoadingAfter(boolean loadingAfter) {
            this.loadingAfter = loadingAfter;
        }

        private String showType;

        //底部卡片的类型
        private String cardType;

        private String cardstate;

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardstate() {
            return cardstate;
        }

        public void setCardstate(String cardstate) {
            this.cardstate = cardstate;
        }

        private String reportUrl;

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        /**
         * getForeign/setForeign and getIsForeign/setIsForeign are two accessor pairs over the same
         * isForeign field.
         */
        public Boolean getForeign() {
            return isForeign;
        }

        public void setForeign(Boolean val) {
            isForeign = val;
        }

        public Boolean getIsForeign() {
            return isForeign;
        }

        public void setIsForeign(Boolean val) {
            isForeign = val;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        /**
         * The empty-string default is overwritten by the Parcel constructor with whatever string
         * was written, which can be null.
         */
        private String typeId = "";

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * Never parcelled; after unparcelling the initializer leaves it as a new empty list, and
         * no accessor exposes it.
         */
        private List<ChildPoi> child = new ArrayList<>();

        /*
         * The plain fields as the route pages read and fill them (their park and POI markers).
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        /**
         * Stores the id as decimal text, e.g. 123456789L becomes "123456789"; mtId is parcelled as
         * that string.
         */
        public void setMtId(long mtId) {
            this.mtId = String.valueOf(mtId);
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Plain construction; every field keeps its declared default.
         */
        public PoiDetailData() {

        }

        private String children;
        private String picture;


        /**
         * Each read must sit at the same position as its write in writeToParcel. Inserting,
         * removing or reordering a field on only one side shifts every later value into the wrong
         * field, so a new field goes in at the same spot on both sides.
         */
        protected PoiDetailData(Parcel in) {
            lowestPrice = in.readString();
            address = in.readString();
            distance = in.readString();
            avgPrice = in.readString();
            schemeUrl = in.readString();
            starScore = in.readString();
            cateName = in.readString();
            mtId = in.readString();
            reviewCount = in.readString();
            // Rebuilds frontImg as a new list from what writeStringList wrote; a null list written
            // comes back as null.
            frontImg = in.createStringArrayList();
            logo = in.readString();
            collectionStatus = in.readByte() != 0;
            name = in.readString();
            shareUrl = in.readString();
            location = in.readString();
            id = in.readString();
            // Decodes the three-state byte from writeToParcel: 0 becomes null, 1 becomes true, and
            // 2 (or any other value) becomes false.
            byte tmpIsForeign = in.readByte();
            isForeign = tmpIsForeign == 0 ? null : tmpIsForeign == 1;
            showType = in.readString();
            typeId = in.readString();
            cityId = in.readString();
            cityName = in.readString();
            reportUrl = in.readString();
            isHeighten = in.readInt();
            frontImgFlag = in.readString();
            cardType = in.readString();
            cardstate = in.readString();
            // writeToParcel stores this with writeBoolean; only a value of 1 reads back as true.
            byte tmpLoadingAfter = in.readByte();
            loadingAfter = tmpLoadingAfter == 1;
            cityNameNew = in.readString();
            addressNew = in.readString();
            typeName = in.readString();
            searchMode = in.readString();
            kindCode = in.readString();
            kindName = in.readInt();
            picture = in.readString();
            children = in.readString();
        }


        public String getLogo() {
            return logo;
        }

        public String getChildren() {
            return children;
        }

        public String getPicture() {
            return picture;
        }

        /**
         * Both Creator methods delegate to the public helpers below, which call the Parcel
         * constructor and allocate the array.
         */
        public static final Parcelable.Creator<PoiDetailData> CREATOR = new Parcelable.Creator<PoiDetailData>() {
            @Override
            public PoiDetailData createFromParcel(Parcel in) {
                return parsePoiDetail(in);
            }

            @Override
            public PoiDetailData[] newArray(int size) {
                return newPoiDetailArray(size);
            }

            public PoiDetailData parsePoiDetail(Parcel in) {
                return new PoiDetailData(in);
            }

            public PoiDetailData[] newPoiDetailArray(int size) {
                return new PoiDetailData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the exact order the Parcel constructor reads them. shopRank, listTag,
         * listImg, the two list colours, recommendWord, businessAreaName, tag and child are not
         * written, so they are lost across a Parcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lowestPrice);
            dest.writeString(address);
            dest.writeString(distance);
            dest.writeString(avgPrice);
            dest.writeString(schemeUrl);
            dest.writeString(starScore);
            dest.writeString(cateName);
            dest.writeString(mtId);
            dest.writeString(reviewCount);
            dest.writeStringList(frontImg);
            dest.writeString(logo);
            dest.writeByte((byte) (collectionStatus ? 1 : 0));
            dest.writeString(name);
            dest.writeString(shareUrl);
            dest.writeString(location);
            dest.writeString(id);
            // Three-state encoding: null is written as 0, true as 1 and false as 2, so a missing
            // value does not read back as false.
            dest.writeByte((byte) (isForeign == null ? 0 : isForeign ? 1 : 2));
            dest.writeString(showType);
            dest.writeString(typeId);
            dest.writeString(cityId);
            dest.writeString(cityName);
            dest.writeString(reportUrl);
            dest.writeInt(isHeighten);
            dest.writeString(frontImgFlag);
            dest.writeString(cardType);
            dest.writeString(cardstate);
            dest.writeBoolean(loadingAfter);
            dest.writeString(cityNameNew);
            dest.writeString(addressNew);
            dest.writeString(typeName);
            dest.writeString(searchMode);
            dest.writeString(kindCode);
            dest.writeInt(kindName);
            dest.writeString(picture);
            dest.writeString(children);
        }

        /**
         * shopRank and the fields after it are outside the Parcel sequence. After unparcelling
         * they keep their defaults: 0 for shopRank and null for the rest.
         */
        private int shopRank;

        public int getShopRank() {
            return shopRank;
        }

        public void setShopRank(int shopRank) {
            this.shopRank = shopRank;
        }

        public MustListTag getListTag() {
            return listTag;
        }

        public void setListTag(MustListTag listTag) {
            this.listTag = listTag;
        }

        private MustListTag listTag;

        private String listImg;
        public String getListImg() {
            return listImg;
        }

        public void setListImg(String listImg) {
            this.listImg = listImg;
        }

        private String listStartColor;

        /**
         * Converts the stored colour text with ColorUtils.parseColor on every call; nothing is
         * cached, so a setter change shows up on the next call.
         */
        @ColorInt
        public int getListStartColor() {
            return ColorUtils.parseColor(listStartColor);
        }

        public void setListStartColor(String listStartColor) {
            this.listStartColor = listStartColor;
        }

        private String listEndColor;
        @ColorInt
        public int getListEndColor() {
            return ColorUtils.parseColor(listEndColor);
        }

        public void setListEndColor(String listEndColor) {
            this.listEndColor = listEndColor;
        }

        private String recommendWord;
        public String getRecommendWord() {
            return recommendWord;
        }

        public void setRecommendWord(String recommendWord) {
            this.recommendWord = recommendWord;
        }

        private String businessAreaName;
        public String getBusinessAreaName() {
            return businessAreaName;
        }

        public void setBusinessAreaName(String businessAreaName) {
            this.businessAreaName = businessAreaName;
        }

        private List<MustListTag> tag;
        public List<MustListTag> getTag() {
            return tag;
        }

        public void setTag(List<MustListTag> tag) {
            this.tag = tag;
        }

        /**
         * True when any one source of a list tag is present: a non-empty listImg, a listTag with a
         * non-empty tag name, or a non-empty tag list. For example, listImg null, a listTag with
         * an empty name and a one-element tag list give true.
         */
        public boolean hasMustListTag() {
            return !TextUtils.isEmpty(listImg)
                    || (listTag != null && !TextUtils.isEmpty(listTag.getTagName()))
                    || (!CollectionUtils.isEmpty(tag));
        }
    }
}
