/*
 * Holds map-sharing state as separate observable LiveData fields with no logic of its own. Any
 * screen that gets the same ViewModel instance reads and writes these values directly. Each field
 * stays null until something sets it.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class UnityShareViewModel extends ViewModel {
    public MutableLiveData<Float> zoomLevel = new MutableLiveData<>();
    public MutableLiveData<Float> rotation = new MutableLiveData<>();
    public MutableLiveData<Integer> mapType = new MutableLiveData<>();
    public MutableLiveData<Integer> trafficEnabled = new MutableLiveData<>();
    public MutableLiveData<Integer> sceneType = new MutableLiveData<>();
    public MutableLiveData<Integer> pageIndex = new MutableLiveData<>();
    public MutableLiveData<Integer> pageSize = new MutableLiveData<>();
    public MutableLiveData<List<String>> shareChannels = new MutableLiveData<>();
    public MutableLiveData<List<String>> shareTags = new MutableLiveData<>();
    public MutableLiveData<List<String>> shareImages = new MutableLiveData<>();
    public MutableLiveData<LatLng> center = new MutableLiveData<>();
    /**
     * Typed as Object, so observers must cast it to whatever type the writer stored.
     */
    public MutableLiveData<Object> shareData = new MutableLiveData<>();
    public MutableLiveData<Integer> shareStatus = new MutableLiveData<>();
    public MutableLiveData<Integer> shareCount = new MutableLiveData<>();
}
