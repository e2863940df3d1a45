package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The host's bridge APIs for the mini-program engine: this app adds none.
 */
class BridgeApiProvider implements ApiProvider {
    static BridgeApiProvider create() {
        return new BridgeApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        return Collections.emptyMap();
    }
}
