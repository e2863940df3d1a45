/*
 * Turns an incoming VIEW deep link into a launch of one of the map screens, choosing the handler
 * by exact match of the URI path against string resources: POI detail, map search or route
 * planning. Each handler reads its query parameters and replaces missing or malformed numbers with
 * defaults (0, 0.0, -1, false or a fixed request code) rather than failing. Some branches finish
 * this activity right after launching. Others leave it open so that onActivityResult can hand the
 * launched screen's result back to the original caller and then finish. The private parse helpers
 * at the end supply the silent-default conversions used by the route handler.
 */
package com.meituan.sankuai.map.unity.lib.modules.deliver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.MapSearchActivity
import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils
import com.sankuai.meituan.mapsdk.maps.MapUtils
import com.sankuai.meituan.mapsdk.maps.model.LatLng

/**
 * Acts as a pass-through screen: it renders nothing itself, only dispatches to other activities
 * and optionally relays their result.
 */
class RaiseUpDeliverActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.action
        val scheme = intent.scheme
        val data = intent.data
        // Only VIEW intents that carry a data URI are dispatched; any other launch leaves the
        // activity open with nothing to do.
        if (Intent.ACTION_VIEW == action && data != null) {
            val urlString = intent.dataString
            val host = data.host
            val tabData = data.getQueryParameter("id")
            val path = data.path
            val encodedPath = data.encodedPath
            val query = data.query
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                // Paths are compared for exact string equality, so a trailing slash or a different
                // case selects no branch.
                if (path == getString(R.string.map_unity_path)) {
                    handlePoiUri(data)
                } else if (path == getString(R.string.map_unity_mappoint_selector_path)) {
                    // The point selector path is accepted but needs no handling here.
                } else if (path == getString(R.string.map_unity_map_search_path)) {
                    // A search link lacking its required parameters closes this screen at once
                    // instead of leaving it empty.
                    if (!handleMapSearchUri(data)) {
                        super@RaiseUpDeliverActivity.finish()
                    }
                } else if (path == getString(R.string.map_unity_map_route_path)) {
                    // The route handler decides for itself whether to finish, depending on its
                    // source parameter.
                    handleRouteUri(data)
                }
            }
        }
    }

    private fun handlePoiUri(uri: Uri?) {
        // The map source falls back to an empty string, so later comparisons such as the hotel
        // check never see null.
        val mapSource = uri!!.getQueryParameter(getString(R.string.raise_up_deliver_map_source)) ?: ""
        val targetPoiId = uri.getQueryParameter(getString(R.string.raise_up_deliver_poi_id))
        val overseasStr = uri.getQueryParameter(getString(R.string.raise_up_deliver_overseas))
        val destLatStr = uri.getQueryParameter(getString(R.string.raise_up_deliver_latitude))
        val destLngStr = uri.getQueryParameter(getString(R.string.raise_up_deliver_longitude))
        val mapZoomLevelStr = uri.getQueryParameter(getString(R.string.scheme_zoomlevel))
        val fromName = uri.getQueryParameter("start_name")
        val fromLatStr = uri.getQueryParameter("start_latitude")
        val fromLngStr = uri.getQueryParameter("start_longitude")
        val fromPoiId = uri.getQueryParameter("start_poi_id")
        val travelMode = uri.getQueryParameter("mode")
        val showNearbyCity = uri.getQueryParameter("show_nearby")
        val cityId = uri.getQueryParameter("cityid")
        val cityName = uri.getQueryParameter("city")
        val searchName = uri.getQueryParameter("text")
        val nearbyTabId = uri.getQueryParameter("nearby_tab_id")
        val showRoute = uri.getQueryParameter("routeplanning")
        // Numeric flags default to 0 when absent or unparseable, for example show_nearby "abc"
        // gives 0.
        val showNearbyNum = if (!TextUtils.isEmpty(showNearbyCity)) {
            try { showNearbyCity!!.toInt() } catch (e: NumberFormatException) { e.printStackTrace(); 0 }
        } else 0
        val cityIdNum = if (!TextUtils.isEmpty(cityId)) {
            try { cityId!!.toInt() } catch (e: NumberFormatException) { e.printStackTrace(); 0 }
        } else 0
        // Route display is on only for the exact integer 1: "1" gives true, while "2", "yes" or an
        // empty value give false.
        val showRouteBool = if (!TextUtils.isEmpty(showRoute)) {
            try { showRoute!!.toInt() == 1 } catch (e: NumberFormatException) { e.printStackTrace(); false }
        } else false
        var destLat = if (!TextUtils.isEmpty(destLatStr)) {
            try { destLatStr!!.toDouble() } catch (e: NumberFormatException) { e.printStackTrace(); 0.0 }
        } else 0.0
        var destLng = if (!TextUtils.isEmpty(destLngStr)) {
            try { destLngStr!!.toDouble() } catch (e: NumberFormatException) { e.printStackTrace(); 0.0 }
        } else 0.0
        var overseas: Boolean
        // Valid destination coordinates take priority and decide overseas by position. The
        // overseas parameter is consulted only when the coordinates are invalid, and in that case
        // the coordinates are zeroed so that no invalid pair is passed on.
        if (CoordinateUtils.isValid(destLat, destLng)) {
            overseas = CoordinateUtils.isOverseas(destLat, destLng)
        } else if (!TextUtils.isEmpty(overseasStr)) {
            // With invalid coordinates, overseas "1" gives true and any other non-empty value
            // gives false.
            overseas = TextUtils.equals(overseasStr, "1")
            destLng = 0.0
            destLat = 0.0
        } else {
            overseas = false
            destLng = 0.0
            destLat = 0.0
        }
        val poiAttr = uri.getQueryParameter("target")
        // A "guess_you_like" target overrides every other branch and opens the detail screen with
        // a reduced parameter set, including the POI id even when it is empty.
        if ("guess_you_like" == poiAttr) {
            val poiName = uri.getQueryParameter(getString(R.string.scheme_name))
            POIDetailActivity.launch(this, POIDetailActivity.LaunchParams().apply {
                this.poiId = targetPoiId
                this.accessKey = mapSource
                this.poiName = poiName
                this.locationLat = destLat
                this.locationLon = destLng
                this.overseas = overseas
                this.showNearby = showNearbyNum
                this.target = "guess_you_like"
                this.searchName = searchName
            })
            return
        }
        // Without a POI id, the detail screen is driven by location, name, address and zoom level
        // instead of an id.
        if (TextUtils.isEmpty(targetPoiId)) {
            val mapZoomLevel = if (!TextUtils.isEmpty(mapZoomLevelStr)) {
                try { mapZoomLevelStr!!.toInt() } catch (e: NumberFormatException) { e.printStackTrace(); 0 }
            } else 0
            val poiName = uri.getQueryParameter(getString(R.string.scheme_name))
            val address = uri.getQueryParameter(getString(R.string.scheme_address))
            POIDetailActivity.launch(this, POIDetailActivity.LaunchParams().apply {
                this.accessKey = mapSource
                this.locationLat = destLat
                this.locationLon = destLng
                this.overseas = overseas
                this.startName = fromName
                this.startPoiId = fromPoiId
                this.startMode = travelMode
                this.showNearby = showNearbyNum
                this.zoomLevel = mapZoomLevel
                this.poiName = poiName
                this.poiAddress = address
                this.cityId = cityIdNum
                this.cityName = cityName
                this.searchName = searchName
            })
        } else {
            var fromLat = 0.0
            var fromLng = 0.0
            // Both start coordinates must be present. If either one fails to parse, both are reset
            // to 0.0, so a half-parsed start point is never sent.
            if (!TextUtils.isEmpty(fromLatStr) && !TextUtils.isEmpty(fromLngStr)) {
                try {
                    fromLat = fromLatStr!!.toDouble()
                    fromLng = fromLngStr!!.toDouble()
                } catch (e: Exception) { e.printStackTrace(); fromLng = 0.0; fromLat = 0.0 }
            }
            // A non-hotel, domestic POI is forwarded to a separate map channel deep link as page
            // type 1 and route type 0, with the raw overseas string passed through encoded. This
            // activity then finishes, because it will never receive a result from that link.
            if ("hotel" != mapSource && !overseas && targetPoiId.isNotEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "imeituan://www.meituan.com/mapchannel?mapsource=${Uri.encode(mapSource)}&pagetype=1&routetype=0" +
                    "&poi_id=${Uri.encode(targetPoiId)}" +
                    "&start_latitude=$fromLat" +
                    "&start_longitude=$fromLng" +
                    "&latitude=$destLat" +
                    "&longitude=$destLng" +
                    "&overseas=${Uri.encode(overseasStr)}" +
                    "&start_name=${Uri.encode(fromName)}" +
                    "&start_poi_id=${Uri.encode(fromPoiId)}" +
                    "&mode=${Uri.encode(travelMode)}"
                )))
                super.finish()
                return
            }
            // Reached for hotel sources or overseas POIs. Here the detail screen is launched
            // directly with the parsed start point, nearby tab and route flag.
            POIDetailActivity.launch(this, POIDetailActivity.LaunchParams().apply {
                this.poiId = targetPoiId
                this.accessKey = mapSource
                this.startLatitude = fromLat
                this.startLongitude = fromLng
                this.locationLat = destLat
                this.locationLon = destLng
                this.overseas = overseas
                this.startName = fromName
                this.startPoiId = fromPoiId
                this.startMode = travelMode
                this.showNearby = showNearbyNum
                this.cityName = cityName
                this.searchName = searchName
                this.nearbyTabId = nearbyTabId
                this.showRoute = showRouteBool
            })
        }
    }

    /**
     * Returns false when the link cannot start a search, so that onCreate can close this screen.
     * It returns true once the search screen has been launched.
     */
    private fun handleMapSearchUri(uri: Uri?): Boolean {
        val mapSource = uri!!.getQueryParameter(getString(R.string.map_search_map_source))
        val keyword = uri.getQueryParameter(getString(R.string.map_search_keyword))
        val searchStatus = uri.getQueryParameter(getString(R.string.map_search_search_status))
        val landMark = uri.getQueryParameter(getString(R.string.map_search_land_mark))
        val landMarkLocation = uri.getQueryParameter(getString(R.string.map_search_land_mark_location))
        val hotelCond = uri.getQueryParameter(getString(R.string.map_search_hotel_time_cond))
        val cityId = uri.getQueryParameter(getString(R.string.map_search_cityId))
        val latStr = uri.getQueryParameter(getString(R.string.map_search_latitude))
        val lngStr = uri.getQueryParameter(getString(R.string.map_search_longitude))
        val shouldMarkStr = uri.getQueryParameter(getString(R.string.map_search_should_mark))
        val markName = uri.getQueryParameter(getString(R.string.map_search_mark_name))
        val requestCodeStr = uri.getQueryParameter(getString(R.string.map_search_request_code))
        val searchType = uri.getQueryParameter(getString(R.string.map_search_search_type))
        val searchPoiId = uri.getQueryParameter(getString(R.string.map_search_search_poid_id))
        // A map source is always required. A keyword is required unless the search type is "food",
        // so for example a food search with no keyword still proceeds.
        if (TextUtils.isEmpty(mapSource)) return false
        if (TextUtils.isEmpty(keyword) && "food" != searchType) return false
        // A city id of -1 means the link gave none or gave one that could not be parsed as a long.
        var cityIdNum = -1L
        if (!TextUtils.isEmpty(cityId)) {
            try { cityIdNum = cityId!!.toLong() } catch (e: Exception) { e.printStackTrace() }
        }
        var lat = if (!TextUtils.isEmpty(latStr)) {
            try { latStr!!.toDouble() } catch (e: NumberFormatException) { e.printStackTrace(); 0.0 }
        } else 0.0
        var lng = if (!TextUtils.isEmpty(lngStr)) {
            try { lngStr!!.toDouble() } catch (e: NumberFormatException) { e.printStackTrace(); 0.0 }
        } else 0.0
        val shouldMark = !TextUtils.isEmpty(shouldMarkStr) && shouldMarkStr == "1"
        // The request code falls back to 30001 both when it is absent and when it fails to parse,
        // for example "x1" gives 30001.
        var requestCode = 30001
        if (!TextUtils.isEmpty(requestCodeStr)) {
            try { requestCode = requestCodeStr!!.toInt() } catch (e: Exception) { e.printStackTrace(); requestCode = 30001 }
        }
        MapSearchActivity.launch(this, mapSource!!, keyword, searchStatus, landMark, landMarkLocation, hotelCond, cityIdNum, lat, lng, shouldMark, markName, requestCode, searchType, searchPoiId)
        return true
    }

    /**
     * Because several branches leave this activity open, any result from a screen it launched is
     * passed back unchanged to whoever opened the deep link, and then this screen closes.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        super@RaiseUpDeliverActivity.finish()
    }

    /**
     * Builds optional start and destination POIs, fills in a distance and travel mode when the
     * link omits them, works out the overseas flag and opens route planning for a result.
     */
    private fun handleRouteUri(uri: Uri?) {
        val mapSource = uri!!.getQueryParameter("mapsource")
        val startPoiName = uri.getQueryParameter("sname")
        val startLatStr = uri.getQueryParameter("slat")
        val startLngStr = uri.getQueryParameter("slon")
        val startPoiId = uri.getQueryParameter("spoi_id")
        val startTpoiId = uri.getQueryParameter("stpoi_id")
        val startTpoiType = uri.getQueryParameter("stpoi_source")
        val startTpoiFrom = uri.getQueryParameter("stpoi_from")
        val destPoiName = uri.getQueryParameter("dname")
        val destLatStr = uri.getQueryParameter("dlat")
        val destLngStr = uri.getQueryParameter("dlon")
        val destPoiId = uri.getQueryParameter("dpoi_id")
        val destTpoiId = uri.getQueryParameter("dtpoi_id")
        val destTpoiType = uri.getQueryParameter("dtpoi_source")
        val destTpoiFrom = uri.getQueryParameter("dtpoi_from")
        var travelMode = uri.getQueryParameter("mode")
        var walkDistanceStr = uri.getQueryParameter("distance")
        val schemeSource = uri.getQueryParameter("source")
        val extrasAimicro = uri.getQueryParameter("taxi_url")
        val extrasTaxiExtra = uri.getQueryParameter("taxiExtra")
        var fromPoi: POIDetail? = null
        var destPoi: POIDetail? = null
        // A start POI is built only when both coordinates are present and parse as a pair, the
        // name is non-empty and the position is valid. If any of these checks fails, the start is
        // left null.
        if (!TextUtils.isEmpty(startLatStr)) {
            val startLatLngStr = "$startLatStr,$startLngStr"
            if (!TextUtils.isEmpty(startLngStr) && CoordinateUtils.parseLatLng(startLatLngStr) != null && !TextUtils.isEmpty(startPoiName) && CoordinateUtils.isValid(startLatStr!!.toDouble(), startLngStr!!.toDouble())) {
                fromPoi = POIDetail().apply {
                    latitude = parseCoordinate(startLatStr)
                    longitude = parseCoordinate(startLngStr)
                    name = startPoiName
                    id = parseLongValue(startPoiId)
                    poiId = startTpoiId
                    poiType = startTpoiType
                    poiFromType = startTpoiFrom
                    // Third-party id and type are kept only as a pair. If either is empty, both
                    // are cleared, while the from-type value is kept.
                    if (TextUtils.isEmpty(startTpoiId) || TextUtils.isEmpty(startTpoiType)) { poiType = null; poiId = null }
                }
            } else {
                fromPoi = null
            }
        }
        if (!TextUtils.isEmpty(destLatStr)) {
            val destLatLngStr = "$destLatStr,$destLngStr"
            if (!TextUtils.isEmpty(destLngStr) && CoordinateUtils.parseLatLng(destLatLngStr) != null && !TextUtils.isEmpty(destPoiName) && CoordinateUtils.isValid(destLatStr!!.toDouble(), destLngStr!!.toDouble())) {
                destPoi = POIDetail().apply {
                    latitude = parseCoordinate(destLatStr)
                    longitude = parseCoordinate(destLngStr)
                    name = destPoiName
                    id = parseLongValue(destPoiId)
                    poiId = destTpoiId
                    poiType = destTpoiType
                    poiFromType = destTpoiFrom
                    if (TextUtils.isEmpty(destTpoiId) || TextUtils.isEmpty(destTpoiType)) { poiType = null; poiId = null }
                }
            } else {
                destPoi = null
            }
        }
        // A "my location" name replaces any parsed POI with one that carries only the name, even
        // when valid coordinates were supplied.
        if (getString(R.string.my_location).equals(startPoiName, ignoreCase = true)) fromPoi = POIDetail().apply { name = startPoiName }
        if (getString(R.string.my_location).equals(destPoiName, ignoreCase = true)) destPoi = POIDetail().apply { name = destPoiName }
        if (!TextUtils.isEmpty(startLatStr) && !TextUtils.isEmpty(startLngStr) && !TextUtils.isEmpty(destLatStr) && !TextUtils.isEmpty(destLngStr)) {
            val startLatLngStr = "$startLatStr,$startLngStr"
            val destLatLngStr = "$destLatStr,$destLngStr"
            // When the link gives no distance, or a distance that parses to 0, the straight-line
            // distance between the two parsed points is used instead and stored as a string.
            if (CoordinateUtils.parseLatLng(startLatLngStr) != null && CoordinateUtils.parseLatLng(destLatLngStr) != null && (TextUtils.isEmpty(walkDistanceStr) || parseCoordinate(walkDistanceStr) == 0.0)) {
                val startLatLng = LatLng(parseCoordinate(startLatStr), parseCoordinate(startLngStr))
                val destLatLng = LatLng(parseCoordinate(destLatStr), parseCoordinate(destLngStr))
                walkDistanceStr = MapUtils.calculateLineDistance(startLatLng, destLatLng).toString()
            }
        }
        // An unknown or missing mode is inferred from the distance: "1500" gives driving, "800"
        // gives walking, and "0" gives driving.
        if (isUnknownTravelMode(travelMode) && !TextUtils.isEmpty(walkDistanceStr)) {
            travelMode = if (parseCoordinate(walkDistanceStr) >= 1000) "driving" else "walking"
            if (parseCoordinate(walkDistanceStr) == 0.0) travelMode = "driving"
        }
        // This covers the case where no distance was available at all, so route planning always
        // receives one of the recognised modes.
        if (isUnknownTravelMode(travelMode)) travelMode = "driving"
        val bizType = if (TextUtils.isEmpty(mapSource)) "" else mapSource
        var overseas = false
        // When a start POI exists, it alone decides the overseas flag. If its coordinates are
        // invalid, as with a name-only "my location" POI, the flag stays false and the destination
        // is not consulted.
        if (fromPoi != null) {
            if (CoordinateUtils.isValid(fromPoi.latitude, fromPoi.longitude)) overseas = !CoordinateUtils.isInChina(fromPoi.latitude, fromPoi.longitude)
        } else if (destPoi != null && CoordinateUtils.isValid(destPoi.latitude, destPoi.longitude)) {
            overseas = !CoordinateUtils.isInChina(destPoi.latitude, destPoi.longitude)
        }
        // The destination carries the same parsed distance that is passed separately to the route
        // screen.
        destPoi?.distance = parseCoordinate(walkDistanceStr)
        MainRouteActivity.launchForResult(this, fromPoi, destPoi, parseCoordinate(walkDistanceStr), bizType!!, overseas, travelMode, schemeSource ?: "", extrasAimicro ?: "", extrasTaxiExtra ?: "")
        // With a source parameter, this screen stays open so that onActivityResult can relay the
        // route screen's result to the caller. Without one, it closes right away.
        if (TextUtils.isEmpty(schemeSource)) super@RaiseUpDeliverActivity.finish()
    }

    /**
     * Seven mode strings count as known. Anything else, including null, empty or a different case
     * such as "Driving", counts as unknown.
     */
    private fun isUnknownTravelMode(mode: String?): Boolean {
        return if (TextUtils.isEmpty(mode)) true else !(mode == "walking" || mode == "riding" || mode == "mtbike" || mode == "mtebike" || mode == "transit" || mode == "driving" || mode == "taxi")
    }

    /**
     * Returns 0.0 for null, empty or unparseable text without logging. The route handler also uses
     * it for distances, so 0.0 doubles as "no distance".
     */
    private fun parseCoordinate(coordinate: String?): Double {
        if (TextUtils.isEmpty(coordinate)) return 0.0
        return try { coordinate!!.toDouble() } catch (e: Exception) { 0.0 }
    }

    /**
     * Returns 0L for null, empty or non-numeric ids. For example "12a" gives 0.
     */
    private fun parseLongValue(value: String?): Long {
        if (TextUtils.isEmpty(value)) return 0L
        return try { value!!.toLong() } catch (e: Exception) { 0L }
    }
}
