/*
 * Wraps two geofence network calls and converts raw coordinate arrays into map points.
 * fetchGeoDetail and queryGeo each post the response's result field to their own LiveData on
 * success and null on error, so observers must treat null as failure. The two parse methods turn
 * nested lists whose innermost entries are [longitude, latitude] pairs into LatLng objects with
 * latitude first. One returns a list of rings, the other an array of polygons made of Vector
 * rings.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.models.geo.GeoDetailResult;
import com.meituan.sankuai.map.unity.lib.models.geo.GeoQueryResult;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Vector;

public class FoodGeoViewModel extends AndroidViewModel {

    /**
     * Set with postValue, so network callbacks may write it from any thread; observers receive the
     * latest value on the main thread and may miss intermediate ones.
     */
    public MutableLiveData<GeoDetailResult> detailLiveData = new MutableLiveData<>();
    public MutableLiveData<GeoQueryResult> queryLiveData = new MutableLiveData<>();

    public FoodGeoViewModel(@NonNull Application application) {
        super(application);
    }

    //查询地址的详细信息
    public void fetchGeoDetail(String typeId, Lifecycle lifecycle) {
        ApiClient.getInstance(false)
            .getGeoDetail(typeId, new HttpSubscriber(new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    APIResponse<GeoDetailResult> result =
                        (APIResponse<GeoDetailResult>) object;
                    detailLiveData.postValue(result.result);
                }

                @Override
                public void onError(int errorCode, String message) {
                    detailLiveData.postValue(null);
                }
            }, lifecycle)
            );
    }

    //查询附近的围栏
    public void queryGeo(String lat, String lng, String types, Lifecycle lifecycle) {
        ApiClient.getInstance(false)
            .queryGeo(lat, lng, types, new HttpSubscriber(new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    APIResponse<GeoQueryResult> result =
                        (APIResponse<GeoQueryResult>) object;
                    queryLiveData.postValue(result.result);
                }

                @Override
                public void onError(int errorCode, String message) {
                    queryLiveData.postValue(null);
                }
            }, lifecycle)
            );
    }

    /**
     * Each outer entry becomes one ring of points; a null input gives an empty list rather than
     * null.
     */
    public ArrayList<ArrayList<LatLng>> parseCoordinates(ArrayList<ArrayList<ArrayList<?>>> coordinates) {
        ArrayList<ArrayList<LatLng>> geofenceLatLngList = new ArrayList<>();
        if(null == coordinates){
            return geofenceLatLngList;
        }
        for (ArrayList<ArrayList<?>> arrayLists : coordinates) {
            ArrayList<LatLng> geofenceLatLng = new ArrayList<>();
            for (ArrayList<?> arrayList : arrayLists) {

                // A missing or short point ends this ring early; the points before it are kept and
                // the partial ring is still added.
                if (arrayList == null || arrayList.size() < 2) {
                    break;
                }

                // The elements must be Double objects; any other numeric type fails this cast.
                Double lon = (Double) arrayList.get(0);
                Double lat = (Double) arrayList.get(1);

                // Example: [116.4, 39.9] becomes LatLng(39.9, 116.4), because the source lists
                // longitude first.
                geofenceLatLng.add(new LatLng(lat, lon));
            }
            geofenceLatLngList.add(geofenceLatLng);
        }

        return geofenceLatLngList;
    }

    /**
     * Reads one level deeper than parseCoordinates: coordinates.get(j).get(k) is a ring whose
     * items are point lists, and it becomes polygons[j][k]. Unlike parseCoordinates, a null input
     * returns null.
     */
    public Vector<LatLng>[][] parseVectorPolygons(
        ArrayList<ArrayList<ArrayList<?>>> coordinates) {
        if (coordinates == null) {
            return null;
        }
        // Each outer entry holds several rings of [lon, lat] points
        Vector<LatLng>[][] polygons = new Vector[coordinates.size()][];
        for (int j = 0; j < coordinates.size(); j++) {
            // Sized to the ring count of entry j, so the loop below fills every slot.
            polygons[j] = new Vector[coordinates.get(j).size()];
            for (int k = 0; k < coordinates.get(j).size(); k++) {
                ArrayList<?> coordinatesOne = coordinates.get(j).get(k);
                Vector<LatLng> points = new Vector<>();
                for (int i = 0; i < coordinatesOne.size(); i++) {
                    ArrayList list = (ArrayList) coordinatesOne.get(i);
                    // Same early stop as parseCoordinates: the ring keeps only the points before
                    // the first malformed one.
                    if (list == null || list.size() < 2) {
                        break;
                    }
                    Double lon = (Double) list.get(0);
                    Double lat = (Double) list.get(1);
                    points.add(new LatLng(lat, lon));
                }
                polygons[j][k] = points;
            }
        }
        return polygons;
    }
}
