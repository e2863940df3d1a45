/*
 * Turns a POI into one row of a search result list. The constructor keeps the data source, builds
 * a display name with the first keyword match wrapped in an HTML font tag, and tags the POI with
 * the source. A null POI gives a row with no POI and an empty name, which callers use as the list
 * footer through the loadingFooter and noMoreFooter flags. getFromMRNPoi copies an MrnPoi field by
 * field into a new POI, runs it through the constructor and carries over the footer flags.
 */
package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;

@Keep
public class POISearchResultModel extends BaseModel {

    public POI poi;
    /**
     * Stays the empty string when the constructor gets an empty or null source.
     */
    public String dataSource = "";

    //loading footer
    public boolean loadingFooter;
    public boolean noMoreFooter;
    // a row from the search history (set by the landmark search list)
    public boolean historyPOIFlag;

    /**
     * HTML text for the row title, or the plain POI name when there is no match.
     */
    public String matchedName;

    public POISearchResultModel(String keyword, String source, POI poi) {
        if (!TextUtils.isEmpty(source)) {
            dataSource = source;
        }

        // Footer rows take this path, so poi stays null and only dataSource is set.
        if (poi == null) {
            matchedName = "";
            return;
        }

        // For keyword "cafe" and name "Blue cafe shop", this gives "Blue <font
        // color=\"#5486FF\">cafe</font> shop"; indexOf means only the first occurrence is
        // highlighted.
        if (keyword != null && keyword.length() > 0 && poi != null && !TextUtils.isEmpty(poi.getName()) && poi.getName().contains(keyword)) {
            StringBuilder builder = new StringBuilder();
            int keyIndex = poi.getName().indexOf(keyword);
            String name = poi.getName();
            if (!TextUtils.isEmpty(name)) {
                builder.append(name.substring(0, keyIndex));
                builder.append("<font color=\"#5486FF\">");
                builder.append(name.substring(keyIndex, keyIndex + keyword.length()));
                builder.append("</font>");
                builder.append(name.substring(keyIndex + keyword.length()));
            }
            if (builder.length() > 0) {
                matchedName = builder.toString();
            } else {
                matchedName = poi.getName();
            }
        } else {
            matchedName = poi.getName();
        }

        // Uses the raw source argument, which may be empty, not the dataSource value.
        poi.setPoiType(source);
        this.poi = poi;
    }

    public static POISearchResultModel getFromMRNPoi(final MrnPoi mrnPoi) {
        final POI poi = new POI();
        poi.setPoiId(mrnPoi.getId());
        poi.setName(mrnPoi.getName());
        poi.setAddress(mrnPoi.getAddress());
        poi.setSource(mrnPoi.getSource());
        poi.setCityName(mrnPoi.getCityName());
        // The location string is longitude first, then latitude, joined by a comma.
        poi.setLocation(mrnPoi.getLongitude() + "," + mrnPoi.getLatitude());
        poi.setRecordstamp(mrnPoi.getRecordstamp());
        poi.setAliasName(mrnPoi.getAliasName());
        poi.setType(mrnPoi.getType());
        poi.setTag(mrnPoi.getTag());
        poi.setCityID(mrnPoi.getCityID());
        poi.setDirection(mrnPoi.getDirection());
        poi.setDistance(mrnPoi.getDistance());
        poi.setAddrInfo(mrnPoi.getAddrInfo());
        poi.setPoiType(mrnPoi.getPoiType());
        poi.setMeituanId(mrnPoi.getMeituanId());
        poi.setPoiFromType(mrnPoi.getPoiFromType());
        poi.setIcon(mrnPoi.getIcon());
        poi.setKind(mrnPoi.getKind());
        poi.setChildren(mrnPoi.getChildren());
        poi.setShortName(mrnPoi.getShortName());
        poi.setAttributes(mrnPoi.getAttributes());
        // An empty keyword skips highlighting; the constructor sets poiType to the source value,
        // overriding the poiType copied above.
        POISearchResultModel poiSearchResultModel = new POISearchResultModel("", mrnPoi.getSource(), poi);
        poiSearchResultModel.loadingFooter = mrnPoi.isLoadingFooter();
        poiSearchResultModel.noMoreFooter = mrnPoi.isNoMoreFooter();
        return poiSearchResultModel;
    }

}
