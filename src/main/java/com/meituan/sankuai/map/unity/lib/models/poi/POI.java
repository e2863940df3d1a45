/*
 * A point of interest built from a search or map-pick JSON object, carried between screens as a
 * Parcelable, and compared with other points. The JSON constructor fills identity, address and
 * coordinates, accepting alternative key names, and parseRoutingInfo later overlays route-list
 * fields onto the same object. Coordinates stay as one "lng,lat" string; getLongitude and
 * getLatitude parse it on every call, and isSamePoi compares by id or by those parsed coordinates.
 */
package com.meituan.sankuai.map.unity.lib.models.poi;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.models.base.Admin;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索/选点得到的 POI；location 为 "经度,纬度"
 */
@Keep
public class POI implements Parcelable {
    private String poiId;
    private String name;
    private String address;
    private String source;
    private String cityName;
    /**
     * Kept only as text; no numeric copy is stored, so setLocation is the single place coordinates
     * change.
     */
    private String location;
    private String recordstamp;
    private String aliasName;
    private String type;
    private String tag;
    /**
     * Stays 0 when the JSON has no city id or one that does not parse.
     */
    private int cityID;
    private String direction;
    private String distance;
    private List<Admin> addrInfo;
    private String poiType;
    private String meituanId;
    private String poiFromType;
    private String icon;
    private String kind;
    private List<POI> children;
    private String shortName;
    private String attributes;
    /**
     * Public, unlike the other fields; within this class it changes only through parseRoutingInfo
     * or unparceling.
     */
    public boolean isForeign;

    /**
     * Leaves every field at its default; getLng and getLat use it as a parsing holder.
     */
    public POI() {
    }

