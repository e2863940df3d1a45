// Stands in for the mini-program engine's UTM module: the getUTMFromKNB API base and answer.
package com.meituan.mmp.lib.api.utm;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;

public abstract class AbsUtmModule {
    public abstract static class AbsGetUTMFromKNB extends ApiFunction<Empty, GetUTMFromKNBResult> {
        @Override
        protected void invoke(String apiName, Empty data, IApiCallback callback) {
            onInvoke(apiName, data, callback);
        }

        protected abstract void onInvoke(String apiName, Empty data, IApiCallback callback);
    }

    public static class GetUTMFromKNBResult {
        public String utm_source;
        public String utm_medium;
        public String utm_term;
        public String utm_content;
        public String utm_campaign;
    }
}
