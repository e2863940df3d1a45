/*
 * Runs paged POI searches and suggestion searches and loads category recommendations for the
 * search screen. Each request goes through ApiClient with an HttpSubscriber tied to the given
 * Lifecycle. The response callback turns POIs into POISearchResultModel rows, adds one footer row,
 * and posts the list to LiveData. pageIndex and totalCount are shared by both search methods, so a
 * new search resets the page to 1 and each handled response moves it forward by one.
 */
package com.meituan.sankuai.map.unity.lib.modules.search.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.poi.PoiResult;
import com.meituan.sankuai.map.unity.lib.models.poi.SuggestResult;
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;
import com.meituan.sankuai.map.unity.lib.modules.search.model.RecommendAddress;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.StatisticsLogger;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends AndroidViewModel {
    /**
     * First page or refreshed results that the UI observes.
     */
    private MutableLiveData<List<POISearchResultModel>> searchResults;
    /**
     * Receives pages when searchPoi is called with resetOffset set.
     */
    private MutableLiveData<List<POISearchResultModel>> moreResults;
    private MutableLiveData<ArrayList<RecommendAddress>> categories;
    /**
     * Items requested per page; it also decides which footer searchPoi adds.
     */
    private int pageSize = 15;
    /**
     * One-based page number sent with each request and raised after every handled response.
     */
    private int pageIndex = 1;

    /**
     * Total hit count reported by the last response and used to decide the footers.
     */
    public int totalCount;

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The LiveData is created lazily, so getters and posters all share one instance.
     */
    public LiveData<List<POISearchResultModel>> getSearchResults() {
        if (this.searchResults == null) {
            this.searchResults = new MutableLiveData<>();
        }
        return this.searchResults;
    }

    /**
     * postValue delivers on the main thread, so network callbacks may call this directly.
     */
    public void postSearchResults(List<POISearchResultModel> results) {
        if (this.searchResults == null) {
            this.searchResults = new MutableLiveData<>();
        }
        this.searchResults.postValue(results);
    }

    public void postMoreResults(List<POISearchResultModel> results) {
        if (this.moreResults == null) {
            this.moreResults = new MutableLiveData<>();
        }
        this.moreResults.postValue(results);
    }

    public LiveData<ArrayList<RecommendAddress>> getCategories() {
        if (this.categories == null) {
            this.categories = new MutableLiveData<>();
        }
        return this.categories;
    }

    public void postCategories(ArrayList<RecommendAddress> categories) {
        if (this.categories == null) {
            this.categories = new MutableLiveData<>();
        }
        this.categories.postValue(categories);
    }

    /**
     * @param isNewSearch 搜索，true表示本次搜索是用户通过键盘点击搜索触发的，false表示本次搜索是用户滑动列表加载更多触发的
     * @param keyword     搜索关键字
     * @param center      中心点
     * @param filter      筛选条件
     * @param tag         分类
     * @param openNow     是否营业中
     * @param query_type  搜索类型
     * @param area_id     商圈id
     * @param brand_id    品牌id
     */
    public void searchPoi(boolean isNewSearch, final String keyword, LatLng center, String range, String sugKey,
                          int radius, final String filter, String order, boolean openNow , boolean resetOffset,
                          String tag, int query_type, String area_id, String brand_id,
                          Lifecycle lifecycle, final ErrorCallback uiListener) {
        // Resets paging before the null check, so a call with no center still resets the page.
        if(isNewSearch){
            pageIndex = 1;
        }
        // With no center the method returns quietly and neither callback runs.
        if (center == null) {
            return;
        }

        // The service is chosen from CoordinateUtils.convert(center), and the location is sent as
        // "longitude,latitude".
        ApiClient.getService(CoordinateUtils.convert(center)).searchPoi(
                keyword, center.longitude + "," + center.latitude,
                range, sugKey, radius, filter, order, openNow,
                pageSize, pageIndex, tag, query_type, area_id, brand_id,
                new HttpSubscriber(new ResponseCallback(){

                    @Override
                    public void onSuccess(Object data) {
                        // The response is cast raw; handleResponse expects a PoiResult payload.
                        handleResponse((APIResponse) data);
                    }

                    @Override
                    public void onError(int error, String message) {
                        // Errors are logged only when a message is present, but the UI listener is
                        // told either way.
                        if (!TextUtils.isEmpty(message)) {
                            StatisticsLogger.Companion.log("search_port:" + error + ":" + message);
                        }
                        if (uiListener != null) {
                            uiListener.onError(message);
                        }
                    }

                    public void handleResponse(APIResponse<PoiResult> value) {

                        // An empty response returns early, so no list is posted and pageIndex
                        // stays the same.
                        if (value == null || value.result == null) {
                            return;
                        }

                        totalCount = value.result.getCount();

                        String source = value.source;
                        // When the server gives no source, rows are labeled "Meituan".
                        if (TextUtils.isEmpty(source)) {
                            source = "Meituan";
                        }

                        List<POISearchResultModel> list = new ArrayList<>();

                        List<POI> data = value.result.getPois();
                        if (data != null) {

                            // Only on a new search, the count is raised to the page size when the
                            // server reports fewer, e.g. a count of 3 with 10 POIs becomes 10.
                            if(isNewSearch && totalCount < data.size()){
                                totalCount = data.size();
                            }

                            for (POI poi : data) {
                                POISearchResultModel model = new POISearchResultModel(keyword, source, poi);
                                list.add(model);
                            }
                        }

                        // The footer row is built with a null POI, so its matchedName is empty.
                        POISearchResultModel footerModel = new POISearchResultModel(keyword, "", null);
                        // With pageSize 15, a page of 9 POIs gets a no-more footer and a full page
                        // of 15 gets a loading footer; the footer is counted after this check.
                        if (list.isEmpty() || list.size() < pageSize) {
                            footerModel.noMoreFooter = true;
                        } else {
                            footerModel.loadingFooter = true;
                        }
                        list.add(footerModel);

                        // resetOffset sends the page to moreResults; otherwise it replaces
                        // searchResults.
                        if (resetOffset) {
                            postMoreResults(list);
                        } else {
                            postSearchResults(list);
                        }
                        // Advances even when the page was empty, so the next load-more asks for
                        // the following page.
                        pageIndex ++;
                    }
                }, lifecycle));
    }

    public void searchSuggest(boolean isNewSearch, final String keyword, LatLng center, String range, String sugKey,
                              int radius, String filter, boolean openNow, String tag, int query_type,
                              String area_id, String brand_id, String latlngType, Lifecycle lifecycle,
                              final ErrorCallback uiListener) {
        // Shares pageIndex with searchPoi, so switching between the two without isNewSearch
        // carries the page number over.
        if(isNewSearch){
            pageIndex = 1;
        }
        // center is dereferenced here, so a null center throws in this method.
        ApiClient.getService(CoordinateUtils.convert(center)).searchSuggest(keyword,
                center.longitude + "," + center.latitude,
                range, sugKey, radius, filter, openNow, pageSize, pageIndex, tag, query_type, area_id, brand_id,
                latlngType,
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((APIResponse) data);
                    }

                    @Override
                    public void onError(int error, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            StatisticsLogger.Companion.log("search_sug_port:" + error + ":" + message);
                        }
                        if (uiListener != null) {
                            uiListener.onError(message);
                        }
                    }

                    // Unlike searchPoi, a response with a null result still posts a list holding
                    // only a footer.
                    public void handleResponse(APIResponse<SuggestResult> value) {
                        if (value == null) {
                            return;
                        }

                        String source = value.source;
                        if (TextUtils.isEmpty(source)) {
                            source = "Meituan";
                        }

                        List<POISearchResultModel> list = new ArrayList<>();

                        if(value.result != null && value.result.getSugInfos() != null){
                            // totalCount becomes the size of this page, not a server-reported
                            // total.
                            totalCount = value.result.getSugInfos().size();
                            for (POI poi : value.result.getSugInfos()) {
                                POISearchResultModel model = new POISearchResultModel(keyword, source, poi);
                                list.add(model);
                            }
                        }

                        // With 8 suggestions on page 1, totalCount is 8 and 8 > 0 + 8 fails, so
                        // the footer is no-more; the comparison can pass only when no suggestions
                        // arrive and totalCount still holds an earlier value.
                        if(totalCount > (pageIndex -1)*pageSize + list.size()){
                            POISearchResultModel footerModel = new POISearchResultModel(keyword, "", null);
                            footerModel.loadingFooter = true;
                            list.add(footerModel);
                        }else {
                            POISearchResultModel footerModel = new POISearchResultModel(keyword, "", null);
                            footerModel.noMoreFooter = true;
                            list.add(footerModel);
                        }

                        // Suggestions always replace searchResults; there is no more-results path
                        // here.
                        postSearchResults(list);
                        pageIndex ++;
                    }
                }, lifecycle));
    }

    /**
     * Calls getService with false, unlike the searches, which derive the flag from a coordinate.
     */
    public void loadCategories(Lifecycle lifecycle) {
        ApiClient.getService(false).fetchCategories(new HttpSubscriber(
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((APIResponse) data);
                    }

                    @Override
                    public void onError(int error, String message) {
                        // Posting null lets observers tell a failed load apart from an empty list.
                        postCategories(null);
                    }

                    public void handleResponse(APIResponse<ArrayList<RecommendAddress>> value) {

                        ArrayList<RecommendAddress> recommendAddresses = null;
                        // A null response posts nothing, so observers keep their last value.
                        if (value != null) {
                            recommendAddresses = value.result;
                            ArrayList<RecommendAddress> validAddresses = new ArrayList<>();
                            if (recommendAddresses != null) {
                                for (RecommendAddress item : recommendAddresses) {
                                    // Null entries and items whose isValid is false are dropped; a
                                    // null result list posts an empty list.
                                    if (item != null && item.isValid()) {
                                        validAddresses.add(item);
                                    }
                                }
                            }
                            postCategories(validAddresses);
                        }
                    }
                }, lifecycle));
    }
}
