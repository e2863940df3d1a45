/*
 * Robolectric tests render marketing floaters and dialogs from Mach templates inside a page
 * activity, then check their visibility, render data and failure reports. setUp installs a bundle
 * only for tpl_ok, so a module naming tpl_missing takes the failure path, and each test covers
 * success before failure. Render data is read back through MachTestViews.find. Failures show up in
 * recorded Statistics events, in MonitorManager reports or in MatrixEventManager's finish count.
 * These are shared across the process, so the tests read the newest entry or compare against a
 * count taken just before the step.
 */
package com.sankuai.meituan.mtmall.main.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.MachTestViews;
import com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction.container.CenterFloaterContainerView;
import com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction.container.RightFloaterContainerView;
import com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog.DialogModuleMachContainer;
import com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog.DynamicDialog;
import com.sankuai.meituan.mtmall.main.marketing.skyfall.model.MachModuleModel;
import com.sankuai.meituan.mtmall.main.marketing.tmatrix.view.MTMPageBottomFloatMatrixView;
import com.sankuai.waimai.foundation.core.base.activity.BaseActivity;
import com.sankuai.waimai.foundation.core.base.activity.PageParamsProvider;
import com.sankuai.waimai.mach.manager.MachBundleManager;
import com.sankuai.waimai.mach.manager.cache.c;
import com.sankuai.waimai.mach.widget.MachTemplateView;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.data.MatrixMessage;
import com.sankuai.waimai.touchmatrix.event.MatrixEventManager;
import com.sankuai.waimai.touchmatrix.monitor.MonitorManager;
import com.sankuai.waimai.touchmatrix.utils.MatrixUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketingViewsTest {

    /**
     * A BaseActivity that supplies page_id p_home through PageParamsProvider. The floater failure
     * event is expected to carry that id as pageId.
     */
    public static class MallPage extends BaseActivity implements PageParamsProvider {
        @Override
        public Map<String, String> getPageParams() {
            return Collections.singletonMap("page_id", "p_home");
        }
    }

    private MallPage page;

    @Before
    public void setUp() {
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(MallPage.class).setup().get();
        MatrixUtils.putPageName("p_home", "首页");
        // Only tpl_ok is passed to installBundle, and tpl_missing never is, which is what drives
        // every failure case below.
        MachBundleManager.getInstance().installBundle(new c("tpl_ok", "1"));
    }

    /**
     * Every module gets the same moduleId. dataType 0 also gets jsonData with a title field, while
     * other types carry only the given stringData.
     */
    private static AlertInfo.Module module(String templateId, int dataType, String stringData) {
        AlertInfo.Module module = new AlertInfo.Module();
        module.moduleId = "m1";
        module.templateId = templateId;
        module.dataType = dataType;
        module.stringData = stringData;
        if (dataType == 0) {
            module.jsonData = new JsonObject();
            module.jsonData.addProperty("title", "红包");
        }
        return module;
    }

    @Test
    public void floatersRenderTheirModuleAndHideWithReportWhenBundleIsMissing() {
        CenterFloaterContainerView center = new CenterFloaterContainerView(page);
        // dataType 1 with string data [1,2] renders a two-element list under the key list.
        center.show(module("tpl_ok", 1, "[1,2]"));
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(2, ((List<?>) MachTestViews.find(center).getRenderData().get("list")).size());

        RightFloaterContainerView right = new RightFloaterContainerView(page);
        // dataType 0 with null stringData renders the jsonData title.
        right.show(module("tpl_ok", 0, null));
        assertEquals("红包", MachTestViews.find(right).getRenderData().get("title"));

        // Clearing first means the newest event after the failing show belongs to it.
        Statistics.clearEvents();
        right.show(module("tpl_missing", 0, null));
        // The failure is handled in a posted main-thread step, so the looper is drained before
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, right.getVisibility());
        // The newest event must name the right floater in its bid, the failed bundle callback in
        // msg, and the MallPage id in pageId.
        Statistics.Event event = Statistics.getEvents().get(Statistics.getEvents().size() - 1);
        assertEquals("b_shangou_ol_sp_group_rightFloaterContainer", event.bid);
        assertEquals("onMachBundleLoadFailure", event.params.get("msg"));
        assertEquals("p_home", event.params.get("pageId"));
    }

    @Test
    public void dynamicDialogShowsAfterItsModuleRendersAndClosesOnEvent() {
        MachModuleModel moduleModel = new MachModuleModel();
        moduleModel.templateId = "tpl_ok";
        moduleModel.jsonData = "{\"coupon\":5}";
        final List<String> events = new java.util.ArrayList<>();
        // The builder collects module data, extra env parameters, a container and a listener for
        // template events before build.
        DynamicDialog dialog = new DynamicDialog.DynamicDialogBuilder(page)
                .setModuleData(moduleModel)
                .putEnvParams(Collections.<String, Object>singletonMap("scene", "home"))
                .setMachContainer(new DialogModuleMachContainer(page, ""))
                .setListener((name, data) -> events.add(name))
                .build();
        // refresh renders the module, and the decor view is expected to be VISIBLE only after a
        // successful render.
        dialog.refresh();
        assertEquals(View.VISIBLE, dialog.getDialog().getWindow().getDecorView().getVisibility());
        MachTemplateView module = MachTestViews.find(dialog.getDialog().getWindow().getDecorView());
        // The jsonData string is parsed, so coupon arrives as the integer 5, and the env
        // parameters sit under mach_custom_env_value.
        assertEquals(5, module.getRenderData().get("coupon"));
        assertEquals("home", ((Map<?, ?>) module.getRenderData().get("mach_custom_env_value")).get("scene"));

        // A receive event reaches the listener by name, and a close event dismisses the dialog.
        module.emitJsEvent("receive", null);
        assertEquals(Collections.singletonList("receive"), events);
        module.emitJsEvent("close", null);
        assertFalse(dialog.isShowing());

        // The model is reused with a missing template. This dialog has no env params or listener,
        // and its decor view must end GONE.
        moduleModel.templateId = "tpl_missing";
        DynamicDialog missing = new DynamicDialog.DynamicDialogBuilder(page).setModuleData(moduleModel)
                .setMachContainer(new DialogModuleMachContainer(page, "")).build();
        missing.refresh();
        assertEquals(View.GONE, missing.getDialog().getWindow().getDecorView().getVisibility());
    }

    @Test
    public void bottomFloatRendersTheFirstModuleAndReportsFailure() {
        // Only messageId and a single module are filled in, and the failure report is expected to
        // echo the message id.
        MatrixMessage message = new MatrixMessage();
        message.messageId = "msg1";
        message.alertInfo = new AlertInfo();
        message.alertInfo.businessData = new AlertInfo.BusinessData();
        message.alertInfo.businessData.modules = Collections.singletonList(module("tpl_ok", 0, null));
        MTMPageBottomFloatMatrixView view = new MTMPageBottomFloatMatrixView(page);
        view.bind(message);
        view.show();
        assertTrue(view.isShowing());
        assertEquals("红包", MachTestViews.find(view).getRenderData().get("title"));
        // The finish count is global, so it is read just before and checked as a difference.
        int finished = MatrixEventManager.getInstance().getFinishCount();
        // dismiss followed by cancel must raise the finish count by exactly one and leave no
        // dialog.
        view.dismiss();
        view.cancel();
        assertEquals(finished + 1, MatrixEventManager.getInstance().getFinishCount());
        assertNull(view.getDialog());

        message.alertInfo.businessData.modules = Collections.singletonList(module("tpl_missing", 0, null));
        MTMPageBottomFloatMatrixView failing = new MTMPageBottomFloatMatrixView(page);
        failing.bind(message);
        failing.show();
        List<Map<String, Object>> reports = MonitorManager.getInstance().getReports();
        // The newest report belongs to the failing show.
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals("msg1", report.get("message_id"));
        assertEquals("模板加载失败", report.get("failure_status"));

        // a message without modules binds nothing and frees the queue instead of crashing
        message.alertInfo.businessData.modules = Collections.emptyList();
        MTMPageBottomFloatMatrixView empty = new MTMPageBottomFloatMatrixView(page);
        finished = MatrixEventManager.getInstance().getFinishCount();
        // The count is taken before bind because both bind and show run with an empty module list.
        empty.bind(message);
        empty.show();
        assertFalse(empty.isShowing());
        assertEquals(finished + 1, MatrixEventManager.getInstance().getFinishCount());
    }
}
