package com.sankuai.meituan.mtmall.container.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mmp.lib.HeraActivity1;
import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ApiRegistry;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.IMMPUserCenter;
import com.meituan.mmp.main.MMPEnvHelper;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiLogout;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiOpenScheme;
import com.sankuai.meituan.mtmall.container.mmp.api.custom.ApiPermission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The mall's mini-program APIs, registered with the engine stand-in and called from a mini-program page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApisTest {

    private Application app;
    private final boolean[] loggedOut = {false};
    // The engine's environment is process-wide: what the host set before this test, and whether a page had run
    // the host's before-run tasks, is given back after it.
    private final IEnvInfo hostEnv = MMPEnvHelper.getEnvInfo();
    private final IMMPUserCenter hostUserCenter = MMPEnvHelper.getMMPUserCenter();
    private Object hostBeforeRunDone;

    static class Result implements IApiCallback {
        JSONObject success;
        JSONObject fail;
        boolean failed;

        @Override
        public void onSuccess(JSONObject result) {
            success = result == null ? new JSONObject() : result;
        }

        @Override
        public void onFail(JSONObject error) {
            failed = true;
            fail = error;
        }

        @Override
        public void onFail() {
            failed = true;
        }

        @Override
        public void onCancel() {
        }
    }

    @Before
    public void setUp() throws Exception {
        hostBeforeRunDone = beforeRunDone().get(null);
        // This test is the host here: before-run tasks an earlier host init left would set the host's user center.
        beforeRunDone().set(null, true);
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        MMPEnvHelper.init((IEnvInfo) Proxy.newProxyInstance(IEnvInfo.class.getClassLoader(), new Class<?>[]{IEnvInfo.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getApplicationContext":
                            return app;
                        case "isThirdMiniProgram":
                            return "third_party".equals(args[0]);
                        default:
                            return method.getReturnType() == boolean.class ? false
                                    : method.getReturnType() == int.class ? 0 : null;
                    }
                }));
        MMPEnvHelper.setMMPUserCenter(() -> loggedOut[0] = true);
        ApiRegistry registry = new ApiRegistry();
        registry.customApiProvider = () -> {
            Map<String, Class<? extends AbsApi>> apis = new HashMap<>();
            apis.put("openSchema", ApiOpenScheme.class);
            apis.put("checkPermission", ApiPermission.class);
            apis.put("logout", ApiLogout.class);
            return apis;
        };
        registry.register();
    }

    @After
    public void tearDown() throws Exception {
        MMPEnvHelper.init(hostEnv);
        MMPEnvHelper.setMMPUserCenter(hostUserCenter);
        beforeRunDone().set(null, hostBeforeRunDone);
    }

    private static Field beforeRunDone() throws NoSuchFieldException {
        Field field = MMPEnvHelper.class.getDeclaredField("beforeRunDone");
        field.setAccessible(true);
        return field;
    }

    private HeraActivity1 page(String appId) {
        return Robolectric.buildActivity(HeraActivity1.class, new Intent(app, HeraActivity1.class).putExtra("appId", appId))
                .setup().get();
    }

    @Test
    public void openSchemaOpensTheLinkOrReportsTheRouterCode() throws Exception {
        HeraActivity1 page = page("mall_app");
        Result notFound = new Result();
        page.invokeApi("openSchema", new JSONObject().put("url", "mallapp://mall.example/none"), notFound);
        assertEquals(-3, notFound.fail.getInt("code"));
        assertEquals("跳转异常 =》404", notFound.fail.getString("msg"));

        ComponentName target = new ComponentName(app, MTMRouterCenterActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mallapp");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        Result opened = new Result();
        page.invokeApi("openSchema", new JSONObject().put("url", "mallapp://mall.example/mmp?appId=x"), opened);
        assertEquals(0, opened.success.getInt("code"));
        Intent started = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("mallapp://mall.example/mmp?appId=x", started.getDataString());

        Result noUrl = new Result();
        page.invokeApi("openSchema", new JSONObject(), noUrl);
        assertTrue(noUrl.success == null && !noUrl.failed);
    }

    @Test
    public void checkPermissionStartsThePermissionScreen() {
        HeraActivity1 page = page("mall_app");
        page.invokeApi("checkPermission", new JSONObject(), new Result());
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MTMPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void logoutWorksOnlyForInnerMiniPrograms() throws Exception {
        Result third = new Result();
        page("third_party").invokeApi("logout", new JSONObject(), third);
        assertEquals(-1, third.fail.getInt("errCode"));
        assertEquals(false, loggedOut[0]);

        Result inner = new Result();
        page("mall_app").invokeApi("logout", new JSONObject(), inner);
        assertNotNull(inner.success);
        assertTrue(loggedOut[0]);
    }
}
