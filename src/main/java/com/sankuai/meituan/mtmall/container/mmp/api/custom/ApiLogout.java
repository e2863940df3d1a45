/*
 * Mini-program API that runs only when isInnerApp() is true and a user center exists: it then
 * calls the user center's c() and reports success with no data. Otherwise it fails with code -1
 * and the message "not supported".
 */
package com.sankuai.meituan.mtmall.container.mmp.api.custom;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.MMPEnvHelper;

public class ApiLogout extends ApiFunction<Empty, Empty> {
    @Override
    protected void a(String funcName, Empty empty, IApiCallback callback) {
        if(isInnerApp() && MMPEnvHelper.getMMPUserCenter() != null){
            MMPEnvHelper.getMMPUserCenter().c();
            callback.onSuccess(null);
            return;
        }
        callback.onFail(codeJson(-1, "not supported"));
    }
}
