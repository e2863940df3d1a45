package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp;

import android.support.v4.app.Fragment;

import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.sankuai.titans.base.TitansFragment;

/**
 * Channel module for the "taxi" channel: a web page. Its fragment is the web container's page,
 * which loads the URL the hosting screen puts in its arguments under the container's URL parameter
 * name ("taxi_url"); the same page is the Titans fragment that route data is published to.
 */
public class TaxiBusinessModule implements IMapChannelModule {

    private final TitansFragment fragment = new TitansFragment();

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public String getChannelName() {
        return "taxi";
    }

    @Override
    public TitansFragment getTitansFragment() {
        return fragment;
    }
}
