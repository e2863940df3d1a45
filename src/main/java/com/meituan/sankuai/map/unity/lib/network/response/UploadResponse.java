package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * Answer of the image storage service to one upload.
 */
@Keep
public class UploadResponse extends ImgUploadResponse {
}
