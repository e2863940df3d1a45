package com.meituan.sankuai.map.unity.lib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.imsdk.bridge.DeleteChatHandler;
import com.meituan.android.mrn.config.IMRNConfigProvider;
import com.meituan.android.neohybrid.notification.NeoHybridJSHandler;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mmp.lib.config.HeraInitInterface;
import com.meituan.mmp.main.IMMPUserCenter;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.mrn.locate.MapConfigProvider;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;
import com.sankuai.meituan.mtmall.platform.dev.DevButtonHelper;
import com.sankuai.meituan.serviceloader.ServiceLoader;

/**
 * The app's start: sets up what the code reads at start before any screen opens.
 */
public class MapChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The platform context singleton hands the application context to the code that has no other.
        ContextSingleton.init(this);
        // Starts the log pipeline (kitefly) that Babel.log hands the app's logs to.
        Babel.init(this);
        // The services the containers look up by key: the mini-program host's user center (logout signs the user
        // out) and the React Native map pages' config provider (biz "map").
        ServiceLoader.register(IMMPUserCenter.class, "mmp_user_center", () -> UserCenter.getInstance(this).logout());
        ServiceLoader.register(IMRNConfigProvider.class, "map", new MapConfigProvider());
        // The web container's bridge methods that the app's SDKs bring.
        JsHandlerFactory.registerJsHandler("deleteChat", DeleteChatHandler.class);
        JsHandlerFactory.registerJsHandler("neohybrid.notifyRender", NeoHybridJSHandler.class);
        // The mini-program host's module init: init at start, asyncInit once the start is done.
        HeraInitInterface heraInit = new HeraInitInterface();
        heraInit.init(this);
        new Handler(Looper.getMainLooper()).post(() -> heraInit.asyncInit(this));
        // The mall's debug button, on every screen of a debug build.
        if (AppEnvConfig.isDebug()) {
            DevButtonHelper.init(this);
        }
    }
}
