package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The host's custom APIs for the mini-program engine: this app adds none.
 */
class CustomApiProvider implements ApiProvider {
    static CustomApiProvider create() {
        return new CustomApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        return Collections.emptyMap();
    }
}
