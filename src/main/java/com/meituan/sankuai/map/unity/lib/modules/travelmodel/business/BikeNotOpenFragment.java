/*
 * Shows the bike tab for places where riding is not available: it keeps the base view, switches
 * the bottom panel to bike icons, and presents itself as the "riding_not_open" channel module.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.sankuai.titans.base.TitansFragment;

public class BikeNotOpenFragment extends BaseTravelFragment implements IMapChannelModule {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bottomPanel is inherited and must be non-null once the base onCreateView returns, or
        // this call throws.
        bottomPanel.setBikeIcons();
        return view;
    }


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getChannelName() {
        return "riding_not_open";
    }

    @Override
    public TitansFragment getTitansFragment() {
        // Returns null, so callers must handle a missing Titans fragment for this channel.
        return null;
    }
}
