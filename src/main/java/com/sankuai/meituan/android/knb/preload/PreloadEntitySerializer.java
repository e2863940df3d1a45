/*
 * Converts PreloadEntity to and from a JSON string so StorageCenter can persist it; PreloadConfig
 * uses it for every read and write.
 */
package com.sankuai.meituan.android.knb.preload;

import com.dianping.titans.service.Util;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageSerializer;

public class PreloadEntitySerializer implements StorageSerializer<PreloadEntity> {
    @Override
    public PreloadEntity deserializeFromString(String str) {
        return (PreloadEntity) Util.fromJson(str, new TypeToken<PreloadEntity>() {
        }.getType());
    }

    @Override
    public String serializeAsString(PreloadEntity obj) {
        return Util.toJsonString(obj);
    }
}
