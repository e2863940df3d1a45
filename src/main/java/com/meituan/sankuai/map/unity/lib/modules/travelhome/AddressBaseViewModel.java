/*
 * Shared base for the travel-home view models. It exposes travelHomeData for observers and offers
 * four independent helpers. One parses an MRN result Intent into an MrnDataModel. One writes the
 * home, company and usual addresses plus the current user id into MapPreferences. One maps a
 * channel tab type to an integer mode, and one validates address lists. No state is shared beyond
 * travelHomeData.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelhome;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnDataModel;
import com.meituan.sankuai.map.unity.lib.network.response.TravelHomeResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTab;

import java.util.List;

public class AddressBaseViewModel extends ViewModel {
    public MutableLiveData<TravelHomeResponse> travelHomeData = new MutableLiveData<>();

    /**
     * Reads the "resultData" extra as JSON wrapping an MrnDataModel. Returns null when the Intent
     * is null, the extra is absent, the JSON is malformed or the wrapper has no data field.
     */
    protected MrnDataModel parseResultData(Intent data) {
        if (null == data) {
            return null;
        }
        String resultDataString = data.getStringExtra("resultData");
        try {
            ResultWrapper resultWrapper = new Gson().fromJson(resultDataString, ResultWrapper.class);
            if (resultWrapper != null && resultWrapper.data != null) {
                return resultWrapper.data;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 出行首页历史地址 序列化缓存 包括家、公司、常用地址
     */
    public void saveTravelCache(Context context, TravelHomeResponse data) {
        // Only responses whose getFromCache is false are written, so data that came from the cache
        // is not stored again.
        if (data == null || data.getFromCache()) {
            return;
        }

        MapPreferences mapPreferences = MapPreferences.getInstance(context);
        // Only the first home entry is kept. A null or empty list writes null under the key
        // instead, and the company slot below follows the same rule.
        if (data.getHome() != null && data.getHome().size() > 0) {
            mapPreferences.putAddress("travel_search_home", data.getHome().get(0));
        } else {
            mapPreferences.putAddress("travel_search_home", (AddressModel) null);
        }
        if (data.getCompany() != null && data.getCompany().size() > 0) {
            mapPreferences.putAddress("travel_search_company", data.getCompany().get(0));
        } else {
            mapPreferences.putAddress("travel_search_company", (AddressModel) null);
        }
        mapPreferences.putAddressList("travel_search_usual_addresses", data.getCommon());
        // The user id is stored as a string next to the addresses it was saved with.
        mapPreferences.saveUserId(UserCenter.getInstance(context).getUserId() + "");
    }

    protected int getTravelModeType(MapChannelTab mapChannelTab) {
        // A null type throws NullPointerException from the string switch. Any unlisted type
        // returns 1, the same value as "driving".
        switch (mapChannelTab.type) {
            case "taxi":
                return 0;
            case "driving":
                return 1;
            case "transit":
                return 2;
            case "riding":
                return 3;
            case "walking":
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Returns true only for a non-empty list whose every entry is non-null with a non-empty name.
     * For example, [A, null] or [A, B with an empty name] both yield false.
     */
    protected boolean isValidAddressList(List<AddressModel> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        for (AddressModel addressModel : list) {
            if (addressModel == null || TextUtils.isEmpty(addressModel.getName())) {
                return false;
            }
        }

        return true;
    }
}
