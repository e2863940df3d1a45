/*
 * Drives the container's JS handlers through JsHost.exec on a Robolectric activity and checks the
 * JSON each one answers: isInstalledApp against a shadow package manager, preloadPage against the
 * tasks held by PreloadWebViewManager, and syncLog against what NetLogUploader last received.
 */
package com.dianping.titans.js.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.dianping.networklog.NetLogUploader;
import com.dianping.titans.js.JsHost;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.android.knb.preload.PreloadTask;
import com.sankuai.meituan.android.knb.preload.PreloadWebViewManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web container's own JS handlers, called from a page through the container's bridge. */
@RunWith(RobolectricTestRunner.class)
public class TitansJsHandlersTest {
    private JsHost page;

    @Before
    public void openPage() {
        // A new host per test, on a fully set-up activity whose context the handlers use.
        page = new JsHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void isInstalledAppAnswersOneForInstalledZeroForMissingOrInvalid() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.wallet";
        // Only this package is installed in the shadow package manager; the other two names are
        // not.
        shadowOf(page.getContext().getPackageManager()).installPackage(info);
        assertEquals(1, page.exec("isInstalledApp", new JSONObject("{\"package\":\"com.example.wallet\"}")).getInt("installed"));
        assertEquals(0, page.exec("isInstalledApp", new JSONObject("{\"package\":\"com.example.absent\"}")).getInt("installed"));
        // A name starting with a digit is answered with 0 as well, the case the test name calls
        // invalid.
        assertEquals(0, page.exec("isInstalledApp", new JSONObject("{\"package\":\"1com.example.wallet\"}")).getInt("installed"));
    }

    @Test
    public void preloadPagePreloadsNamedPage() throws Exception {
        JSONObject answer = page.exec("preloadPage",
                new JSONObject("{\"level\":2,\"minLevel\":\"1\",\"name\":\"home\",\"query\":{\"a\":\"b\"}}"));
        assertEquals("success", answer.getString("status"));
        List<PreloadTask> items = PreloadWebViewManager.getInstance().getItems();
        // The list can hold tasks from other calls, so the last item is taken as the one this call
        // added.
        PreloadTask task = items.get(items.size() - 1);
        assertEquals("home", task.name);
        assertEquals(2, task.level);
        assertEquals("b", ((JSONObject) task.query).getString("a"));
    }

    @Test
    public void preloadPageRejectsBadArguments() throws Exception {
        assertEquals("no args", page.exec("preloadPage", null).getString("errMsg"));
        // Each object below lacks or spoils just one argument, so the error text shows which check
        // rejects it; level as the string "3.0" gives "level error" instead of being taken as 3.
        assertEquals("no level", page.exec("preloadPage", new JSONObject("{\"minLevel\":1,\"name\":\"x\"}")).getString("errMsg"));
        assertEquals("level error", page.exec("preloadPage", new JSONObject("{\"level\":\"3.0\",\"minLevel\":1,\"name\":\"x\"}")).getString("errMsg"));
        assertEquals("no minLevel", page.exec("preloadPage", new JSONObject("{\"level\":1,\"name\":\"x\"}")).getString("errMsg"));
        assertEquals("no name", page.exec("preloadPage", new JSONObject("{\"level\":1,\"minLevel\":1}")).getString("errMsg"));
    }

    @Test
    public void syncLogUploadsTodaysLogForThisDevice() throws Exception {
        // The date argument is a SimpleDateFormat pattern, not a date: the upload is expected to
        // carry today formatted with it, under this device's UUID as the union id.
        JSONObject answer = page.exec("syncLog", new JSONObject("{\"date\":\"yyyyMMdd\"}"));
        assertEquals("success", answer.getString("status"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), NetLogUploader.lastDates()[0]);
        assertEquals(GetUUID.getInstance().getUUID(page.getContext()), NetLogUploader.lastUnionId());
    }

    @Test
    public void syncLogRejectsMissingOrBadDate() throws Exception {
        JSONObject noDate = page.exec("syncLog", new JSONObject());
        assertEquals(520, noDate.getInt("errCode"));
        // q is not a SimpleDateFormat pattern letter, so this pattern cannot be applied; that
        // answers 500 with a message, while a missing date answers 520.
        JSONObject badPattern = page.exec("syncLog", new JSONObject("{\"date\":\"yyyyMMddq\"}"));
        assertEquals(500, badPattern.getInt("errCode"));
        assertTrue(badPattern.has("errMsg"));
    }
}
