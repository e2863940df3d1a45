package com.meituan.sankuai.map.unity.lib.modules.poidetail.components;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.models.resource.ResourceInfoBean;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.OperationResourceViewModel;
import com.meituan.sankuai.map.unity.lib.utils.ImageLoader;

/**
 * An operation resource entry (an image that opens the resource's page) on a page: the resource
 * for the page type and city is fetched through OperationResourceViewModel and shown in the given
 * image view while the entry is enabled.
 */
public class PoiResourceComponent {

    public interface OnResourceEventListener {
        void onExposure();

        void onClick();
    }

    /** The page type the resource is asked for (the route page's detail entry). */
    public int pageType = 1;

    private final ImageView imageView;
    private final OperationResourceViewModel viewModel;
    private OnResourceEventListener listener;
    private String sourceType;
    private long cityId = -1L;
    private String mapSource;
    private String pageInfoKey;
    private boolean enable = true;
    private ResourceInfoBean resource;
    /** The city the last request was made for, so a touch asks again only after a city change. */
    private String requestedCityId;

    public PoiResourceComponent(ImageView imageView, Fragment fragment) {
        this.imageView = imageView;
        viewModel = ViewModelProviders.of(fragment).get(OperationResourceViewModel.class);
        viewModel.setLifecycle(fragment.getLifecycle());
        viewModel.resourceInfoData.observe(fragment, new Observer<ResourceInfoBean>() {
            @Override
            public void onChanged(@Nullable ResourceInfoBean resourceInfoBean) {
                resource = resourceInfoBean;
                updateView();
            }
        });
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResource(v);
                }
            });
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setMapSource(String mapSource) {
        this.mapSource = mapSource;
    }

    public void setPageInfoKey(String pageInfoKey) {
        this.pageInfoKey = pageInfoKey;
    }

    public void setOnResourceEventListener(OnResourceEventListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        updateView();
    }

    /** Asks for the resource of the given city. */
    public void requestResource(String cityId) {
        requestedCityId = cityId;
        viewModel.fetchResourceInfo(sourceType, String.valueOf(pageType), null, null, cityId);
    }

    /** Asks again, e.g. after the page's city changed. */
    public void refresh(String cityId) {
        requestResource(cityId);
    }

    /** A touch on the page asks again when the city changed since the last request. */
    public void onUserTouch(String cityId, int pageType) {
        this.pageType = pageType;
        if (!TextUtils.equals(cityId, requestedCityId)) {
            requestResource(cityId);
        }
    }

    private void updateView() {
        if (imageView == null) {
            return;
        }
        boolean show = enable && resource != null && !TextUtils.isEmpty(resource.getImgURL());
        boolean wasShown = imageView.getVisibility() == View.VISIBLE;
        if (show) {
            ImageLoader.loadImage(imageView, resource.getImgURL());
            imageView.setVisibility(View.VISIBLE);
            if (!wasShown && listener != null) {
                listener.onExposure();
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void openResource(View v) {
        if (resource == null || TextUtils.isEmpty(resource.getTarget())) {
            return;
        }
        if (listener != null) {
            listener.onClick();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resource.getTarget()));
        intent.setPackage(v.getContext().getPackageName());
        try {
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
