/*
 * Hands the mini-program engine a map from API name to the class that serves it, built anew on
 * each getApis call. Ten names are fixed, each mapped to a nested class of its module;
 * FaceRecognition instead reports its own names and is registered under every one of them.
 */
package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;
import com.meituan.mmp.lib.api.contacts.ListContactsApi;
import com.meituan.mmp.lib.api.invoice.MTInvoiceApi;
import com.meituan.mmp.lib.api.location.MTLbsModule;
import com.meituan.mmp.lib.api.location.MTMapLocationModule;
import com.meituan.mmp.lib.api.pay.MTPaymentCommissionContractApi;
import com.meituan.mmp.lib.api.risk.MTRiskManagementApi;
import com.meituan.mmp.lib.api.ui.CategoryEntryModule;
import com.meituan.mmp.lib.api.utm.MTUtmModule;
import com.meituan.mmp.lib.api.yoda.FaceRecognition;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's own mini-program APIs, by the name the mini-program calls.
 */
class HostApiProvider implements ApiProvider {
    static HostApiProvider create() {
        return new HostApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        Map<String, Class<? extends AbsApi>> apis = new HashMap<>();
        apis.put("getAllContacts", ListContactsApi.GetAllContacts.class);
        apis.put("chooseInvoiceTitle", MTInvoiceApi.ChooseInvoiceTitle.class);
        apis.put("getSelectedCityInfo", MTLbsModule.GetSelectedCityInfo.class);
        apis.put("openLocation", MTMapLocationModule.OpenLocation.class);
        apis.put("openPOILocation", MTMapLocationModule.OpenPOILocation.class);
        apis.put("chooseLocation", MTMapLocationModule.ChooseLocation.class);
        apis.put("openPaymentCommissionContract", MTPaymentCommissionContractApi.OpenPaymentCommissionContract.class);
        apis.put("getRiskControlFingerprint", MTRiskManagementApi.GetRiskControlFingerprint.class);
        apis.put("showCategoryEntry", CategoryEntryModule.ShowCategoryEntry.class);
        apis.put("getUTMFromKNB", MTUtmModule.GetUTMFromKNB.class);
        // An instance is made only to ask for its names; the map keeps the class, not that
        // instance. Because these entries are put last, any name that repeats a fixed one replaces
        // it, since HashMap keeps the latest value.
        for (String name : new FaceRecognition().getApiNames()) {
            apis.put(name, FaceRecognition.class);
        }
        return apis;
    }
}