    /**
     * 从 JSON 对象读出字段(缺少的保持默认值)；location 也可由 lng/lat 或 longitude/latitude 给出
     */
    public POI(JsonObject json) {
        // A null object yields the same empty POI as the no-arg constructor.
        if (json == null) {
            return;
        }
        // poiId wins over id, which is read only as the fallback; for example {"id":"7"} gives
        // poiId "7".
        poiId = str(json, "poiId", str(json, "id", null));
        name = str(json, "name", null);
        address = str(json, "address", null);
        source = str(json, "source", null);
        cityName = str(json, "cityName", null);
        location = str(json, "location", null);
        // Separate keys are used only when location is absent or empty, and the short names win:
        // {"lng":"116.3","latitude":"39.9"} gives "116.3,39.9". With only one of the pair,
        // location keeps what was read.
        if (TextUtils.isEmpty(location)) {
            String lng = str(json, "lng", str(json, "longitude", null));
            String lat = str(json, "lat", str(json, "latitude", null));
            if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                location = lng + "," + lat;
            }
        }
        aliasName = str(json, "aliasName", null);
        type = str(json, "type", null);
        poiType = str(json, "poiType", null);
        meituanId = str(json, "meituanId", null);
        poiFromType = str(json, "poiFromType", null);
        // The id may be a JSON number or a string, since str returns both as text; a non-integer
        // such as "110.5" leaves cityID at 0.
        String city = str(json, "cityID", str(json, "cityId", null));
        if (!TextUtils.isEmpty(city)) {
            try {
                cityID = Integer.parseInt(city);
            } catch (NumberFormatException e) {
                cityID = 0;
            }
        }
    }

    /**
     * 读出检索页带回的路线信息(方向、距离、标签、简称、记录时间、是否境外)，返回自身；缺少的保持原值
     */
    public POI parseRoutingInfo(JsonObject json) {
        if (json == null) {
            return this;
        }
        // Each field falls back to its current value, so a missing key leaves it unchanged instead
        // of clearing it.
        direction = str(json, "direction", direction);
        distance = str(json, "distance", distance);
        tag = str(json, "tag", tag);
        shortName = str(json, "shortName", shortName);
        recordstamp = str(json, "recordstamp", recordstamp);
        String foreign = str(json, "isForeign", null);
        // Only "true" in any case or "1" gives true; any other present value, such as "yes" or
        // "0", gives false, and an absent key keeps the current flag.
        if (foreign != null) {
            isForeign = "true".equalsIgnoreCase(foreign) || "1".equals(foreign);
        }
        return this;
    }

    /**
     * Returns fallback for a missing key, JSON null, an object or an array; numbers and booleans
     * come back as text, for example 3 becomes "3".
     */
    private static String str(JsonObject json, String key, String fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return fallback;
        }
        return element.getAsString();
    }

    /**
     * Reads in exactly writeToParcel's order, with the lists rebuilt through the Admin and POI
     * creators (children nest recursively), so both methods must change together.
     */
    protected POI(Parcel in) {
        poiId = in.readString();
        name = in.readString();
        address = in.readString();
        source = in.readString();
        cityName = in.readString();
        location = in.readString();
        recordstamp = in.readString();
        aliasName = in.readString();
        type = in.readString();
        tag = in.readString();
        cityID = in.readInt();
        direction = in.readString();
        distance = in.readString();
        addrInfo = in.createTypedArrayList(Admin.CREATOR);
        poiType = in.readString();
        meituanId = in.readString();
        poiFromType = in.readString();
        icon = in.readString();
        kind = in.readString();
        children = in.createTypedArrayList(POI.CREATOR);
        shortName = in.readString();
        attributes = in.readString();
        // Any non-zero byte reads back as true.
        isForeign = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(source);
        dest.writeString(cityName);
        dest.writeString(location);
        dest.writeString(recordstamp);
        dest.writeString(aliasName);
        dest.writeString(type);
        dest.writeString(tag);
        dest.writeInt(cityID);
        dest.writeString(direction);
        dest.writeString(distance);
        dest.writeTypedList(addrInfo);
        dest.writeString(poiType);
        dest.writeString(meituanId);
        dest.writeString(poiFromType);
        dest.writeString(icon);
        dest.writeString(kind);
        dest.writeTypedList(children);
        dest.writeString(shortName);
        dest.writeString(attributes);
        dest.writeByte((byte) (isForeign ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    /**
     * Splits on a comma and needs exactly two parts, otherwise returns 0, as it does for text that
     * does not parse. For example "116.3, 39.9" gives 39.9 for index 1 after trimming, while
     * "116.3,39.9,0" gives 0 for both indexes.
     */
    private double coordinate(int index) {
        if (TextUtils.isEmpty(location)) {
            return 0;
        }
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return 0;
        }
        try {
            return Double.parseDouble(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 经度，location 缺失或非法时为 0 */
    public double getLongitude() {
        return coordinate(0);
    }

    /** 纬度，location 缺失或非法时为 0 */
    public double getLatitude() {
        return coordinate(1);
    }

    /**
     * 同一个点：poiId 都不为空时比较 poiId，否则比较坐标；没有坐标的一方用 myLocation 代替
     */
    public boolean isSamePoi(POI other, Location myLocation) {
        if (other == null) {
            return false;
        }
        // Ids decide only when both are non-empty; for example ids "1" and "2" at the same
        // coordinates are different points.
        if (!TextUtils.isEmpty(poiId) && !TextUtils.isEmpty(other.poiId)) {
            return TextUtils.equals(poiId, other.poiId);
        }
        // myLocation stands in only for a side with no location, so a POI without coordinates
        // matches one placed exactly at the user's position.
        String a = TextUtils.isEmpty(location) && myLocation != null ? myLocation.getLongitude() + "," + myLocation.getLatitude() : location;
        String b = TextUtils.isEmpty(other.location) && myLocation != null ? myLocation.getLongitude() + "," + myLocation.getLatitude() : other.location;
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        // Both coordinates must differ by less than 1e-6 degrees; for example "116.3000001,39.9"
        // and "116.3,39.9" match. Text that does not parse counts as 0 on both axes.
        return Math.abs(getLng(a) - getLng(b)) < 1e-6 && Math.abs(getLat(a) - getLat(b)) < 1e-6;
    }

    /**
     * Goes through a throwaway POI so loose strings follow the same two-part parsing rule as
     * stored locations.
     */
    private static double getLng(String loc) {
        POI p = new POI();
        p.location = loc;
        return p.getLongitude();
    }

    private static double getLat(String loc) {
        POI p = new POI();
        p.location = loc;
        return p.getLatitude();
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRecordstamp() {
        return recordstamp;
    }

    public void setRecordstamp(String recordstamp) {
        this.recordstamp = recordstamp;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<Admin> getAddrInfo() {
        return addrInfo;
    }

    public void setAddrInfo(List<Admin> addrInfo) {
        // Stores a copy, so later changes to the caller's list do not reach this POI; getAddrInfo
        // still hands out the stored list itself.
        this.addrInfo = addrInfo == null ? null : new ArrayList<>(addrInfo);
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getMeituanId() {
        return meituanId;
    }

    public void setMeituanId(String meituanId) {
        this.meituanId = meituanId;
    }

    public String getPoiFromType() {
        return poiFromType;
    }

    public void setPoiFromType(String poiFromType) {
        this.poiFromType = poiFromType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<POI> getChildren() {
        return children;
    }

    public void setChildren(List<POI> children) {
        // Unlike setAddrInfo, keeps the caller's list itself.
        this.children = children;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }
}
