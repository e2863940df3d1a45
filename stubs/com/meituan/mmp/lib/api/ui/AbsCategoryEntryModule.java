// Stands in for the mini-program engine's category-entry module: the showCategoryEntry API base (raw JSON arguments).
package com.meituan.mmp.lib.api.ui;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

public abstract class AbsCategoryEntryModule {
    public abstract static class AbsShowCategoryEntry extends ApiFunction<JSONObject, Empty> {
        @Override
        protected void invoke(String apiName, JSONObject param, IApiCallback callback) {
            onInvoke(apiName, param, callback);
        }

        protected abstract void onInvoke(String apiName, JSONObject param, IApiCallback callback);
    }
}
