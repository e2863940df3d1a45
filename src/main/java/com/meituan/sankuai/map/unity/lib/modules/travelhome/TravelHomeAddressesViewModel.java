/*
 * Keeps the user's home, company and common addresses in one LiveData, fed from a local preference
 * cache and from the server. loadAddresses runs once per ViewModel lifetime. It attaches an
 * observer that writes every non-cached bundle back to preferences, then publishes the cached
 * bundle. For a logged-in user it then either uploads the local addresses before fetching (first
 * sync) or fetches directly. onActivityResult merges addresses picked on other screens: it uploads
 * them when logged in and sets the LiveData directly otherwise. fetchAddresses and updateAddresses
 * both post server results into the same LiveData, so the observer persists them.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelhome;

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
import com.meituan.sankuai.map.unity.lib.base.BaseFragment;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.modules.search.model.AddressConverter;
import com.meituan.sankuai.map.unity.lib.modules.search.model.PoiResult2;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchAddressResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressUtils;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.AddressRequest;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundleBuilder;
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

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class TravelHomeAddressesViewModel extends ViewModel {

    /**
     * Single channel for the UI and for the caching observer. loadFromCache and onActivityResult
     * call setValue on the main thread, while the network callbacks use postValue, which works
     * from any thread.
     */
    public MutableLiveData<AddressBundle> addresses = new MutableLiveData<>();
    /**
     * Makes loadAddresses a no-op after its first call. onCleared resets it, and that only happens
     * when the ViewModel itself is being destroyed.
     */
    private boolean requested = false;

    @Override
    public void onCleared() {
        super.onCleared();
        requested = false;
    }

    /**
     * 加载常用地址
     */
    public void loadAddresses(BaseFragment fragment, ChannelTab tab) {
        if (requested) {
            return;
        }
        requested = true;
        final int routeType = toRouteType(tab);
        // The observer is registered before loadFromCache. The cached bundle then reaches it
        // marked fromCache and is skipped by saveToCache, so only server results or user edits get
        // written back.
        addresses.observe(fragment, new Observer<AddressBundle>() {
            @Override
            public void onChanged(@Nullable AddressBundle addressBundle) {
                AddressBundle bundle = addressBundle;
                saveToCache(fragment.getContext(), bundle);
            }
        });
        // Shows cached addresses right away, before any network result arrives.
        loadFromCache(fragment);
        // 尚未同步且已登录：本地有地址时先上传再拉取，否则直接拉取
        if (!MapPreferences.getInstance(fragment.getContext()).isInitialized() && UserCenter.getInstance(fragment.getContext()).isLogin()) {
            Address homeCache = MapPreferences.getInstance(fragment.getContext()).getAddress("travel_search_home");
            Address companyCache = MapPreferences.getInstance(fragment.getContext()).getAddress("travel_search_company");
            List<Address> addressCache = MapPreferences.getInstance(fragment.getContext()).getAddresses("travel_search_usual_addresses");
            // Neither home nor company is cached and there are no common addresses. In that case the
            // account is marked synced without uploading, and the list is fetched with
            // error=false, so a failed fetch does not reload the cache. Any other combination goes
            // to the upload branch.
            if (AddressUtils.isEmpty(homeCache) && AddressUtils.isEmpty(companyCache) && (addressCache == null || addressCache.size() <= 0)) {
                MapPreferences.getInstance(fragment.getContext()).setInitialized(true);
                fetchAddresses(fragment, routeType, fragment.getLifecycle(), false);
            } else {
                // On upload success the fetch runs with error=true, so a failed fetch falls back
                // to the cache. initialized is set only here, so a failed upload leaves it false
                // and the next load tries the upload again.
                updateAddresses(AddressBundleBuilder.buildRequest(homeCache, companyCache, addressCache),  fragment.getLifecycle(), new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        fetchAddresses(fragment, routeType, fragment.getLifecycle(), true);
                        MapPreferences.getInstance(fragment.getContext()).setInitialized(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Republishes the cache so the screen keeps showing local data after a
                        // failed upload.
                        loadFromCache(fragment);
                        MapLogger.StatisticsLogger.log("add_address", "Usual Address: 添加失败 code: "+code+" msg: "+msg);
                    }
                });
            }
        } else if (UserCenter.getInstance(fragment.getContext()).isLogin()){
            fetchAddresses(fragment, routeType, fragment.getLifecycle(), false);
        }
    }

    /**
     * Maps the tab mode to the request's route type: walking→4, riding→3, transit→2, taxi→0.
     * Driving and any other string give 1; for example "bus"→1.
     */
    private int toRouteType(ChannelTab tab) {
        int routeType = 1;
        switch (tab.mode) {
            case "walking":
                routeType = 4;
                break;
            case "riding":
                routeType = 3;
                break;
            case "transit":
                routeType = 2;
                break;
            case "taxi":
                routeType = 0;
                break;
            case "driving":
            default:
                routeType = 1;
                break;
        }
        return routeType;
    }

    /**
     * After the first sync, for a logged-in user, the cache is published only if its stored owner
     * id equals the current user id as a string. For example, stored "123" with current user 456
     * returns without publishing anything. When not yet synced or logged out, the cache is
     * published whatever its owner.
     */
    private void loadFromCache(BaseFragment fragment) {
        final long localId = UserCenter.getInstance(fragment.getContext()).getUserId();
        final String storedId = MapPreferences.getInstance(fragment.getContext()).getStoredUserId();
        final boolean isLogin = UserCenter.getInstance(fragment.getContext()).isLogin();
        if (MapPreferences.getInstance(fragment.getContext()).isInitialized() && isLogin) {
            if (TextUtils.isEmpty(storedId) || !storedId.equals(localId + "")) {
                return;
            }
        }
        Address home = MapPreferences.getInstance(fragment.getContext()).getAddress("travel_search_home");
        Address company = MapPreferences.getInstance(fragment.getContext()).getAddress("travel_search_company");
        List<Address> commonAddresses = MapPreferences.getInstance(fragment.getContext()).getAddresses("travel_search_usual_addresses");
        AddressBundle bundle = AddressBundleBuilder.buildBundle(home, company, commonAddresses);

        // Marks the bundle so the observer's saveToCache does not write it straight back.
        bundle.setFromCache(true);
        addresses.setValue(bundle);
    }

    /**
     * Stores only the first entry of the home and company lists; for example, home [A, B] stores
     * A. An empty or null list stores null, clearing that key. The user id is saved next to the
     * addresses so loadFromCache can check who owns them.
     */
    private void saveToCache(Context context, AddressBundle bundle) {
        if (bundle == null || bundle.getFromCache()) {
            return;
        }
        MapPreferences instance = MapPreferences.getInstance(context);
        if (bundle.getHome() != null && bundle.getHome().size() > 0) {
            instance.putAddress("travel_search_home", bundle.getHome().get(0));
        } else {
            instance.putAddress("travel_search_home", (Address) null);
        }
        if (bundle.getCompany() != null && bundle.getCompany().size() > 0) {
            instance.putAddress("travel_search_company", bundle.getCompany().get(0));
        } else {
            instance.putAddress("travel_search_company", (Address) null);
        }
        instance.putAddresses("travel_search_usual_addresses", bundle.getCommon());
        instance.saveUserId(UserCenter.getInstance(context).getUserId() + "");
    }

    /**
     * Works only on RESULT_OK. It starts from the current bundle, or from an empty three-list
     * bundle if there is none. fromCache is cleared on that held bundle in every branch, so a
     * later setValue of it is persisted by the observer.
     */
    public void onActivityResult(final BaseFragment fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            AddressBundle addressBundle = addresses.getValue();
            if (addressBundle == null) {
                addressBundle = new AddressBundle(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            }
            addressBundle.setFromCache(false);
            switch (requestCode) {
                // Needs both start and end POIs, otherwise it returns. The city id is filled only
                // when the fragment is a TravelHomeFragment and is empty otherwise.
                case 1001: {
                    // 路线规划结果
                    SearchParamModel startParams = data.getParcelableExtra("start_poi");
                    SearchParamModel endParams = data.getParcelableExtra("end_poi");
                    if(startParams != null && endParams != null){
                        String routeMode = data.getStringExtra("routemode");
                        String cityId = "";
                        if(fragment instanceof TravelHomeFragment){
                            cityId = ((TravelHomeFragment)fragment).getCityId();
                        }
                        MapNavigator.navigate(fragment.getActivity(), startParams, endParams, routeMode, cityId);
                        break;
                    }
                    return;
                }
                case 1002: {
                    // 设置家的地址
                    Address home = null;
                    // home is created whenever an intent came back. If the JSON cannot be parsed
                    // or has no data, home keeps only the source set below. For a logged-in user
                    // updateAddresses then rejects it because its name is empty.
                    if (data != null) {
                        home = new Address();
                        String result = data.getStringExtra("resultData");
                        PoiResult2 poiResult2 = null;
                        try {
                            poiResult2 = new Gson().fromJson(result, PoiResult2.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (poiResult2 != null && poiResult2.data != null) {
                            home.setName(poiResult2.data.getName());
                            home.setAddress(poiResult2.data.getAddress());
                            home.setPoiId(poiResult2.data.getId() );
                            home.setPoiType(String.valueOf(poiResult2.data.getModelType()));
                            // Location is written as "longitude,latitude", for example
                            // "116.39,39.91".
                            home.setLocation(poiResult2.data.getLongitude() + "," + poiResult2.data.getLatitude());
                        }
                    }
                    if (home != null) {
                        home.setSource("filled");
                        // Logged in: only home is uploaded. The server's bundle is then posted
                        // into the LiveData, and the observer caches it. Logged out: the home list
                        // in the held bundle is replaced and set directly, so the observer writes
                        // it to preferences.
                        if (UserCenter.getInstance(fragment.getContext()).isLogin()) {
                            updateAddresses(AddressBundleBuilder.buildRequest(home, null, null), fragment.getLifecycle(), new ResponseCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    ToastUtils.show(fragment.getActivity(), "设置成功", false);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.show(fragment.getActivity(), "操作失败，请稍后重试", false);
                                }
                            });
                        } else {
                            addressBundle.getHome().clear();
                            addressBundle.getHome().add(home);
                            addresses.setValue(addressBundle);
                            ToastUtils.show(fragment.getActivity(), "设置成功", false);
                        }
                    }
                    break;
                }
                // Same flow as case 1002, applied to the company slot.
                case 1003: {
                    // 设置公司地址
                    Address company = null;
                    if (data != null) {
                        company = new Address();
                        String result = data.getStringExtra("resultData");
                        PoiResult2 poiResult2 = null;
                        try {
                            poiResult2 = new Gson().fromJson(result, PoiResult2.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (poiResult2 != null && poiResult2.data != null) {
                            company.setName(poiResult2.data.getName());
                            company.setAddress(poiResult2.data.getAddress());
                            company.setPoiId(poiResult2.data.getId() );
                            company.setPoiType(String.valueOf(poiResult2.data.getModelType()));
                            company.setLocation(poiResult2.data.getLongitude() + "," + poiResult2.data.getLatitude());
                        }
                    }
                    if (company != null) {
                        company.setSource("filled");
                        if (UserCenter.getInstance(fragment.getContext()).isLogin()) {
                            updateAddresses(AddressBundleBuilder.buildRequest(null, company, null), fragment.getLifecycle(), new ResponseCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    ToastUtils.show(fragment.getActivity(), "设置成功", false);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.show(fragment.getActivity(), "操作失败，请稍后重试", false);
                                }
                            });
                        } else {
                            addressBundle.getCompany().clear();
                            addressBundle.getCompany().add(company);
                            addresses.setValue(addressBundle);
                            ToastUtils.show(fragment.getActivity(), "设置成功", false);
                        }
                    }
                    break;
                }
                case 1004: // 常用地址页返回的全部地址
                    // Expects resultData to be JSON whose "data" string holds a
                    // SearchAddressResult, and replaces the whole bundle with it. Any exception is
                    // caught and printed, including a null intent, a missing "data" key (getString
                    // throws) or bad JSON, and the LiveData is left unchanged.
                    try {
                        String str = data.getStringExtra("resultData");
                        if(!TextUtils.isEmpty(str)){
                            JSONObject jsn = new JSONObject(str);
                            String dataStr = jsn.getString("data");
                            if (!TextUtils.isEmpty(dataStr)){
                                Gson gson = new Gson();
                                SearchAddressResult searchAddressResult = gson.fromJson(dataStr,SearchAddressResult.class);
                                Address home1 = AddressConverter.toAddress(searchAddressResult.home);
                                Address company1 = AddressConverter.toAddress(searchAddressResult.company);
                                List<Address> usual = AddressConverter.toAddresses(searchAddressResult.common);
                                AddressBundle bundle = AddressBundleBuilder.buildBundle(home1, company1, usual);
                                addresses.setValue(bundle);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Requests the bundle for routeType. Success posts the result; on a TravelHomeFragment it also
     * records, as "1" or "0", whether each of the home, work and other lists is non-empty. On
     * failure, error decides whether the cache is republished.
     */
    public void fetchAddresses(final BaseFragment fragment, int routeType, Lifecycle lifecycle, final boolean error) {
        ApiClient.getInstance(false).requestBundle(fragment.getContext(), routeType, new HttpSubscriber(new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                onResponse((APIResponse<AddressBundle>) data);
            }

            public void onResponse(APIResponse<AddressBundle> response) {
                if (response != null && response.result != null) {
                    addresses.postValue(response.result);
                    if (fragment instanceof TravelHomeFragment) {
                        try {
                            List<Address> home = response.result.getHome();
                            List<Address> company = response.result.getCompany();
                            List<Address> common = response.result.getCommon();
                            HashMap<String, Object> mg = new HashMap<>();
                            mg.put("mapsource", ((TravelHomeFragment) fragment).getCityId());
                            mg.put("setting_home", (home != null && home.size() > 0) ? "1" : "0");
                            mg.put("setting_work", (company != null && company.size() > 0) ? "1" : "0");
                            mg.put("setting_others", (common != null && common.size() > 0) ? "1" : "0");
                            PageTracker2.track(((TravelHomeFragment)fragment).getPageName(),"b_ditu_xje4nix2_mv","c_ditu_l3soir55",mg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

                // Only the fetch that follows an upload passes true. Direct fetches leave the
                // cached bundle already on screen as it is.
                if (error) {
                    loadFromCache(fragment);
                }
            }
        }, lifecycle));
    }


    /**
     * Sends the request only if at least one of the common, company or home lists is non-empty and
     * every entry in that list is named. For example, home [named A] with common null is sent. A
     * request whose only non-empty list holds a blank-named address is logged and dropped, and
     * neither callback method runs.
     */
    public void updateAddresses(AddressRequest request, Lifecycle lifecycle, final ResponseCallback<Object> callback) {
        if (areAddressesValid(request.getCommon()) ||
                areAddressesValid(request.getCompany()) ||
                areAddressesValid(request.getHome())) {
            HttpSubscriber subscriber = new HttpSubscriber(new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    onResponse((APIResponse<AddressBundle>) data);
                }

                // A successful response is posted into the LiveData, so the observer saves it to
                // preferences.
                public void onResponse(APIResponse<AddressBundle> response) {
                    if (response != null && response.result != null) {
                        response.result.setCondition(null);
                        addresses.postValue(response.result);
                    }
                    if (callback != null) {
                        // The caller gets the whole response object, even when it is null or has
                        // no result.
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }, lifecycle);
            ApiClient.getInstance(false).postAddresses(request, subscriber);
        } else {
            MapLogger.StatisticsLogger.log("Usual Address: 非法参数"+ new Gson().toJson(request));
        }
    }

    /**
     * A null or empty list is invalid. So is any list containing a null entry or an entry with an
     * empty name; for example, [A, null] gives false.
     */
    private boolean areAddressesValid(List<Address> addresses) {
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
}
