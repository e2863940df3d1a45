/*
 * Supplies the walking channel to the map channel tabs: each getFragment call builds a new
 * WalkingBusinessFragment with an empty arguments Bundle, the channel name is the constant
 * "walking", and no TitansFragment is offered.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.WalkingBusinessFragment;
import com.sankuai.titans.base.TitansFragment;

public class WalkingBusinessModule implements IMapChannelModule {

    @Override
    public Fragment getFragment() {
        WalkingBusinessFragment fragment = new WalkingBusinessFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getChannelName() {
        return "walking";
    }

    @Override
    public TitansFragment getTitansFragment() {
        return null;
    }
}
