package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Map;

/**
 * RN 检索页要求打开的页面：链接 url，params 追加为查询参数
 */
@Keep
public class MRNJumpModel {
    public String url;
    public Map<String, String> params;

    /**
     * 要打开的链接；没有 url 时为 null
     */
    public Uri toUri() {
        // A null or empty url gives null, so callers must check before opening anything.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null name or value are skipped; a name already in the url is added
            // again rather than replaced.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
