package com.meituan.sankuai.map.unity.lib.base.presenter;

import android.arch.lifecycle.LifecycleOwner;

import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;

/**
 * The transit banner presenter (presenter.BannerPresenter) as the transit tab makes it: the tab is
 * both the callback and the lifecycle owner.
 */
public class BannerPresenter extends com.meituan.sankuai.map.unity.lib.presenter.BannerPresenter {

    public BannerPresenter(BannerLoadCallback callback, TransitViewModel viewModel, LifecycleOwner owner) {
        super(callback, viewModel, owner);
    }
}
