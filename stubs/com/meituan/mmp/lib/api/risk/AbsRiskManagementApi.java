// Stands in for the mini-program engine's risk-management module: the getRiskControlFingerprint API base and answer.
package com.meituan.mmp.lib.api.risk;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;

public abstract class AbsRiskManagementApi {
    public abstract static class AbsGetRiskControlFingerprint extends ApiFunction<Empty, GetRiskControlFingerprintResult> {
        @Override
        protected void invoke(String apiName, Empty data, IApiCallback callback) {
            onInvoke(apiName, data, callback);
        }

        protected abstract void onInvoke(String apiName, Empty data, IApiCallback callback);
    }

    public static class GetRiskControlFingerprintResult {
        public String fingerprint;
    }
}
