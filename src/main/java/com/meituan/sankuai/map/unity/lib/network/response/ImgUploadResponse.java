package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.route.model.MapChannelVenusImgModel;

/**
 * Answer to an image upload; data carries the stored image's links.
 */
@Keep
public class ImgUploadResponse {
    public MapChannelVenusImgModel data;
}
