/*
 * Collects one saveSamples result for a caller that waits on latch. It stores the code and list in
 * slot 0 of the shared arrays and then counts the latch down. A nonzero code is first passed to
 * api.releaseLatch.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class SaveSamplesListener extends IDataOperateListener.Stub {
    final int[] code;

    final Object[] message;

    final CountDownLatch latch;

    final HiHealthKitExtendApi api;

    SaveSamplesListener(HiHealthKitExtendApi extendApi, int[] codes, Object[] messages, CountDownLatch countDownLatch) {
        api = extendApi;
        code = codes;
        message = messages;
        latch = countDownLatch;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "saveSamples result errorCode " + errorCode);
        // Written before countDown, so a thread released by the latch sees these values.
        code[0] = errorCode;
        message[0] = list;
        if (errorCode != 0) {
            api.releaseLatch(latch);
        }

        if (latch != null && latch.getCount() > 0L) {
            latch.countDown();
        }

    }
}
