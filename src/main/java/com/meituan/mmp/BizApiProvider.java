package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The host's business APIs for the mini-program engine: this app adds none.
 */
class BizApiProvider implements ApiProvider {
    static BizApiProvider create() {
        return new BizApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        return Collections.emptyMap();
    }
}
