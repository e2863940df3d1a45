package com.meituan.sankuai.map.unity.lib.modules.unitymap.handler;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.List;
import java.util.Map;

/**
 * Markers on the shared map of the map home, addressed by the id addMarker gives back.
 */
public interface MarkerHandler {
    /** Adds a marker and returns its id. */
    String addMarker(MarkerOptions markerOptions, boolean isChoose);

    void removeMarker(String id);

    /** Sets the icon of marker id. */
    void addMarkerIcon(String id, @NonNull BitmapDescriptor icon);

    /** Gives marker key the label value. */
    void putStringParam(String key, String value);

    /** Removes the label of marker id. */
    void removeMarkerGroup(String id);

    /** Shows the markers with these ids. */
    void addMarkers(List<String> markers);

    /** Uses descriptor as the icon of markers added without one. */
    void setCustomIcon(BitmapDescriptor descriptor);

    void removeCustomIcon(BitmapDescriptor descriptor);

    void hideMarker(String id);

    /** Clears the text of marker id. */
    void clearMarker(String id);

    /** Sets the text and the attached object of marker id. */
    void setExtra(String id, String text, Object extra);

    /** Sets the text of marker key. */
    void putStringAttr(String key, String value);

    /** Shows the text of marker id. */
    void setPageName(String targetPage);

    /** Marker ids and their texts. */
    Map<String, String> getMapParams();

    /** The id of the marker whose text is key, or "". */
    String getStatusValue(String key);

    /** The text of marker key, or "". */
    String getStatusLabel(String key);
}
