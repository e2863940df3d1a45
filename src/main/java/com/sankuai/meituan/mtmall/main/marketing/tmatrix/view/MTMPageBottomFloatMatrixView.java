/*
 * Shows a touch-matrix message as a Mach template drawn into this FrameLayout instead of a dialog.
 * bind must run first: it keeps the first module of the message, reads the page id and name from
 * the activity, and configures a MatrixMachContainer with a jump action, render listener, show
 * callback, statistics event and custom environment. show then renders the module, except on the
 * home page when showFlag is nonzero, and dismiss or cancel hide the view. Skipped shows, render
 * failures and the hiding of a shown view all call MatrixEventManager.notifyFinish.
 */
package com.sankuai.meituan.mtmall.main.marketing.tmatrix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.meituan.mtmall.main.marketing.tmatrix.TMatrixExposureReporter;
import com.sankuai.meituan.mtmall.main.marketing.tmatrix.TMatrixStatisticsEvent;
import com.sankuai.meituan.mtmall.platform.base.log.MTMLog;
import com.sankuai.waimai.foundation.core.base.activity.BaseActivity;
import com.sankuai.waimai.foundation.core.base.activity.PageParamsProvider;
import com.sankuai.waimai.mach.container.MachRenderListener;
import com.sankuai.waimai.mach.utils.MachJsonUtils;
import com.sankuai.waimai.touchmatrix.TMatrixManager;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.data.MatrixMessage;
import com.sankuai.waimai.touchmatrix.event.MatrixEventManager;
import com.sankuai.waimai.touchmatrix.monitor.MonitorManager;
import com.sankuai.waimai.touchmatrix.show.MatrixMachContainer;
import com.sankuai.waimai.touchmatrix.show.ShowCallback;
import com.sankuai.waimai.touchmatrix.utils.MatrixUtils;
import com.sankuai.waimai.touchmatrix.utils.SafeAreaUtils;
import com.sankuai.waimai.touchmatrix.views.ITMatrixView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MTMPageBottomFloatMatrixView extends FrameLayout implements ITMatrixView {

    private AlertInfo.Module module;
    private MatrixMachContainer showController;
    private ShowCallback showCallback;
    private MatrixMessage matrixData;
    private String pageId;
    private String pageName;
    private boolean showing; //!< 当前view是否是显示状态
    private int showFlag = 0;
    private boolean isHomePage;

    /**
     * All three Mach failure callbacks are logged and then handled the same way, as a failed
     * render.
     */
    private final MachRenderListener machListener = new MachRenderListener() {
        @Override
        public void onMachRenderFailure() {
            MTMLog.error("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "Mach onMachRenderFailure() ");
            onRenderFailed();
        }

        @Override
        public void onMachBundleLoadFailure() {
            MTMLog.error("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "Mach onMachBundleLoadFailure() ");
            onRenderFailed();
        }

        @Override
        public void onInputParamsError() {
            MTMLog.error("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "Mach onInputParamsError() ");
            onRenderFailed();
        }
    };

    public MTMPageBottomFloatMatrixView(@NonNull Context context) {
        this(context, null);
    }

    public MTMPageBottomFloatMatrixView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTMPageBottomFloatMatrixView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(MatrixMessage matrixData) {
        Activity activity = (Activity) getContext();
        this.matrixData = matrixData;

        try {
            // Only the first module is used. If the lookup fails, it is logged, module is cleared
            // and nothing is bound.
            module = this.matrixData.alertInfo.businessData.modules.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            module = null;
            return;
        }

        if (activity instanceof PageParamsProvider) {
            Map<String, String> params = ((PageParamsProvider) activity).getPageParams();
            // Page id and name are read only when both the activity's params and the global
            // page-name map are non-empty. Otherwise both keep their earlier values, which are
            // null on a fresh view.
            if (params != null && !params.isEmpty() && MatrixUtils.getPageNameMap() != null && !MatrixUtils.getPageNameMap().isEmpty()) {
                pageId = params.get("page_id");
                pageName = (String) MatrixUtils.getPageNameMap().get(pageId);
            }
        }

        String pageGroup = "";
        if (activity instanceof BaseActivity) {
            pageGroup = ((BaseActivity)activity).getPageGroup();
        }
        showController = new MatrixMachContainer(activity, pageGroup);

        // A biz config's jump action is passed to the container when present. Without one, no jump
        // action is set here.
        if (this.matrixData != null && this.matrixData.alertInfo.bizId != null) {
            TMatrixManager.MatrixConfig config = TMatrixManager.getInstance().getBizConfig(this.matrixData.alertInfo.bizId);
            if (config != null) {
                TMatrixManager.JumpAction jumpAction = config.getJumpAction();
                if (jumpAction != null) {
                    showController.setJumpAction(jumpAction);
                }
            }
        }

        showController.setRenderListener(machListener);
        // Binding uses the module id. The template ids are supplied later, at render time.
        showController.bindView(this, module.moduleId, "waimai");

        showCallback = new ShowCallback(this, getContext());
        showController.setShowCallback(showCallback);

        TMatrixStatisticsEvent event = new TMatrixStatisticsEvent("c_group_m2qfun4f", AppUtil.generatePageInfoKey(activity), matrixData);
        showController.setStatisticsEvent(event);

        Map<String, Object> envMap = new HashMap<>();
        envMap.put("page_id", pageId);
        // safe_area is sent as the string 1 or 0, not as a boolean.
        envMap.put("safe_area", SafeAreaUtils.hasSafeArea(getContext()) ? "1" : "0");
        showController.setCustomEnv(envMap);
    }

    @Override
    public void show() {
        MTMLog.info("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "show, showFlag = " + showFlag + ", isHomePage:" + isHomePage);

        // On the home page, a nonzero showFlag is treated as a content conflict: the message is
        // finished and reported as a failure instead of rendered. Outside the home page, showFlag
        // is not consulted.
        if (isHomePage){
            if (showFlag == 0){
                renderModule();
            } else {
                MatrixEventManager.getInstance().notifyFinish();
                reportFailure("内容冲突");
            }
            return;
        }
        renderModule();
    }

    private void renderModule(){
        // A null module, as left when bind could not find one, ends the message at once without
        // rendering.
        if (module == null) {
            MatrixEventManager.getInstance().notifyFinish();
            return;
        }
        setVisibility(View.VISIBLE);
        showController.render(module.templateId, module.defaultTemplateId, buildMachData(module), 0, 0);
        // showing is set as soon as the render is requested, before any result arrives. A later
        // render failure therefore leaves it true until dismiss or cancel.
        showing = true;
    }

    @Override
    public void dismiss() {
        setVisibility(View.GONE);
        MTMLog.info("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "dismiss, showFlag = " + showFlag);
        // The showing guard makes notifyFinish fire once per shown message, even if dismiss and
        // cancel are both called.
        if (showing) {
            showing = false;
            MatrixEventManager.getInstance().notifyFinish();
        }
    }

    @Override
    public void cancel() {
        MTMLog.info("PageBottomFloatMatrixView", "PageBottomFloatMatrixView", "cancel, showFlag = " + showFlag);
        setVisibility(View.GONE);
        if (showing) {
            showing = false;
            MatrixEventManager.getInstance().notifyFinish();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public Dialog getDialog() {
        // This view lives in the page layout, so there is no dialog to return.
        return null;
    }

    private Map<String, Object> buildMachData(@NonNull AlertInfo.Module module) {
        String json;
        // dataType 0 takes the structured jsonData as text and 1 takes the raw string. Any other
        // type yields an empty map.
        if (module.dataType == 0) {
            json = module.jsonData == null ? "" : module.jsonData.toString();
        } else if (module.dataType == 1) {
            json = module.stringData;
            try {
                Object jsonValue = new JSONTokener(json).nextValue();
                // A top-level array is wrapped in an object because the result must be a map. For
                // example, [1,2] becomes {"list":[1,2]}.
                if (jsonValue instanceof JSONArray) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list", jsonValue);
                    json = jsonObject.toString();
                }
            } catch (Exception e) {
                // Text that does not parse falls back to an empty map rather than failing the
                // render call.
                json = null;
            }
        } else {
            json = null;
        }
        return TextUtils.isEmpty(json) ? Collections.<String, Object>emptyMap() : MachJsonUtils.jsonToMap(json);
    }

    private void onRenderFailed(){
        reportFailure("模板加载失败");
        // Besides the failure report, an exposure event with the value false is recorded for this
        // message.
        TMatrixExposureReporter.report("mtmall_tmatrix_exposure", "false", matrixData);
    }

    private void reportFailure(String msg) {
        Map<String, Object> failureParams = new HashMap<>();
        // matrixData must already be set by bind, because its message id and extra params are read
        // here. The extra params are added last, so they can override the three fixed keys.
        failureParams.put("message_id", matrixData.messageId);
        failureParams.put("failure_status", msg);
        failureParams.put("page_cid", MatrixUtils.getPageCid());
        failureParams.putAll(matrixData.getExtraParams());
        MonitorManager.getInstance().report(failureParams);
        // Reporting a failure also ends the message through notifyFinish.
        MatrixEventManager.getInstance().notifyFinish();
    }

    public void setIsHomePage(boolean isHomePage) {
        this.isHomePage = isHomePage;
    }
}
