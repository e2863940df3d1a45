package com.sankuai.waimai.irmo.vapcore.mix;

import com.sankuai.waimai.irmo.vapcore.inter.IFetchResource;
import com.sankuai.waimai.irmo.vapcore.inter.OnResourceClickListener;

/**
 * Plain stand-in for the VAP mix renderer plugin (which draws fetched images and texts into the
 * frames): it keeps the resource supplier and the click listener it is given.
 */
public class MixAnimPlugin {

    private IFetchResource fetchResource;
    private OnResourceClickListener resourceClickListener;

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public IFetchResource getFetchResource() {
        return fetchResource;
    }

    public void setResourceClickListener(OnResourceClickListener listener) {
        this.resourceClickListener = listener;
    }

    public OnResourceClickListener getResourceClickListener() {
        return resourceClickListener;
    }
}
