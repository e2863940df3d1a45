/*
 * Provides three map APIs that open host-app map pages through deep links limited to this app's
 * package. OpenLocation and OpenPOILocation build a POI detail link from coordinates and zoom,
 * start it, and report success right away without waiting for a result. ChooseLocation opens a
 * point picker for result. It converts the returned location, which can arrive either as a JSON
 * string extra or as separate extras.
 */
package com.meituan.mmp.lib.api.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.config.MMPConfig;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MTMapLocationModule extends AbsMapLocationModule {
    public static class OpenLocation extends AbsOpenLocation {
        @Override
        protected void invoke(String apiName, OpenLocationParams params, IApiCallback apiCallback) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Coordinates and scale pass through String.valueOf, so a latitude of 39.9 becomes
            // "39.9". coordtype is fixed at "0" for every link in this file.
            Uri.Builder uriBuilder = Uri.parse("imeituan://www.meituan.com/mapchannel/poi/detail").buildUpon()
                    .appendQueryParameter("mapsource", "platformminiprogram")
                    .appendQueryParameter("latitude", String.valueOf(params.latitude))
                    .appendQueryParameter("longitude", String.valueOf(params.longitude))
                    .appendQueryParameter("coordtype", "0")
                    .appendQueryParameter("zoomlevel", String.valueOf(params.scale));
            // Name and address are optional and are left out of the link when they are null or
            // empty.
            if (!TextUtils.isEmpty(params.name)) {
                uriBuilder.appendQueryParameter("name", params.name);
            }
            if (!TextUtils.isEmpty(params.address)) {
                uriBuilder.appendQueryParameter("address", params.address);
            }
            intent.setData(uriBuilder.build());
            intent.setPackage(getContext().getPackageName());
            startActivity(intent, apiCallback);
            // Success is reported as soon as startActivity returns. It says nothing about whether
            // the map page was shown or used.
            returnSuccess(null, apiCallback);
        }
    }

    public static class OpenPOILocation extends AbsOpenPOILocation {
        @Override
        protected void invoke(String apiName, OpenPOILocationParams params, IApiCallback apiCallback) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Only inner apps may open a POI by its ID. Other apps get error -1 before any link is
            // built.
            if (!isInnerApp()) {
                returnError(-1, "cannot execute this api, because current mini program it is not a inner app!", apiCallback);
                return;
            }
            Uri.Builder uriBuilder = Uri.parse("imeituan://www.meituan.com/mapchannel/poi/detail").buildUpon()
                    .appendQueryParameter("poi_id", params.poiId)
                    .appendQueryParameter("overseas", params.overseas)
                    .appendQueryParameter("mapsource", "platformminiprogram")
                    .appendQueryParameter("latitude", String.valueOf(params.latitude))
                    .appendQueryParameter("longitude", String.valueOf(params.longitude))
                    .appendQueryParameter("coordtype", "0")
                    .appendQueryParameter("zoomlevel", String.valueOf(params.scale));
            intent.setData(uriBuilder.build());
            intent.setPackage(getContext().getPackageName());
            startActivity(intent, apiCallback);
            returnSuccess(null, apiCallback);
        }
    }

    public static class ChooseLocation extends AbsChooseLocation {
        @Override
        protected void invoke(String apiName, Empty params, IApiCallback apiCallback) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // A config switch chooses between two picker pages. Both get the same mapsource,
            // coordtype and a fixed zoom level of 16.
            Uri.Builder builder = Uri.parse(MMPConfig.isEnableMRNChooseLocationPage() ?
                    "imeituan://www.meituan.com/mrn?mrn_biz=map&mrn_entry=map-address-picker&mrn_component=map-address-picker" :
                    "imeituan://www.meituan.com/mapchannel/mappoint/selector").buildUpon()
                    .appendQueryParameter("mapsource", "platformminiprogram")
                    .appendQueryParameter("coordtype", "0")
                    .appendQueryParameter("zoomlevel", "16");
            intent.setData(builder.build());
            intent.setPackage(getContext().getPackageName());
            startActivityForResult(intent, apiCallback);
        }

        @Override
        public void onActivityResult(int resultCode, Intent data, IApiCallback apiCallback) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    LocationParams locationParams = new LocationParams();

                    // Two result formats are accepted: a JSON string in resultData, or separate
                    // latitude, longitude, name and address extras when resultData is missing or
                    // empty.
                    String resultData = data.getStringExtra("resultData");
                    if (!TextUtils.isEmpty(resultData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            // Missing coordinates default to 0, and a missing name or address
                            // becomes an empty string through optString.
                            locationParams.latitude = jsonObject.optDouble("latitude", 0);
                            locationParams.longitude = jsonObject.optDouble("longitude", 0);
                            locationParams.name = jsonObject.optString("name");
                            locationParams.address = jsonObject.optString("address");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // In this branch, missing coordinates default to 0 and a missing name or
                        // address stays null.
                        locationParams.latitude = data.getDoubleExtra("latitude", 0);
                        locationParams.longitude = data.getDoubleExtra("longitude", 0);
                        locationParams.name = data.getStringExtra("name");
                        locationParams.address = data.getStringExtra("address");
                    }
                    returnSuccess(locationParams, apiCallback);
                    return;
                default:
                    // Every result code other than OK, CANCELED included, is reported as error -1
                    // with a cancel message.
                    returnError(-1, "user canceled", apiCallback);
            }
        }
    }
}
