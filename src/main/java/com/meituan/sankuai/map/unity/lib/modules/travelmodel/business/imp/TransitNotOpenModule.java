/*
 * Supplies the "transit_not_open" channel: each getFragment call returns a new
 * TransitNotOpenFragment with no arguments Bundle set, unlike the riding, driving and walking
 * modules, and no TitansFragment is offered.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp;

import android.support.v4.app.Fragment;

import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.TransitNotOpenFragment;
import com.sankuai.titans.base.TitansFragment;

public class TransitNotOpenModule implements IMapChannelModule {

    @Override
    public Fragment getFragment() {
        return new TransitNotOpenFragment();
    }

    @Override
    public String getChannelName() {
        return "transit_not_open";
    }

    @Override
    public TitansFragment getTitansFragment() {
        return null;
    }
}
