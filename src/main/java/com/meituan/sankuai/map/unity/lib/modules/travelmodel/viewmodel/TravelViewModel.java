/*
 * Supplies the travel-mode tabs and bike info for the travel page. requestTabs fetches tabs from
 * the server and uses a built-in list of five modes when the reply is empty or the call fails. In
 * either case selectDefaultTab picks the tab to show, and loadStatusLiveData records whether the
 * call returned. refreshTabs builds the built-in list with no network call. requestInfo posts the
 * bike info, or null on error, and buildQueryString assembles user, city and caller parameters
 * into a query.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeInfoResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 出行方式
 */
public class TravelViewModel extends AndroidViewModel {

    /**
     * Tabs to display, always with tabSelectedKey set by selectDefaultTab before posting.
     */
    public MutableLiveData<TabListModel> tabsLiveData = new MutableLiveData<>();
    public MutableLiveData<BikeInfoResult> infoLiveData = new MutableLiveData<>();
    /**
     * true when the tab request returned, even if the built-in tabs were used, and false when it
     * failed.
     */
    public MutableLiveData<Boolean> loadStatusLiveData = new MutableLiveData<>();

    public TravelViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Posts the built-in tabs without contacting the server.
     */
    public void refreshTabs(String selectedTabKey) {
        TabListModel tabListModel = createDefaultTabs();
        selectDefaultTab(tabListModel, selectedTabKey);
        tabsLiveData.postValue(tabListModel);
    }

