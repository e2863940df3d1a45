package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The host's module APIs for the mini-program engine: this app adds none.
 */
class ModuleApiProvider implements ApiProvider {
    static ModuleApiProvider create() {
        return new ModuleApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        return Collections.emptyMap();
    }
}
