/*
 * Keeps a user's home, work and other saved addresses in one LiveData. It fills that LiveData
 * first from local preferences and then from the server, and an observer tied to the calling
 * activity writes server-sourced values back to preferences. loadAddresses is the entry point: it
 * shows cached data, uploads local addresses once for a logged-in user whose local data is not yet
 * bound, and then fetches fresh data. onActivityResult applies results from the edit, route,
 * set-home and set-work screens, posting them to the server when logged in or updating the
 * LiveData directly otherwise. Bundles marked as coming from cache are skipped by the saving
 * observer, so reading preferences never writes them back.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.base.BaseActivity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.modules.search.model.AddressConverter;
import com.meituan.sankuai.map.unity.lib.modules.search.model.PoiResult2;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchAddressResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressUtils;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundleBuilder;
import com.meituan.sankuai.map.unity.lib.network.response.AddressRequest;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常用地址
 */
public class AddressesViewModel extends ViewModel {


    /**
     * The one channel observers read addresses from. Values arrive from preferences (marked
     * fromCache) and from onActivityResult via setValue, and from network callbacks via postValue.
     */
    public MutableLiveData<AddressBundle> addressesLiveData = new MutableLiveData<>();

    /**
     * Makes the requests in loadAddresses run once per ViewModel, so they are not sent twice;
     * reset in onCleared.
     */
    private boolean addressesRequested = false;

    /**
     * Observer that saves values to preferences, attached to the latest activity passed to
     * loadAddresses.
     */
    private Observer<AddressBundle> addressesObserver;

    /** The activity addressesObserver is attached to. */
    private BaseActivity observedActivity;

    @Override
    public void onCleared() {
        super.onCleared();
        // Clearing the flag and detaching the observer lets a later loadAddresses start over, and
        // dropping the activity reference stops the ViewModel from holding it after it is cleared.
        addressesRequested = false;
        if (addressesObserver != null) {
            addressesLiveData.removeObserver(addressesObserver);
            addressesObserver = null;
        }
        observedActivity = null;
    }

