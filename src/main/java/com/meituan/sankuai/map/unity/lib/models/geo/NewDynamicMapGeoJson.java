/*
 * Applies the pending entries of the inherited changeList to the properties of each GeoJSON
 * feature and returns the serialized result from toString(). commit() visits every feature that
 * has a properties object, checks whether it is the main point by its role value, and writes at
 * most one change into it. changeList is cleared on every path, including when features is null,
 * so each batch of changes is applied by exactly one commit().
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.google.gson.JsonObject;

public class NewDynamicMapGeoJson extends DynamicMapGeoJson {
    @Override // com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson
    public String commit() {
        // With no features, pending changes are discarded rather than kept for a later commit.
        if (this.features == null) {
            this.changeList.clear();
            return toString();
        }
        for (int i = 0; i < this.features.size(); i++) {
            JsonObject f = this.features.get(i).getAsJsonObject();
            if (f.has("properties")) {
                JsonObject properties = f.get("properties").getAsJsonObject();
                if (properties != null) {
                    // A feature is the main point only when its role string is exactly "0"; other
                    // features can receive only extra-data.
                    boolean isMainPoint = "0".equals(properties.get("role").getAsString());
                    // At most one change is applied per feature: the first "extra-data" one,
                    // or for the main point the first change of any kind.
                    for (DynamicMapGeoJson.Map map : this.changeList) {
                        if ("extra-data".equals(map.key)) {
                            properties.addProperty("extra-data", (String) map.value);
                            break;
                        }
                        // Example: with changes [icon-name "a", extra-data "x"], the main point
                        // gets icon-name "a" and stops, while any other feature skips icon-name
                        // and gets extra-data "x".
                        if (isMainPoint) {
                            switch (map.key) {
                                case "icon-name":
                                    properties.addProperty("icon-name", (String) map.value);
                                    break;
                                case "rendername":
                                    properties.addProperty("rendername", (String) map.value);
                                    break;
                                case "icon-opacity":
                                    // icon-opacity and rank values must be Integer and the other
                                    // keys String; a value of another type makes the cast throw.
                                    properties.addProperty("icon-opacity", ((Integer) map.value).intValue());
                                    break;
                                case "rank":
                                    properties.addProperty("rank", ((Integer) map.value).intValue());
                                    break;
                                case "state":
                                    properties.addProperty("state", (String) map.value);
                                    break;
                                case "marker_level":
                                    properties.addProperty("marker_level", (String) map.value);
                                    break;
                            }
                            // This break runs even for a key the switch does not handle, so such a
                            // key listed first stops every later change from reaching the main
                            // point.
                            break;
                        }
                    }
                }
            }
        }
        this.changeList.clear();
        return toString();
    }
}
