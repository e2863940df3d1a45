/*
 * Wraps a GeoJSON-style feature collection, made of a features array and a type, and edits marker
 * properties in two steps. The chained setters only queue key/value pairs in changeList, and
 * commit writes them into the properties of the first feature whose role is "0", clears the queue
 * and returns the whole object as JSON text. The getters read that same role "0" feature,
 * getGeoJsons splits the collection into one-feature objects, and setPropertyValueByKey queues and
 * commits a single change in one call.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.base.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class DynamicMapGeoJson extends BaseModel {


    /**
     * Values meant for setState; commit writes them under the "state" property.
     */
    public static final String STATE_SMALL = "small";
    public static final String STATE_NORMAL = "normal";
    public static final String STATE_SELECTING = "selecting";
    /**
     * Opacity values for setTransparent, written as an integer under "icon-opacity"; the IntDef
     * below lets lint flag other ints at call sites.
     */
    public static final int NO_TRANSPARENT = 1;
    public static final int ALL_TRANSPARENT = 0;
    public static final int SELECTED_RANK = 100000;

    @IntDef({NO_TRANSPARENT, ALL_TRANSPARENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DynamicTransparent {
    }

    public static final String KEY_ICON_NAME = "icon-name";
    public static final String ICON_NAME_PITCH = "pitch";
    public static final String ICON_NAME_COLLECT = "collect";
    public static final String KEY_TRANSPARENT = "icon-opacity";
    /**
     * Same string as NAME, so both constants address the one property that setPoiName writes.
     */
    public static final String KEY_RENDER_NAME = "rendername";
    private static final String STATE = "state";
    private static final String MARKER_LEVEL = "marker_level";
    public static final String RANK = "rank";
    private static final String EXTRA = "extra-data";
    private static final String NAME = "rendername";
    protected JsonArray features;
    private String type;
    /**
     * Queue of pending edits, filled by the setters and drained by commit; it is final, so one
     * list serves the object's whole life, and transient, so toString never serializes it.
     */
    protected final transient ArrayList<Map> changeList = new ArrayList<>();

    public ArrayList<Map> getChangeList() {
        return changeList;
    }

    /**
     * Like the other setters, this only appends to changeList and returns this for chaining;
     * features stay untouched until commit.
     */
    public DynamicMapGeoJson setMarkerLevel(String markerLevel) {
        Map map = new Map(MARKER_LEVEL, markerLevel);
        changeList.add(map);
        return this;
    }

    public DynamicMapGeoJson setTransparent(@DynamicTransparent int transparent) {
        Map map = new Map(KEY_TRANSPARENT, transparent);
        changeList.add(map);
        return this;
    }

    public DynamicMapGeoJson setIconName(String iconName) {
        Map map = new Map(KEY_ICON_NAME, iconName);
        changeList.add(map);
        return this;
    }


    public DynamicMapGeoJson setState(String state) {
        Map map = new Map(STATE, state);
        changeList.add(map);
        return this;
    }


    public DynamicMapGeoJson setRank(int rank) {
        Map map = new Map(RANK, rank);
        changeList.add(map);
        return this;
    }

    /**
     * @param extraJSON 此参数为存有附加ext信息的json
     */
    @Deprecated
    public DynamicMapGeoJson setExtra(String extraJSON) {
        // The text is queued unparsed, so commit stores it as a string property rather than a
        // nested object, and getExtra returns it in that same string form.
        Map map = new Map(EXTRA, extraJSON);
        changeList.add(map);
        return this;
    }

    /**
     * Serializes the model with Gson and goes through the string overload;
     * DynamicExtraModel.coverToModel parses the stored text back.
     */
    public DynamicMapGeoJson setExtra(DynamicExtraModel model) {
        setExtra(new Gson().toJson(model, DynamicExtraModel.class));
        return this;

    }

    public DynamicMapGeoJson setPoiName(String name) {
        Map map = new Map(NAME, name);
        changeList.add(map);
        return this;
    }


    /**
     * Queued key/value pair; the value's type must match the cast commit applies for its key,
     * Integer for opacity and rank and String for the other handled keys, or commit throws
     * ClassCastException.
     */
    public class Map {
        String key;
        Object value;

        public Map(String key, Object value) {
            this.key = key;
            this.value = value;
        }

    }

    /**
     * Returns the extra-data string of the first feature whose properties.role is "0", or null
     * when there are no features, no such feature, or that feature lacks the key. Every feature
     * that has properties must also carry a role, since role is read without a presence check.
     */
    public String getExtra() {
        if (features == null) {
            return null;
        }
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("properties")) {
                JsonObject properties = feature.get("properties").getAsJsonObject();
                if ("0".equals(properties.get("role").getAsString())) {
                    if (properties.has(EXTRA))
                        return properties.get(EXTRA).getAsString();
                    else return null;
                }
            }
        }
        return null;
    }

    /**
     * Same role "0" lookup as getExtra, but icon-name is read without a presence check, so the
     * matching feature must contain it.
     */
    public String getIconName() {
        if (features == null) {
            return null;
        }
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("properties")) {
                JsonObject properties = feature.get("properties").getAsJsonObject();
                if ("0".equals(properties.get("role").getAsString())) {
                    return properties.get(KEY_ICON_NAME).getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Returns the rank as text: after setRank(5) and commit, the stored number 5 reads back as
     * "5". The role "0" feature must contain a rank.
     */
    public String getRank() {
        if (features == null) {
            return null;
        }
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("properties")) {
                JsonObject properties = feature.get("properties").getAsJsonObject();
                if ("0".equals(properties.get("role").getAsString())) {
                    return properties.get(RANK).getAsString();
                }
            }
        }
        return null;
    }

    public String getMarkerLevel() {
        if (features == null) {
            return null;
        }
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("properties")) {
                JsonObject properties = feature.get("properties").getAsJsonObject();
                if ("0".equals(properties.get("role").getAsString())) {
                    return properties.get(MARKER_LEVEL).getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Reads id from the feature object itself, not from its properties, taking the first feature
     * that has one regardless of role.
     */
    public String getId() {
        if (features == null) {
            return null;
        }
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("id")) {
                return feature.get("id").getAsString();
            }
        }
        return null;
    }

    /**
     * Unlike the role-based getters, this checks only the first feature and returns the value's
     * string form, or null for an empty key, no features, or a missing key.
     */
    public Object getPropertiesValueByKey(String key) {
        if (TextUtils.isEmpty(key) || features == null || features.size() == 0) {
            return null;
        }
        JsonObject feature = features.get(0).getAsJsonObject();
        if (feature.has("properties")) {
            JsonObject properties = feature.get("properties").getAsJsonObject();
            if (properties.has(key)) {
                return properties.get(key).getAsString();
            }
        }
        return null;
    }


    /**
     * Queues one change and commits it at once, returning the resulting JSON. Opacity and rank
     * need an Integer, the other handled keys take value.toString(), and any other key, extra-data
     * included, returns null without committing, so earlier queued changes stay pending.
     */
    public String setPropertyValueByKey(String key, Object value) {
        switch (key) {
            case KEY_ICON_NAME:
                return setIconName(value.toString()).commit();
            case STATE:
                return setState(value.toString()).commit();
            case MARKER_LEVEL:
                return setMarkerLevel(value.toString()).commit();
            case KEY_TRANSPARENT:
                return setTransparent((Integer) value).commit();
            case RANK:
                return setRank((Integer) value).commit();
            case NAME:
                return setPoiName(value.toString()).commit();
            default:
                return null;

        }
    }


    /**
     * Requires features to be set. Changes apply in queue order, and addProperty replaces an
     * existing entry, so a later change to the same key wins: setRank(1).setRank(2) leaves rank 2.
     */
    public String commit() {
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            if (feature.has("properties")) {
                JsonObject properties = feature.get("properties").getAsJsonObject();
                if ("0".equals(properties.get("role").getAsString())) {
                    for (Map map : changeList) {
                        switch (map.key) {
                            case KEY_ICON_NAME:
                                properties.addProperty(KEY_ICON_NAME, (String) map.value);
                                break;
                            case STATE:
                                properties.addProperty(STATE, (String) map.value);
                                break;
                            case MARKER_LEVEL:
                                properties.addProperty(MARKER_LEVEL, (String) map.value);
                                break;
                            case KEY_TRANSPARENT:
                                properties.addProperty(KEY_TRANSPARENT, (Integer) map.value);
                                break;
                            case RANK:
                                properties.addProperty(RANK, (Integer) map.value);
                                break;
                            case EXTRA:
                                properties.addProperty(EXTRA, (String) map.value);
                                break;
                            case NAME:
                                properties.addProperty(NAME, (String) map.value);
                                break;
                            default:
                                break;
                        }
                    }
                    // Stops after the first role "0" feature, so any later feature with that role
                    // keeps its old properties.
                    break;
                }
            }

        }
        // The queue is cleared even when no role "0" feature was found, so those changes are
        // dropped rather than kept for a later commit.
        changeList.clear();
        return toString();
    }


    /**
     * Each returned object holds one feature in a new array, together with the parent's type. The
     * feature JsonObject itself is shared, so committing on a piece also changes it in this
     * object. Pending changes are not carried over, and null features yield an empty list.
     */
    public ArrayList<DynamicMapGeoJson> getGeoJsons() {
        if (features == null)
            return new ArrayList<>();
        ArrayList<DynamicMapGeoJson> geoJsons = new ArrayList<>();
        for (int i = 0; i < features.size(); i++) {
            JsonObject feature = features.get(i).getAsJsonObject();
            JsonArray newFeatures = new JsonArray();
            newFeatures.add(feature);
            DynamicMapGeoJson newGeoJson = new DynamicMapGeoJson();
            newGeoJson.features = newFeatures;
            newGeoJson.type = type;
            geoJsons.add(newGeoJson);
        }
        return geoJsons;
    }


    @NonNull
    @Override
    public String toString() {
        // Gson writes features and type; changeList is skipped because it is transient.
        return new Gson().toJson(this);
    }

    public JsonArray getFeatures() {
        return features;
    }

    public void setFeatures(JsonArray features) {
        this.features = features;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
