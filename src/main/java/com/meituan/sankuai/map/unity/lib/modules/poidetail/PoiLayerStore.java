package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dynamic map layers a POI card page keeps by key (the primary, secondary and child POIs, the
 * collected POIs, the search results): each layer is a GeoJSON text whose point features are drawn
 * as markers on the page's map. A layer can be kept without being drawn (put) and drawn later.
 */
class PoiLayerStore {

    private final BaseUnityMapFragment page;
    private final Map<String, String> layers = new LinkedHashMap<>();
    private final Map<String, List<String>> drawn = new LinkedHashMap<>();
    /** The layers as changed on the map by setProperty, until redraw drops the change or a new layer is kept. */
    private final Map<String, String> changed = new LinkedHashMap<>();

    PoiLayerStore(BaseUnityMapFragment page) {
        this.page = page;
    }

    /** Keeps the layer under key and draws it in place of what the key showed before. */
    void show(String key, String geoJson) {
        if (key == null) {
            return;
        }
        layers.put(key, geoJson);
        changed.remove(key);
        draw(key);
    }

    /** Keeps the layer under key; a layer already on the map is redrawn from it. */
    void put(String key, String geoJson) {
        if (key == null) {
            return;
        }
        layers.put(key, geoJson);
        changed.remove(key);
        if (drawn.containsKey(key)) {
            draw(key);
        }
    }

    /** The layer under key as the map shows it, null when there is none. */
    String get(String key) {
        return changed.containsKey(key) ? changed.get(key) : layers.get(key);
    }

    /** Takes the layer off the map and forgets it. */
    void remove(String key) {
        erase(key);
        layers.remove(key);
        changed.remove(key);
    }

    /** Every layer by key as the map shows it (a copy). */
    Map<String, String> all() {
        Map<String, String> all = new LinkedHashMap<>(layers);
        all.putAll(changed);
        return all;
    }

    /** Sets one property on every feature of the layer as shown and redraws it; the kept layer stays as it was. */
    void setProperty(String key, String name, String value) {
        JsonObject layer = parse(get(key));
        if (layer == null) {
            return;
        }
        for (JsonObject feature : features(layer)) {
            JsonObject properties = feature.has("properties") && feature.get("properties").isJsonObject()
                    ? feature.getAsJsonObject("properties") : new JsonObject();
            properties.addProperty(name, value);
            feature.add("properties", properties);
        }
        changed.put(key, layer.toString());
        if (drawn.containsKey(key)) {
            draw(key);
        }
    }

    /** Draws the kept layer again as it was kept, dropping changes made on its markers. */
    void redraw(String key) {
        changed.remove(key);
        if (layers.containsKey(key)) {
            draw(key);
        }
    }

    /** The ids of the markers the layer is drawn with. */
    List<String> markerIds(String key) {
        List<String> ids = drawn.get(key);
        return ids == null ? new ArrayList<String>() : ids;
    }

    private void draw(String key) {
        erase(key);
        List<String> ids = new ArrayList<>();
        JsonObject layer = parse(get(key));
        if (layer != null) {
            for (JsonObject feature : features(layer)) {
                LatLng position = point(feature);
                if (position != null) {
                    String id = page.addMarker(new MarkerOptions().position(position).anchor(0.5f, 1.0f), false);
                    if (!TextUtils.isEmpty(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        drawn.put(key, ids);
    }

    private void erase(String key) {
        List<String> ids = drawn.remove(key);
        if (ids != null) {
            for (String id : ids) {
                page.removeMarker(id);
            }
        }
    }

    private static JsonObject parse(String geoJson) {
        if (TextUtils.isEmpty(geoJson)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(geoJson);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<JsonObject> features(JsonObject layer) {
        List<JsonObject> list = new ArrayList<>();
        if (layer.has("features") && layer.get("features").isJsonArray()) {
            for (JsonElement element : layer.getAsJsonArray("features")) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        } else if ("Feature".equals(text(layer, "type"))) {
            list.add(layer);
        }
        return list;
    }

    /** A Point feature's position; GeoJSON coordinates are [longitude, latitude]. */
    private static LatLng point(JsonObject feature) {
        if (!feature.has("geometry") || !feature.get("geometry").isJsonObject()) {
            return null;
        }
        JsonObject geometry = feature.getAsJsonObject("geometry");
        if (!"Point".equals(text(geometry, "type")) || !geometry.has("coordinates")
                || !geometry.get("coordinates").isJsonArray()) {
            return null;
        }
        JsonArray coordinates = geometry.getAsJsonArray("coordinates");
        if (coordinates.size() < 2) {
            return null;
        }
        try {
            return new LatLng(coordinates.get(1).getAsDouble(), coordinates.get(0).getAsDouble());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
