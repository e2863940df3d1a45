/*
 * Supplies the map business's settings to the MRN container: one React package built around a
 * MapDataProvider, the business name "map", and no metrics tags. Its metrics-tag hook also points
 * MapLocationSource.currentKey at the location key of the bundle being loaded.
 */
package com.meituan.sankuai.map.unity.lib.mrn.locate;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.component.map.d;
import com.meituan.android.mrn.config.IMRNConfigProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapConfigProvider extends IMRNConfigProvider {

    @Override
    public List<ReactPackage> getBusinessReactPackage() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new d(new MapDataProvider()));
        return packages;
    }

    @Override
    public Map<String, String> getBusinessMetricsTag(String bundleName) {

        // Selects the location key used by MapLocationSource for the loaded bundle.
        switch (bundleName) {
            case "map-address-picker":
                MapLocationSource.currentKey =  MapLocationSource.addressPickerKey;
                break;
            case "map-travel-route":
                MapLocationSource.currentKey =  MapLocationSource.travelRouteKey;
                break;
            // Any other bundle leaves currentKey unchanged, so the key of the last matched bundle
            // stays in effect.
            default:
                break;
        }

        // No tags are ever returned; callers receive null.
        return null;
    }

    @Override
    public String getBizName() {
        return "map";
    }

}
