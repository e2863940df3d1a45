/*
 * Shows the walking tab using the base travel view, with traffic turned off.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WalkingBusinessFragment extends BaseTravelFragment {


    public WalkingBusinessFragment() {
        // The inherited trafficEnabled flag is cleared in the constructor, so it is already false
        // before any lifecycle callback runs.
        trafficEnabled = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
