/*
 * Module initializer that performs the MMP setup once per process. init runs MMPMeituanHelper the
 * first time it is called. asyncInit starts the Horn preload configuration, but only once, and
 * only if MMPEnvHelper reports that the environment is already initialized; so the synchronous
 * init is expected to have run first.
 */
package com.meituan.mmp.lib.config;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meituan.mmp.MMPMeituanHelper;
import com.meituan.mmp.lib.engine.MMPHornPreloadConfig;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.main.MMPEnvHelper;
import com.sankuai.meituan.initinterface.ModuleInitInterface;

public class HeraInitInterface implements ModuleInitInterface {

    /**
     * Each flag guards one entry point and is set before the work it guards, so a repeated call is
     * a no-op.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean asyncInitialized = false;

    @Override
    public void init(Application application) {
        initHelper(application);
    }

    private void initHelper(Context context) {
        TraceLog.log("HeraInitInterface", "init " + initialized);
        if (!initialized) {
            initialized = true;
            new MMPMeituanHelper().init(context);
        }
    }

    @Override
    public void asyncInit(Application application) {
        Log.d("HeraInitInterface", "asyncInit " + asyncInitialized);
        if (!asyncInitialized) {
            // The flag is set before the environment check, so if the environment was not ready
            // the preload is skipped and later asyncInit calls will not retry it.
            asyncInitialized = true;
            if (!MMPEnvHelper.isInited()) {
                System.out.println("HeraTrace-HeraInitInterface: env not inited when async init call, return");
                return;
            }
            MMPHornPreloadConfig.getInstance().preload(application, true, true);
        }
    }

    @Override
    public String tag() {
        return "heraHornInit";
    }

}
