package com.meituan.sankuai.map.unity.lib.presenter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.TransitBannerModel;

/**
 * Loads the transit banners through the page's TransitViewModel and hands them to the listener:
 * onLoadSuccess with a non-empty list, else onLoadFailed. The banner type says which page asks
 * (0 the route list, 1 the route detail) and goes out as the request's type.
 */
public class BannerPresenter {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_DETAIL = 1;

    private final BannerLoadListener listener;
    private final TransitViewModel viewModel;
    private final LifecycleOwner owner;
    private int type = TYPE_LIST;
    private boolean observing;

    public BannerPresenter(BannerLoadListener listener, TransitViewModel viewModel, LifecycleOwner owner) {
        this.listener = listener;
        this.viewModel = viewModel;
        this.owner = owner;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBannerType(int type) {
        setType(type);
    }

    public void loadBanners(String startPoint, String endPoint) {
        if (viewModel == null || owner == null) {
            return;
        }
        if (!observing) {
            observing = true;
            viewModel.getDetail().observe(owner, new Observer<TransitBannerModel>() {
                @Override
                public void onChanged(@Nullable TransitBannerModel model) {
                    deliver(model);
                }
            });
        }
        viewModel.requestDetail(startPoint, endPoint, String.valueOf(type), owner.getLifecycle());
    }

    void deliver(TransitBannerModel model) {
        if (listener == null) {
            return;
        }
        if (model != null && model.getBanners() != null && !model.getBanners().isEmpty()) {
            listener.onLoadSuccess(model.getBanners());
        } else {
            listener.onLoadFailed();
        }
    }
}
