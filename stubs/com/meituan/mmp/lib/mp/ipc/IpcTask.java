// Stands in for the mini-program engine's API task: runs on the chosen thread; a JSON error fails the callback.
package com.meituan.mmp.lib.mp.ipc;

import android.os.Handler;
import android.os.Looper;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.executor.MMPExecutor;
import com.meituan.mmp.lib.mp.ExecutorMode;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONException;

public abstract class IpcTask<P> {
    protected IApiCallback apiCallback;

    public IpcTask() {
    }

    public IpcTask(IApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    public abstract Void run(P[] params) throws JSONException;

    public void execute(ExecutorMode mode, final P[] params) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    IpcTask.this.run(params);
                } catch (JSONException e) {
                    if (apiCallback != null) {
                        apiCallback.onFail(AbsApi.codeJson(-1, e.getMessage()));
                    }
                }
            }
        };
        if (mode != ExecutorMode.MAIN) {
            MMPExecutor.execute(task);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
