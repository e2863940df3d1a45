/*
 * Sets up the mini-program runtime for the host app, once per process: init() holds the shared
 * init lock, starts MSI, builds the environment (identity, version, channel, user and location
 * sources) and queues delayedInit() to run before the first mini-program starts. delayedInit()
 * then wires network, map, city, task switching, user center and Wi-Fi, and registers every API
 * provider through initApi(). The static flag hasInit and the cached userCenter are state kept for
 * the whole process. Share objects come from two package-level factories that create inner classes
 * of ShareApiImpl.
 */
package com.meituan.mmp;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.meituan.android.base.AppInfo;
import com.meituan.android.base.common.util.net.UuidProvider;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.singleton.ApplicationContextSingleton;
import com.meituan.android.singleton.NvNetworkSingleton;
import com.meituan.android.singleton.UuidProviderSingleton;
import com.meituan.mmp.lib.api.ApiRegistry;
import com.meituan.mmp.lib.api.LocationPermissionHelper;
import com.meituan.mmp.lib.api.auth.PersonalizationInfo;
import com.meituan.mmp.lib.api.auth.PersonalizationInfoProvider;
import com.meituan.mmp.lib.api.share.AbsShareApi;
import com.meituan.mmp.lib.api.share.ShareApiImpl;
import com.meituan.mmp.lib.config.MMPConfig;
import com.meituan.mmp.lib.engine.MMPHornPreloadConfig;
import com.meituan.mmp.lib.map.LocationLoader;
import com.meituan.mmp.lib.map.LocationLoaderProvider;
import com.meituan.mmp.lib.router.AppBrandTaskSwitcherImpl;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.IMMPUserCenter;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.MMPHostInitializer;
import com.meituan.mmp.main.PerfTrace;
import com.meituan.msi.MsiInitializer;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MMPMeituanHelper implements MMPHostInitializer {
  /**
   * Set only while MMPEnvHelper.INIT_LOCK is held; volatile so other threads see the flag once it
   * is set.
   */
  private static volatile boolean hasInit = false;

  @Override
  public void init(final Context context) {
    synchronized (MMPEnvHelper.INIT_LOCK) {
      // The return leaves init() entirely, so a second call also skips the sniffer,
      // personalization and UUID setup below.
      if (hasInit) {
        return;
      }
      // MSI starts before the flag is set, so if it throws, hasInit stays false and the next
      // init() tries again.
      MsiInitializer.init(context);
      hasInit = true;

      // 只要init了，就需要在initBeforeMMPRun中执行一些功能
      MMPEnvHelper.beforeRunTasks.add(new Runnable() {
        @Override
        public void run() {
          delayedInit();
        }
      });

      initMMPEnv(context);
    }

    // Everything from here runs outside the lock, only on the first successful init().
    PerfTrace.begin("MMPMeituanHelper.init");

    MMPHornPreloadConfig.setPreloadAppId("gh_84b9766b95bc");

    MMPEnvHelper.setSniffer(new Sniffer());
    MMPEnvHelper.setCatHelper(new DialogShowCondition());
    // Reads the stored legal-settings JSON each time it is asked. With {"adSwitch":false} the
    // result is content true and ad false, because a missing key defaults to true. When nothing is
    // stored, the default "" makes new JSONObject throw, and both switches stay null. It returns
    // null only when the storage instance is null.
    MMPEnvHelper.setIPersonalizationInfo(new PersonalizationInfoProvider() {
      @Override
      public PersonalizationInfo getPersonalizationInfo() {
        Boolean contentSwitch = null;
        Boolean adSwitch = null;
        try {
          CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(
              ApplicationContextSingleton.getInstance(), "mtplatform_group");
          if (cipStorageCenter == null) {
            return null;
          }
          String settings = cipStorageCenter.getString("mtPtLawSettings", "");
          JSONObject jsonObject = new JSONObject(settings);
          contentSwitch = jsonObject.optBoolean("contentSwitch", true);
          adSwitch = jsonObject.optBoolean("adSwitch", true);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return new PersonalizationInfo(contentSwitch, adSwitch);
      }
    });
    // Calls getUUID on the executor so that the provider lookup below can run away from the
    // caller's thread.
    com.meituan.mmp.lib.executor.MMPExecutor.execute(new Runnable() {
      @Override
      public void run() {
        MMPEnvHelper.getEnvInfo().getUUID();
      }
    });

    PerfTrace.end();
  }

  private static void initMMPEnv(final Context context) {
    // Returns early if the environment is already set up, so a repeated call keeps the first
    // IEnvInfo and context.
    if (MMPEnvHelper.isInited()) {
      return;
    }

    com.meituan.mmp.lib.trace.MMPLog.timeline.record("initMMPEnv real");

    MMPEnvHelper.init(new IEnvInfo() {
      @Override
      public Context getApplicationContext() {
        return context;
      }

      @Override
      public String getUUID() {
        // With AppInfo.uuid empty, the provider's value is returned directly; this code does not
        // store it back into AppInfo. With no provider, it falls through and returns the empty
        // AppInfo.uuid.
        if (TextUtils.isEmpty(AppInfo.uuid)) {
          com.meituan.mmp.lib.trace.MMPLog.log("MMPMeituanHelper", "uuid not inited before mmp use, do init");
          PerfTrace.begin("init uuid");
          final UuidProvider uuidProvider = UuidProviderSingleton.getInstance();
          try {
            if (uuidProvider != null) {
              return uuidProvider.getUuid();
            } else {
              com.meituan.mmp.lib.trace.MMPLog.log("MMPMeituanHelper", "uuidProvider not available");
            }
          } finally {
            // The finally block matches the begin above on both the early return and an exception
            // from getUuid.
            PerfTrace.end();
          }
        }
        return AppInfo.uuid;
      }

      @Override
      public String getUserID() {
        final User user = UserCenter.getInstance(context).getUser();
        // An id of 42 becomes "42"; with no logged-in user the result is an empty string, never
        // null.
        return user != null ? "" + user.id : "";
      }

      @Override
      public String getChannel() {
        return AppInfo.channel;
      }

      @Override
      public String getAppVersionName() {
        // Uses the built-in name and code only while AppInfo still holds its unset values (empty
        // name, code 0).
        return !TextUtils.isEmpty(AppInfo.versionName) ? AppInfo.versionName : "11.10.400";
      }

      @Override
      public int getAppVersionCode() {
        return AppInfo.versionCode != 0 ? AppInfo.versionCode : 1100080400;
      }

      @Override
      public boolean isProdEnv() {
        final String channel = AppInfo.channel;
        // An empty channel or the internal-test channel means non-production; any other channel
        // counts as production.
        if (TextUtils.isEmpty(channel) || "meituaninternaltest".equals(channel)) {
          return false;
        } else {
          return true;
        }
      }

      @Override
      public synchronized LocationLoader newLocationLoader() {
        return null;
      }

      private boolean isInternalApp(String appId) {
        // A fixed allow-list compared by equals, so a null or unlisted id is not internal.
        return "gh_f18c2f54b12e".equals(appId) || "gh_9345487b8876".equals(appId) || "gh_8bf72fddce3f".equals(appId)
            || "gh_870576f3c6f9".equals(appId) || "gh_d9004ba7511f".equals(appId) || "gh_2f6dc0344214".equals(appId)
            || "mmp_ffd0ee8b449c".equals(appId) || "mmp_87dffc23944d".equals(appId)
            || "gh_8dc6c08b45e2".equals(appId) || "wx57a97043c197f4a6".equals(appId);
      }

      @Override
      public boolean isThirdMiniProgram(String appId) {
        // Any id outside the list above, including null, counts as third-party.
        return !isInternalApp(appId);
      }

      @Override
      public String getAliasAppName() {
        return "meituan";
      }

      @Override
      public String getAppCode() {
        return "group";
      }

      @Override
      public String getAppID() {
        return "10120";
      }

      @Override
      public String getAppName() {
        return "group";
      }

      @Override
      public int getMobileAppId() {
        return 10;
      }

      @Override
      public String getWXAppId() {
        return "YOUR_WX_APP_ID";
      }
    });
    // Each call makes a new loader bound to the strategy it is given.
    MMPEnvHelper.setLocationLoaderProvider(new LocationLoaderProvider() {
      @Override
      @NonNull
      public LocationLoader createLocationLoader(@NonNull LocationLoaderFactory.LoadStrategy strategy) {
        return new com.meituan.mmp.lib.api.location.MtLocationLoader(strategy);
      }
    });
  }

  @UiThread
  public void delayedInit() {
    PerfTrace.begin("MMPMeituanHelper.initBeforeMMPRun");

    com.meituan.mmp.main.MMPNetwork.init(NvNetworkSingleton.getInstance("defaultnvnetwork"));

    //地图
    MMPEnvHelper.setMapType(3);
    MMPEnvHelper.setCityController(new CityController());
    MMPEnvHelper.setAppBrandTaskSwitcher(new AppBrandTaskSwitcherImpl());
    MMPEnvHelper.setMMPUserCenter(getMMPUserCenter());
    // MMPEnvHelper.getContext() is read here, after initMMPEnv has supplied the application
    // context.
    MMPEnvHelper.setWifiManager(new com.meituan.mmp.lib.api.wifi.MMPWifiManager(MMPEnvHelper.getContext()));

    //所有API
    initApi();
    // The limit is read from MMPConfig on each delayedInit, after the APIs are registered.
    LocationPermissionHelper.setRequestLimit(MMPConfig.getRequestLocationPermissionLimit());
    PerfTrace.end();
  }

  private static void initApi() {
    PerfTrace.begin("MMPMeituanHelper.initApi");
    // Every provider field is filled before register(), so a new provider must be set above that
    // call to take part in registration.
    final ApiRegistry apiRegistry = new ApiRegistry();

    apiRegistry.showResultListener = ShowResultListener.create();
    apiRegistry.hostApiProvider = HostApiProvider.create();
    apiRegistry.extraApiProvider = ExtraApiProvider.create();
    apiRegistry.customApiProvider = CustomApiProvider.create();
    apiRegistry.bizApiProvider = BizApiProvider.create();
    apiRegistry.platformApiProvider = PlatformApiProvider.create();
    apiRegistry.nativeApiProvider = NativeApiProvider.create();
    apiRegistry.priorityManager = PriorityManager.create();

    apiRegistry.containerApiProvider = ContainerApiProvider.create();
    apiRegistry.serviceApiProvider = ServiceApiProvider.create();
    apiRegistry.moduleApiProvider = ModuleApiProvider.create();
    apiRegistry.featureApiProvider = FeatureApiProvider.create();
    apiRegistry.pluginApiProvider = PluginApiProvider.create();
    apiRegistry.bridgeApiProvider = BridgeApiProvider.create();

    apiRegistry.register();
    PerfTrace.end();
  }

  static AbsShareApi.AbsMtShare mtShareFactory() {
    // An inner-class instance needs an enclosing ShareApiImpl, so each call creates a new outer
    // object as well.
    return new ShareApiImpl().new MTShare();
  }

  static AbsShareApi.AbsShare shareFactory() {
    return new ShareApiImpl().new Share();
  }

  private static IMMPUserCenter userCenter;

  /**
   * Loads lazily and keeps the first service found. If none is found, userCenter stays null and
   * the lookup runs again on the next call. The field has no locking.
   */
  private static IMMPUserCenter getMMPUserCenter() {
    if (userCenter == null) {
      final List<IMMPUserCenter> services = ServiceLoader.load(IMMPUserCenter.class, "mmp_user_center");
      userCenter = (services != null && services.size() > 0) ? services.get(0) : null;
    }
    return userCenter;
  }
}
