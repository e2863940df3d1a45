package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The host's container APIs for the mini-program engine: this app adds none.
 */
class ContainerApiProvider implements ApiProvider {
    static ContainerApiProvider create() {
        return new ContainerApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        return Collections.emptyMap();
    }
}
