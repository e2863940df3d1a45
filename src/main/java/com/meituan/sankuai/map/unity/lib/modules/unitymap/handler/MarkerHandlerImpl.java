/*
 * Keeps the markers the pages put on the map, keyed by the id the map gives each one, with an
 * optional text per marker and a list of ids whose text is shown. addMarker must come first: text
 * and shown state are accepted only for ids already held in markers. putStringAttr only rewrites a
 * text that putStringParam or setExtra created. removeMarker drops an id from all three
 * collections and from the map. Insertion order of the maps decides reverse lookups by text.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap.handler;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the markers the pages add to the map by id, with a text per marker and the ids whose text
 * is shown. The owner is the map fragment the markers belong to.
 */
public class MarkerHandlerImpl implements MarkerHandler {
    private final MTMap map;
    /**
     * Insertion-ordered; keys are the ids Marker.getId() returned in addMarker.
     */
    private final Map<String, Marker> markers = new LinkedHashMap<>();
    /**
     * Text per marker id; putStringParam and setExtra create entries only for ids present in
     * markers, and a text may be null.
     */
    private final Map<String, String> texts = new LinkedHashMap<>();
    /**
     * Ids with shown text, kept free of duplicates by the contains check in setPageName.
     */
    private final List<String> shownTexts = new ArrayList<>();
    /**
     * Default icon applied to new markers whose options carry none; cleared only by
     * removeCustomIcon with the same object.
     */
    private BitmapDescriptor customIcon;

    public MarkerHandlerImpl(MTMap map, MarkerHandler owner) {
        this.map = map;
    }

    @Override
    public String addMarker(MarkerOptions markerOptions, boolean isChoose) {
        // "" stands for no marker; the other methods ignore unknown ids, so later calls with "" do
        // nothing.
        if (map == null || markerOptions == null) {
            return "";
        }
        if (markerOptions.getIcon() == null && customIcon != null) {
            markerOptions.icon(customIcon);
        }
        Marker marker = map.addMarker(markerOptions);
        if (marker == null) {
            return "";
        }
        // A chosen marker is lifted one level above its own z index, e.g. 2 becomes 3, so it draws
        // over markers left at its former level.
        if (isChoose) {
            marker.setZIndex(marker.getZIndex() + 1);
        }
        markers.put(marker.getId(), marker);
        return marker.getId();
    }

    @Override
    public void removeMarker(String id) {
        // Clearing the text and shown state along with the marker keeps later lookups by this id
        // from finding a leftover text.
        Marker marker = markers.remove(id);
        texts.remove(id);
        shownTexts.remove(id);
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public void addMarkerIcon(String id, @NonNull BitmapDescriptor icon) {
        Marker marker = markers.get(id);
        if (marker != null) {
            marker.setIcon(icon);
        }
    }

    @Override
    public void putStringParam(String key, String value) {
        if (markers.containsKey(key)) {
            texts.put(key, value);
        }
    }

    @Override
    public void removeMarkerGroup(String id) {
        // Unlike removeMarker, the marker itself stays on the map; only its text and shown state
        // go.
        texts.remove(id);
        shownTexts.remove(id);
    }

    @Override
    public void addMarkers(List<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            Marker marker = markers.get(id);
            if (marker != null) {
                marker.setVisible(true);
            }
        }
    }

    @Override
    public void setCustomIcon(BitmapDescriptor descriptor) {
        customIcon = descriptor;
    }

    @Override
    public void removeCustomIcon(BitmapDescriptor descriptor) {
        // Identity comparison: passing a different descriptor leaves the current default in place.
        if (customIcon == descriptor) {
            customIcon = null;
        }
    }

    @Override
    public void hideMarker(String id) {
        Marker marker = markers.get(id);
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    @Override
    public void clearMarker(String id) {
        // Blanks rather than removes the text, so the id keeps its entry and putStringAttr can
        // still set it later.
        if (texts.containsKey(id)) {
            texts.put(id, "");
        }
        shownTexts.remove(id);
    }

    @Override
    public void setExtra(String id, String text, Object extra) {
        Marker marker = markers.get(id);
        if (marker == null) {
            return;
        }
        // Unlike putStringAttr, this creates the text entry when the marker has none yet.
        texts.put(id, text);
        marker.setObject(extra);
    }

    @Override
    public void putStringAttr(String key, String value) {
        if (texts.containsKey(key)) {
            texts.put(key, value);
        }
    }

    @Override
    public void setPageName(String targetPage) {
        if (markers.containsKey(targetPage) && !shownTexts.contains(targetPage)) {
            shownTexts.add(targetPage);
        }
    }

    @Override
    public Map<String, String> getMapParams() {
        // A new map in the same order, so changes the caller makes do not reach texts.
        return new LinkedHashMap<>(texts);
    }

    @Override
    public String getStatusValue(String key) {
        // Linear scan in insertion order: with a→"x" and b→"x", key "x" returns "a";
        // TextUtils.equals also lets a null key match a null text.
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            if (TextUtils.equals(entry.getValue(), key)) {
                return entry.getKey();
            }
        }
        return "";
    }

    @Override
    public String getStatusLabel(String key) {
        String text = texts.get(key);
        return text == null ? "" : text;
    }
}