    /**
     * Shows the cached addresses first. If a logged-in user's local data is not yet bound, it
     * uploads the local addresses before fetching; otherwise it only fetches when logged in.
     * Repeat calls return at once, except that a call from a new activity reattaches the saving
     * observer to it.
     */
    public void loadAddresses(BaseActivity activity, ChannelTab channel) {

        // mode is computed before the early return because the callbacks below capture it.
        // modeToIndex reads channel.mode, so channel must not be null.
        final int mode = modeToIndex(channel);
        // Returns only for a repeat call from the same activity. A different activity falls
        // through to have the observer reattached, and the second flag check below then stops the
        // requests from being sent again.
        if (addressesRequested && observedActivity == activity) {
            return;
        }
        observedActivity = activity;

        // Only one saving observer exists at a time; without the removal, each change would be
        // written once per activity that ever called in.
        if (addressesObserver != null) {
            addressesLiveData.removeObserver(addressesObserver);
        }
        // The observer captures the activity and uses it as the Context for preferences, so saves
        // follow the most recently attached activity.
        addressesObserver = new Observer<AddressBundle>() {

            @Override
            public void onChanged(@Nullable AddressBundle data) {
                saveAddresses(data);
            }

            protected void saveAddresses(@Nullable AddressBundle data) {
                saveAddressesToPreferences(activity, data);
            }
        };
        // The activity is the lifecycle owner, so LiveData drops the observer when that activity
        // is destroyed. A newly active observer receives the current value, so reattaching can
        // save the current bundle again unless it is marked fromCache.
        addressesLiveData.observe(activity, addressesObserver);

        if (addressesRequested) {
            return;
        }
        // The flag is set before any request starts, so a repeat call made while a request is
        // still in flight sends nothing.
        addressesRequested = true;

        // Step1. 加载已经保存的常用地址
        loadCachedAddresses(activity);

        // Step2. 迁移原有常用地址
        if (!MapPreferences.getInstance(activity).isUserBound()
                && UserCenter.getInstance(activity).isLogin()) {
            // These three preference keys must match those used by loadCachedAddresses and
            // saveAddressesToPreferences, or migrated and cached data would not line up.
            Address home = MapPreferences.getInstance(activity).getAddress("travel_search_home");
            Address company = MapPreferences.getInstance(activity).getAddress("travel_search_company");
            List<Address> commonAddresses = MapPreferences.getInstance(activity).getAddressList("travel_search_usual_addresses");

            // 没有保存过常用地址，则以接口为准
            if (!AddressUtils.isValid(home) && !AddressUtils.isValid(company)
                    && (commonAddresses == null || commonAddresses.size() <= 0)) {
                // With nothing local to migrate, the server is taken as the source of truth.
                // isSubmitRequest is false, so a failed fetch leaves the cached bundle already
                // shown.
                MapPreferences.getInstance(activity).setCacheFlag(true);
                requestAddresses(activity, mode, activity.getLifecycle(), false);
                return;
            }

            // 本地有常用地址，则同步地址后，请求最新地址
            AddressRequest request = AddressBundleBuilder.buildRequest(home, company, commonAddresses);
            // Uploads the local addresses before fetching. If submitAddresses finds none of the
            // three lists valid, it returns without invoking either callback, so no fetch follows
            // in this call.
            submitAddresses(request, activity.getLifecycle(), new ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // A true isSubmitRequest makes a failed fetch reload the cached addresses.
                    requestAddresses(activity, mode, activity.getLifecycle(), true);
                    MapPreferences.getInstance(activity).setCacheFlag(true);
                }

                @Override
                public void onError(int code, String msg) {
                    // On upload failure, the local addresses are shown again from preferences.
                    loadCachedAddresses(activity);
                    MapLogger.statisticsLogger.log("add_address", "Usual Address: 添加失败 code: " + code + " msg: " + msg);
                }
            });
            // Returns so the Step3 fetch below does not run a second time.
            return;
        }

        // Step3. 请求常用地址，更新缓存
        if (UserCenter.getInstance(activity).isLogin()) {
            // A logged-out user only gets the cached bundle loaded in Step1.
            requestAddresses(activity, mode, activity.getLifecycle(), false);
        }
    }

    /**
     * Maps the channel's mode to the index sent with the fetch. For example, "transit" gives 2 and
     * "taxi" gives 0. Any other string falls back to 1, the same as "driving", and a null mode
     * makes the string switch throw.
     */
    private int modeToIndex(ChannelTab channel) {
        switch (channel.mode) {
            case "driving":
                return 1;
            case "taxi":
                return 0;
            case "transit":
                return 2;
            case "riding":
                return 3;
            case "walking":
                return 4;
        }
        return 1;
    }

    /**
     * Skips the cache only for a bound, logged-in user whose stored user id is empty or differs.
     * For example, stored "42" with user id 42 matches as "42".equals("42") and the cache loads;
     * user 7 returns with the LiveData unchanged. Otherwise the cache always loads.
     */
    private void loadCachedAddresses(BaseActivity activity) {
        long userId = UserCenter.getInstance(activity).getUserId();
        String localUserId = MapPreferences.getInstance(activity).getUserId();
        boolean isLogin = UserCenter.getInstance(activity).isLogin();
        if (MapPreferences.getInstance(activity).isUserBound() && isLogin) {
            if (TextUtils.isEmpty(localUserId)) {
                return;
            } else if (!localUserId.equals(userId + "")) {
                return;
            }
        }

        Address home = MapPreferences.getInstance(activity).getAddress("travel_search_home");
        Address company = MapPreferences.getInstance(activity).getAddress("travel_search_company");
        List<Address> common = MapPreferences.getInstance(activity).getAddressList("travel_search_usual_addresses");

        AddressBundle result = AddressBundleBuilder.build(home, company, common);

        // 数据来源于缓存
        result.setFromCache(true);

        // setValue must run on the main thread. The fromCache mark makes the saving observer
        // ignore this value.
        addressesLiveData.setValue(result);
    }

    /**
     * 保存数据，统一接口
     */
    private void saveAddressesToPreferences(Context context, AddressBundle addressBundle) {
        // Only bundles from the server or from user edits are persisted; a null bundle or one read
        // from cache is ignored.
        if (addressBundle == null || addressBundle.getFromCache()) {
            return;
        }

        MapPreferences preferences = MapPreferences.getInstance(context);

        // Only the first home entry is stored. A null or empty list stores null, clearing any
        // saved home; the company handling below works the same way.
        if (addressBundle.getHome() != null && addressBundle.getHome().size() > 0) {
            preferences.setAddress("travel_search_home", addressBundle.getHome().get(0));
        } else {
            preferences.setAddress("travel_search_home", null);
        }

        if (addressBundle.getCompany() != null && addressBundle.getCompany().size() > 0) {
            preferences.setAddress("travel_search_company", addressBundle.getCompany().get(0));
        } else {
            preferences.setAddress("travel_search_company", null);
        }

        // The common list is stored whole, whatever getCommon returns.
        preferences.setAddressList("travel_search_usual_addresses", addressBundle.getCommon());

        // Records whose addresses these are, which loadCachedAddresses compares on later loads for
        // bound users.
        preferences.setUserId(UserCenter.getInstance(context).getUserId() + "");
    }

    /**
     * Ignores any result that is not RESULT_OK. Otherwise it dispatches on the request code used
     * to start the editing, route or address-picking screen.
     */
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Local edits below change the bundle already held by the LiveData in place. An empty
        // bundle is created when there is none, so getHome and getCompany have lists to clear.
        AddressBundle addressBundle = addressesLiveData.getValue();
        if (addressBundle == null) {
            addressBundle = new AddressBundle(new ArrayList<Address>(), new ArrayList<Address>(), new ArrayList<Address>(), null);
        }
        // Marking the bundle as not from cache lets the saving observer persist it once it is set
        // again.
        addressBundle.setFromCache(false);

        switch (requestCode) {
            // 编辑常用地址
            case 1004: {
                try {
                    String json = data.getStringExtra("resultData");
                    if (!TextUtils.isEmpty(json)) {
                        String jsonData = new JSONObject(json).getString("data");
                        if (!TextUtils.isEmpty(jsonData)) {
                            Gson gson = new Gson();
                            SearchAddressResult result = gson.fromJson(jsonData, SearchAddressResult.class);
                            Address home = AddressConverter.toAddress(result.home);
                            Address company = AddressConverter.toAddress(result.company);
                            List<Address> commonAddresses = AddressConverter.toAddresses(result.common);
                            AddressBundle addressBundleEx = AddressBundleBuilder.build(home, company, commonAddresses);
                            addressesLiveData.setValue(addressBundleEx);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // 路线规划
            case 1001: {
                // Both endpoints are required to start a route. mapSource is empty unless the
                // activity is a TravelModelActivity.
                SearchParamModel start_poi = data.getParcelableExtra("start_poi");
                SearchParamModel end_poi = data.getParcelableExtra("end_poi");
                if (start_poi == null || end_poi == null) {
                    return;
                }
                String routemode = data.getStringExtra("routemode");
                String mapSource = (activity instanceof TravelModelActivity)
                        ? ((TravelModelActivity) activity).getMapSource()
                        : "";
                MapNavigator.startRoute(activity, start_poi, end_poi, routemode, mapSource);
                break;
            }
            // 设置家
            case 1002: {
                // When logged in, only the new home is sent; the LiveData is updated from the
                // server's reply inside submitAddresses. When logged out, the home list is
                // replaced locally and the saving observer writes it to preferences. A null intent
                // yields no address and nothing happens.
                Address address = parseAddressFromIntent(data);
                if (address != null) {
                    address.setSource("filled");
                    if (UserCenter.getInstance(activity).isLogin()) {
                        AddressRequest request = AddressBundleBuilder.buildRequest(address, null, null);
                        submitAddresses(request, activity.getLifecycle(), new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                ToastUtils.show(activity, "设置成功", false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.show(activity, "操作失败，请稍后重试", false);
                            }
                        });
                    } else {
                        addressBundle.getHome().clear();
                        addressBundle.getHome().add(address);
                        addressesLiveData.setValue(addressBundle);
                        ToastUtils.show(activity, "设置成功", false);
                    }
                }
                break;
            }
            // 设置公司
            case 1003: {
                // Mirrors the home case for the company address: the server update when logged in,
                // or an in-place list replacement when logged out.
                Address address = parseAddressFromIntent(data);
                if (address != null) {
                    address.setSource("filled");
                    if (UserCenter.getInstance(activity).isLogin()) {
                        AddressRequest request = AddressBundleBuilder.buildRequest(null, address, null);
                        submitAddresses(request, activity.getLifecycle(), new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                ToastUtils.show(activity, "设置成功", false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.show(activity, "操作失败，请稍后重试", false);
                            }
                        });
                    } else {
                        addressBundle.getCompany().clear();
                        addressBundle.getCompany().add(address);
                        addressesLiveData.setValue(addressBundle);
                        ToastUtils.show(activity, "设置成功", false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns null only for a null intent. Otherwise it returns an Address, which has empty fields
     * when resultData is missing or unparsable (Gson returns null for a null string). Location is
     * written as "lat,lng", for example latitude 39.9 and longitude 116.4 give "39.9,116.4".
     */
    private Address parseAddressFromIntent(Intent data) {
        Address addrInfo;
        if (data != null) {
            addrInfo = new Address();
            String poiResult = data.getStringExtra("resultData");
            Gson gson = new Gson();
            PoiResult2 result = null;
            try {
                result = gson.fromJson(poiResult, PoiResult2.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (result != null && result.data != null) {
                addrInfo.setName(result.data.getName());
                addrInfo.setAddress(result.data.getAddress());
                addrInfo.setPoiId(result.data.getId());
                addrInfo.setPoiType(result.data.getModelType() + "");
                addrInfo.setLocation(result.data.getLatitude() + "," + result.data.getLongitude());
            }
        } else {
            addrInfo = null;
        }
        return addrInfo;
    }

    /**
     * Fetches addresses for a mode and posts any non-null result. For a TravelModelActivity it
     * also tracks which address kinds are set. isSubmitRequest chooses whether a failure falls
     * back to the cache.
     */
    public void requestAddresses(final BaseActivity activity, final int mode, Lifecycle lifecycle, final boolean isSubmitRequest) {
        ApiClient.getInstance(false).fetchAddresses(activity, mode, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                APIResponse<AddressBundle> result = (APIResponse<AddressBundle>) response;
                if (result != null && result.result != null) {
                    // postValue can be called from any thread, and LiveData delivers the value on
                    // the main thread, where the saving observer persists it.
                    addressesLiveData.postValue(result.result);
                }

                // 上报常用地址设置情况
                if (result != null && result.result != null && activity instanceof TravelModelActivity) {
                    List<Address> homes = result.result.getHome();
                    List<Address> companies = result.result.getCompany();
                    List<Address> commons = result.result.getCommon();
                    try {
                        Map<String, Object> valLab = new HashMap<>();
                        valLab.put("mapsource", ((TravelModelActivity) activity).getMapSource());
                        // Each flag is "1" when its list is non-empty and "0" otherwise. An
                        // exception in tracking is caught, so it cannot undo the value already
                        // posted.
                        valLab.put("setting_home",
                                (homes != null && homes.size() > 0) ? "1" : "0");
                        valLab.put("setting_work",
                                (companies != null && companies.size() > 0) ? "1" : "0");
                        valLab.put(PageTracker2.TITLE_KEY, ((TravelModelActivity) activity).getCurrentTitleName());
                        valLab.put("setting_others",
                                (commons != null && commons.size() > 0) ? "1" : "0");
                        PageTracker2.track(((TravelModelActivity) activity).getPageInfoKey(), "b_ditu_xje4nix2_mv", "c_ditu_l3soir55", valLab);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (isSubmitRequest) {
                    loadCachedAddresses(activity);
                }
            }
        }, lifecycle));
    }

    /**
     * Sends the request when at least one of the three lists is valid. For example, a named home
     * with null company and common passes. When none is valid, it logs the request and returns
     * without calling the callback.
     */
    public void submitAddresses(AddressRequest request, Lifecycle lifecycle, final ResponseCallback<Object> callback) {
        if (!isAddressListValid(request.getCommon())
                && !isAddressListValid(request.getCompany())
                && !isAddressListValid(request.getHome())) {
            MapLogger.statisticsLogger.log("Usual Address: 非法参数" + new Gson().toJson(request));
            return;
        }

        ApiClient.getInstance(false).postAddresses(request, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                APIResponse<AddressBundle> result = (APIResponse<AddressBundle>) response;
                if (result != null && result.result != null) {
                    // The condition is cleared before posting, which requestAddresses and
                    // updateAddresses do not do.
                    result.result.setCondition(null);
                    addressesLiveData.postValue(result.result);
                }
                if (callback != null) {
                    // The caller's callback runs after the bundle has been posted.
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        }, lifecycle));
    }

    /**
     * A list is valid only when it is non-null, non-empty and every entry is non-null with a
     * non-empty name. For example, a list holding one named address and one null entry is invalid.
     */
    private boolean isAddressListValid(List<Address> addresses) {
        if (addresses == null || addresses.size() == 0) {
            return false;
        }
        for (Address address : addresses) {
            if (address == null || TextUtils.isEmpty(address.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts any non-null result. Only mode 1 shows a success toast, and errors are ignored.
     */
    public void updateAddresses(BaseActivity activity, final int mode, Lifecycle lifecycle) {
        ApiClient.getInstance(false).updateAddress(activity, mode, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                APIResponse<AddressBundle> result = (APIResponse<AddressBundle>) response;
                if (result != null && result.result != null) {
                    addressesLiveData.postValue(result.result);
                    if (mode == 1) {
                        ToastUtils.show(activity, "设置成功", false);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, lifecycle));
    }


}
