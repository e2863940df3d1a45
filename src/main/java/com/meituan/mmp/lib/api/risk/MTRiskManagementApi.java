/*
 * Exposes the risk-control fingerprint API to inner apps only; other callers get an immediate
 * failure. For allowed callers, onInvoke runs FingerprintHandler as an IPC task in the process
 * that ProcessHelper.getTargetProcess() picks. The handler takes the FingerprintManager singleton,
 * reads the fingerprint on an MMPExecutor thread and posts it back through the caller's callback.
 */
package com.meituan.mmp.lib.api.risk;

import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.singleton.FingerprintSingleton;
import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.executor.MMPExecutor;
import com.meituan.mmp.lib.mp.ProcessHelper;
import com.meituan.mmp.lib.mp.ipc.IPCTask;
import com.meituan.mmp.main.IApiCallback;

public class MTRiskManagementApi extends AbsRiskManagementApi {

    public static class GetRiskControlFingerprint extends AbsRiskManagementApi.AbsGetRiskControlFingerprint {
        @Override
        protected void onInvoke(String apiName, Empty data, IApiCallback callback) {
            if (!isInnerApp()) {
                callback.onFail(null);
                return;
            }

            // The callback goes in a one-element array because execute reads its callback from
            // index 0.
            new FingerprintHandler().invokeIn(ProcessHelper.getTargetProcess(), new IApiCallback[]{callback});

        }
    }

    static class FingerprintHandler extends IPCTask<IApiCallback, Void> {

        @Override
        public Void execute(IApiCallback[] callbacks) {

            final IApiCallback callback = callbacks[0];
            final FingerprintManager manager = FingerprintSingleton.getInstance();
            // Without a FingerprintManager there is nothing to read, so the call fails with no
            // payload.
            if (manager == null) {
                callback.onFail(null);
                return null;
            }

            // Reading the fingerprint is done off the calling thread
            MMPExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AbsRiskManagementApi.GetRiskControlFingerprintResult result = new AbsRiskManagementApi.GetRiskControlFingerprintResult();
                    result.fingerprint = manager.fingerprint();
                    ApiFunction.postResult(result, callback);
                }
            });

            // Returns null at once; the result reaches the caller only through the callback.
            return null;

        }
    }

}
