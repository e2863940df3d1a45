/*
 * Builds one MapSearchResult from several DataResponse items of a merged search stream and
 * delivers it when the stream ends. Each item's payload is routed to a slot by its runtime type.
 * onCompleted and onError both call onSuccess with whatever has been gathered, so a failing
 * request leaves its slot unset rather than failing the whole result. The lifecycle registration
 * lets onDestroy null the callback and unsubscribe, and after that items are no longer collected.
 */
package com.meituan.sankuai.map.unity.lib.network.subscriber;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AreaData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateCountData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateListData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.DistanceData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterExtraSelect;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchResult;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchExtraData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchSectionData;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.response.DataResponse;

import rx.Subscriber;

public class MergeHttpSubscriber extends Subscriber implements LifecycleObserver {
    /**
     * A single instance accumulates every item and is the object handed to onSuccess.
     */
    private MapSearchResult searchResult;
    private ResponseCallback<MapSearchResult> callback;

    @Override
    public void onNext(Object response) {
        // Every item must be a DataResponse; the cast throws for any other type.
        handleResponse((DataResponse<?>) response);
    }

    public MergeHttpSubscriber(ResponseCallback<MapSearchResult> callback, Lifecycle lifecycle) {
        this.searchResult = new MapSearchResult();
        this.callback = callback;
        try {
            lifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items are collected only while a callback is attached, so nothing accumulates after
     * onDestroy.
     */
    public void handleResponse(DataResponse<?> response) {
        if (callback != null) {
            fillSearchResult(searchResult, response);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onSuccess(searchResult);
        }
    }

    // Errors still deliver whatever was collected so far.
    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onSuccess(searchResult);
        }
    }

    /**
     * Each check runs independently. A null response or null data changes nothing, and a second
     * payload of the same type replaces the first. Payloads of any unlisted type are ignored.
     */
    private void fillSearchResult(MapSearchResult mapSearchResult, DataResponse<?> response) {
        if (response != null && response.getData() != null && response.getData() instanceof CateListData) {
            mapSearchResult.setCateListData((CateListData) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof DistanceData) {
            mapSearchResult.setDistanceData((DistanceData) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof AreaData) {
            mapSearchResult.setAreaData((AreaData) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof SearchSectionData) {
            mapSearchResult.setSearchSectionData((SearchSectionData) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof SearchExtraData) {
            mapSearchResult.setSearchExtraData((SearchExtraData) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof FilterExtraSelect) {
            mapSearchResult.setFilterExtraSelect((FilterExtraSelect) response.getData());
        }

        if (response != null && response.getData() != null && response.getData() instanceof CateCountData) {
            mapSearchResult.setCateCountData((CateCountData) response.getData());
        }
    }

    /**
     * Nulling the callback first ensures that any terminal event still in flight delivers nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        callback = null;
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