    public void requestTabs(final String locationCityId, final String selectedTabKey, String invokeSource, String groupTest, String animShow, Lifecycle lifecycle) {
        // The home city position is sent as "lng,lat", for example longitude 116.4 and latitude
        // 39.9 give "116.4,39.9".
        String params = String.valueOf(HomeCityProvider.getInstance().getLng()) + "," + HomeCityProvider.getInstance().getLat();
        ApiClient.getInstance(false).fetchTabs(HomeCityProvider.getInstance().getCityId() + "", locationCityId, selectedTabKey, invokeSource, groupTest, params, animShow, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((APIResponse<TabListModel>) response);
            }

            protected void handleResponse(APIResponse<TabListModel> result) {
                TabListModel tabListModel;
                // Uses the server list only when it has at least one item. Every other case falls
                // back to the built-in tabs, which keeps the list non-empty for selectDefaultTab.
                if (result != null && result.result != null && result.result.list != null && result.result.list.size() > 0) {
                    tabListModel = wrapResult(result.result);
                } else {
                    tabListModel = createDefaultTabs();
                }
                selectDefaultTab(tabListModel, selectedTabKey);
                // setValue notifies observers at once, while postValue delivers later on the main
                // thread, so status observers run before the tabs arrive.
                loadStatusLiveData.setValue(true);
                tabsLiveData.postValue(tabListModel);
                MapLogger.statisticsLogger.log("tabs response : " + new Gson().toJson(result));
            }

            @Override
            public void onError(int code, String msg) {
                TabListModel tabListModel = createDefaultTabs();
                selectDefaultTab(tabListModel, selectedTabKey);
                loadStatusLiveData.setValue(false);
                tabsLiveData.postValue(tabListModel);
                MapLogger.statisticsLogger.log("tabs error : " + code + " " + msg);
            }
        }, lifecycle));
    }

    /**
     * Collects the parameters in a map and lets ApiClient format them. Null caller arguments are
     * put in the map as they are.
     */
    public String buildQueryString(String locationCityId, String invokeSource, String groupTest) {
        HashMap params = new HashMap<>();
        params.put("userid", UserCenter.getInstance(getApplication()).getUserId() + "");
        params.put("cityId", HomeCityProvider.getInstance().getCityId() + "");
        params.put("locationCityId", locationCityId);
        params.put("invokeSource", invokeSource);
        params.put("cityLnglat", HomeCityProvider.getInstance().getLng() + "," + HomeCityProvider.getInstance().getLat());
        params.put("groupTest", groupTest);
        params.put("os", "Android");
        params.put("sdkVersion", "4.3.2.140");
        params.put("version", "v1");
        return ApiClient.getInstance(false).buildQuery(params);
    }

    /**
     * Keeps the list's own tabSelectedKey when it names a tab in the list. Otherwise it takes the
     * first tab, in list order, that matches selectedTabKey or is "driving". For example, with
     * [taxi, driving, transit] and "transit" passed, driving is reached first and is chosen.
     */
    private void selectDefaultTab(TabListModel tabListModel, String selectedTabKey) {
        Set<String> tabKeySet = new HashSet<>();
        for (TabItem tabItem : tabListModel.list) {
            if (tabItem != null) {
                tabKeySet.add(tabItem.tabKey);
            }
        }
        String localSpecialKey = tabListModel.tabSelectedKey;
        if (!TextUtils.isEmpty(localSpecialKey) && tabKeySet.contains(localSpecialKey)) {
            return;
        }
        // 优先选中传入的 tab，其次是先出现的驾车 tab
        String tabMode = "";
        for (TabItem tabItem : tabListModel.list) {
            if (tabItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(selectedTabKey) && selectedTabKey.equals(tabItem.tabKey)) {
                tabMode = selectedTabKey;
                break;
            } else if ("driving".equals(tabItem.tabKey)) {
                tabMode = "driving";
                break;
            }
        }
        // list.get(0) needs a non-empty list, which requestTabs and refreshTabs supply. If no tab
        // matched and the first item is null, tabMode stays empty.
        if (TextUtils.isEmpty(tabMode) && tabListModel.list.get(0) != null) {
            tabMode = tabListModel.list.get(0).tabKey;
        }
        tabListModel.tabSelectedKey = tabMode;
    }

    /**
     * Posts the info from the reply, or null when the call fails.
     */
    public void requestInfo(final String locationCityId, final String invokeSource, Lifecycle lifecycle) {
        String params = String.valueOf(HomeCityProvider.getInstance().getLng()) + "," + HomeCityProvider.getInstance().getLat();
        ApiClient.getInstance(false).fetchInfo(HomeCityProvider.getInstance().getCityId() + "", locationCityId, invokeSource, params, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((APIResponse<BikeInfoResult>) response);
            }

            protected void handleResponse(APIResponse<BikeInfoResult> result) {
                infoLiveData.postValue(result.result);
            }

            @Override
            public void onError(int code, String msg) {
                infoLiveData.postValue(null);
            }
        }, lifecycle));
    }

    /**
     * Builds five tabs: taxi, driving, transit, riding and walking. tabSelectedKey is preset to
     * "driving", which is in the list, so selectDefaultTab keeps driving for these tabs whatever
     * key is passed.
     */
    private TabListModel createDefaultTabs() {
        TabListModel tabListModel = new TabListModel();
        tabListModel.tabSelectedKey = "driving";
        List<TabItem> tabItemList = new ArrayList<>();
        TabItem item;
        // Step : 打车
        item = new TabItem();
        item.title = "打车";
        item.iconUrl = "";
        item.isCityOpen = 0;
        item.tabKey = "taxi";
        tabItemList.add(item);

        // Step : 驾车
        item = new TabItem();
        item.title = "驾车";
        item.iconUrl = "";
        item.isCityOpen = 0;
        item.tabKey = "driving";
        tabItemList.add(item);

        // Step : 公交
        item = new TabItem();
        item.title = "公交";
        item.iconUrl = "";
        item.isCityOpen = 0;
        item.tabKey = "transit";
        tabItemList.add(item);

        // Step : 骑行
        item = new TabItem();
        item.title = "骑行";
        item.iconUrl = "";
        item.isCityOpen = 0;
        item.tabKey = "riding";
        tabItemList.add(item);

        // Step : 步行
        item = new TabItem();
        item.title = "步行";
        item.iconUrl = "";
        item.isCityOpen = 0;
        item.tabKey = "walking";
        tabItemList.add(item);

        tabListModel.list = tabItemList;
        return tabListModel;
    }

    /**
     * Returns the server model unchanged.
     */
    private TabListModel wrapResult(TabListModel result) {
        return result;
    }

}
