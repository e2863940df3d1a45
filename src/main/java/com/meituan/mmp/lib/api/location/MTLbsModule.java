/*
 * Reports the host app's currently selected city to the mini program. invoke passes the callback
 * to an IPC task that runs in MAIN executor mode. The task reads the city from the shared city
 * holder, copies its fields into a SelectedCityInfo and reports success. If either the holder or
 * its city is null, it fails with code -1 instead.
 */
package com.meituan.mmp.lib.api.location;

import com.meituan.android.singleton.AppInfoHolder;
import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.mp.ExecutorMode;
import com.meituan.mmp.lib.mp.ipc.IpcTask;
import com.meituan.mmp.main.IApiCallback;
import com.sankuai.meituan.city.CityInfo;
import com.sankuai.meituan.model.dao.City;

import org.json.JSONException;

public class MTLbsModule extends AbsLbsModule {
    public static class GetSelectedCityInfo extends AbsGetSelectedCityInfo {
        @Override
        protected void invoke(String apiName, Empty params, IApiCallback apiCallback) {
            // The callback goes both to the constructor and into the argument array, because run
            // reads it back from params[0].
            new SelectedCityTask(apiCallback).execute(ExecutorMode.MAIN, new IApiCallback[]{apiCallback});
        }
    }

    public static class SelectedCityTask extends IpcTask<IApiCallback> {
        public SelectedCityTask() {
            super();
        }

        public SelectedCityTask(IApiCallback apiCallback) {
            super(apiCallback);
        }

        @Override
        public Void run(IApiCallback[] params) throws JSONException {
            // Only the first element is used, so the array must hold at least one callback.
            IApiCallback apiCallback = params[0];
            CityInfo cityController = AppInfoHolder.getCityInfo();
            if (cityController != null) {
                City city = cityController.getCity();
                SelectedCityInfo cityInfo = new SelectedCityInfo();
                // A null holder and a null city both fall through to the same failure below, so
                // the message names the city controller even when only the city is missing.
                if (city != null) {
                    cityInfo.id = city.getId();
                    cityInfo.name = city.getName();
                    cityInfo.pinyin = city.getPinyin();
                    cityInfo.latitude = city.getLatitude();
                    cityInfo.longitude = city.getLongitude();
                    cityInfo.isOversea = city.isOversea();
                    cityInfo.isDomestic = city.isDomestic();
                    cityInfo.rawOffset = city.getRawOffset();
                    cityInfo.destinationOffset = city.getDestinationOffset();
                    cityInfo.standardOffset = city.getStandardOffset();
                    // Returning right after success keeps the failure call below from also
                    // running.
                    ApiFunction.successCallback(cityInfo, apiCallback);
                    return null;
                }
            }
            apiCallback.onFail(AbsApi.codeJson(-1, "city controller not found"));
            return null;
        }
    }
}
