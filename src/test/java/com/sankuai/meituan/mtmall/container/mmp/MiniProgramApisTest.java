/*
 * Opens mini-program pages the way the app does and calls the mall's APIs on them through
 * invokeApi, collecting results in Result. page() builds the router activity for an appId, takes
 * the intent it started and builds the page from it. The tests cover openSchema's success, its
 * failure code for an unknown link and its silence when no url is given. They also check that
 * checkPermission starts the permission screen in a new task and that logout depends on whether
 * the appId is the inner one.
 */
package com.sankuai.meituan.mtmall.container.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meituan.mmp.lib.HeraActivity1;
import com.meituan.mmp.lib.router.EmptyActivity1;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.passport.UserCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The mall's mini-program APIs, registered by the app's start and called from a mini-program page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApisTest {

    // a mini-program the host counts as its own; any other id is a third party's
    private static final String INNER_APP = "gh_f18c2f54b12e";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps what the API reported: a null success payload is stored as an empty object, so
     * "succeeded" is success != null. Both onFail forms set failed, and a cancel records nothing.
     */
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

    /** A page opened as the app opens one: through its router screen, with the host set up by the app's start. */
    private HeraActivity1 page(String appId) {
        // The router screen needs the appId extra; the intent it starts next is used to build the
        // page.
        EmptyActivity1 router = Robolectric.buildActivity(EmptyActivity1.class,
                new Intent(app, EmptyActivity1.class).putExtra("appId", appId)).create().get();
        // setup() brings the page to the resumed state before any API is invoked on it.
        return Robolectric.buildActivity(HeraActivity1.class, Shadows.shadowOf(router).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void openSchemaOpensTheLinkOrReportsTheRouterCode() throws Exception {
        HeraActivity1 page = page(INNER_APP);
        Result notFound = new Result();
        // A link the router cannot resolve fails with code -3 and the router's 404 in the message.
        page.invokeApi("openSchema", new JSONObject().put("url", "mallapp://mall.example/none"), notFound);
        assertEquals(-3, notFound.fail.getInt("code"));
        assertEquals("跳转异常 =》404", notFound.fail.getString("msg"));

        Result opened = new Result();
        // A resolvable link succeeds with code 0 and is started for result. The started intent's
        // data is the link unchanged, and the package manager resolves it to the router screen.
        page.invokeApi("openSchema", new JSONObject().put("url", "mallapp://mall.example/mmp?appId=x"), opened);
        assertEquals(0, opened.success.getInt("code"));
        Intent started = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("mallapp://mall.example/mmp?appId=x", started.getDataString());
        assertEquals(MTMRouterCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        Result noUrl = new Result();
        page.invokeApi("openSchema", new JSONObject(), noUrl);
        // Without a url neither callback runs: success stays null and failed stays false.
        assertTrue(noUrl.success == null && !noUrl.failed);
    }

    @Test
    public void checkPermissionStartsThePermissionScreen() {
        HeraActivity1 page = page(INNER_APP);
        page.invokeApi("checkPermission", new JSONObject(), new Result());
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MTMPermissionActivity.class.getName(), started.getComponent().getClassName());
        // The permission screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void logoutSignsOutOnlyFromInnerMiniPrograms() throws Exception {
        UserCenter users = UserCenter.getInstance(app);
        // Logging in first means a successful logout shows up as isLogin() turning false.
        users.login(7, "token");
        Result third = new Result();
        page("third_party").invokeApi("logout", new JSONObject(), third);
        // A page for any appId other than the inner one fails with errCode -1, and the user stays
        // logged in.
        assertEquals(-1, third.fail.getInt("errCode"));
        assertTrue(users.isLogin());

        Result inner = new Result();
        page(INNER_APP).invokeApi("logout", new JSONObject(), inner);
        assertNotNull(inner.success);
        assertFalse(users.isLogin());
    }
}
