package com.meituan.mmp;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiProvider;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiLogout;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiOpenScheme;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiPermission;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's custom APIs for the mini-program engine: the mall's APIs, under the names they answer to
 * (ApiLogout answers whatever name it is called by).
 */
class CustomApiProvider implements ApiProvider {
    static CustomApiProvider create() {
        return new CustomApiProvider();
    }

    @Override
    public Map<String, Class<? extends AbsApi>> getApis() {
        Map<String, Class<? extends AbsApi>> apis = new HashMap<>();
        apis.put("openSchema", ApiOpenScheme.class);
        apis.put("checkPermission", ApiPermission.class);
        apis.put("logout", ApiLogout.class);
        return apis;
    }
}
