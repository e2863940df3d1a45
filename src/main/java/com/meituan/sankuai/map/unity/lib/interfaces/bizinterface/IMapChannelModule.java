/*
 * Contract for a map channel module: it reports a channel name and supplies both a plain support
 * Fragment and a TitansFragment.
 */
package com.meituan.sankuai.map.unity.lib.interfaces.bizinterface;

import android.support.v4.app.Fragment;

import com.sankuai.titans.base.TitansFragment;

public interface IMapChannelModule {

    String getChannelName();

    Fragment getFragment();

    TitansFragment getTitansFragment();
}
