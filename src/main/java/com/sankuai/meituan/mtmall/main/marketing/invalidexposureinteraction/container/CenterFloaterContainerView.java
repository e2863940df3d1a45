/*
 * Hosts a Mach template render of one AlertInfo.Module in a centered floating layer. show reads
 * the page id from the host activity's page params and maps it to a page name, then creates a
 * fresh CenterMachContainer, binds it to this view, makes the view visible and renders with data
 * built from the module. Each of the three Mach failure callbacks logs, hides the view and sends a
 * custom event that carries the page name, page id and module id recorded by the last show.
 */
package com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction.container;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.meituan.mtmall.platform.base.log.MTMLog;
import com.sankuai.waimai.foundation.core.base.activity.BaseActivity;
import com.sankuai.waimai.foundation.core.base.activity.PageParamsProvider;
import com.sankuai.waimai.mach.container.MachRenderListener;
import com.sankuai.waimai.mach.utils.MachJsonUtils;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.utils.MatrixUtils;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 中部浮层容器 View
 */
public class CenterFloaterContainerView extends FrameLayout {
    /**
     * Replaced with a new container on every show.
     */
    private CenterMachContainer machContainer;
    /**
     * pageName and pageId are set only when page params and the page-name map are both non-empty,
     * so otherwise they keep earlier values or null.
     */
    private String pageName;
    private String pageId;

    private String moduleId;

    /**
     * Each callback hides first, then reports using the fields set by the last show.
     */
    private final MachRenderListener machListener = new MachRenderListener() {
        @Override
        public void onRenderFailure() { // 渲染失败回调
            MTMLog.log("CenterFloaterContainerView", "marketing", "Mach onMachRenderFailure() ..");
            MTMLog.logWithView(CenterFloaterContainerView.this, "CenterFloaterContainerView Mach onMachRenderFailure() ..");
            // hide posts to the main looper, so the view goes GONE after this callback returns
            // even when called off the main thread.
            hide();
            MTMJudasManualManager.customEvent("b_shangou_ol_sp_group_centerFloaterContainer", pageName, "").put("msg", "onMachRenderFailure")
                    .put("pageId", pageId).put("moduleId", moduleId).send();
        }

        @Override
        public void onBundleLoadFailure() {// 模板下载失败回调
            MTMLog.log("CenterFloaterContainerView", "marketing", "Mach onMachBundleLoadFailure() ..");
            MTMLog.logWithView(CenterFloaterContainerView.this, "CenterFloaterContainerView Mach onMachBundleLoadFailure() ..");
            hide();
            MTMJudasManualManager.customEvent("b_shangou_ol_sp_group_centerFloaterContainer", pageName, "").put("msg", "onMachBundleLoadFailure")
                    .put("pageId", pageId).put("moduleId", moduleId).send();
        }

        @Override
        public void onInputParamsError() { // 入参错误回调
            MTMLog.log("CenterFloaterContainerView", "marketing", "Mach onInputParamsError() ..");
            MTMLog.logWithView(CenterFloaterContainerView.this, "CenterFloaterContainerView onInputParamsError onMachRenderFailure() ..");
            hide();
            MTMJudasManualManager.customEvent("b_shangou_ol_sp_group_centerFloaterContainer", pageName, "").put("msg", "onInputParamsError")
                    .put("pageId", pageId).put("moduleId", moduleId).send();
        }
    };

    public CenterFloaterContainerView(@NonNull @NotNull Context context) {
        super(context);
    }

    public CenterFloaterContainerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterFloaterContainerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterFloaterContainerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 用 mach 模板渲染并展示触阀模块
     *
     * @param module 触阀数据
     */
    public void show(AlertInfo.Module module) {
        // The context must be an Activity; any other context throws ClassCastException here.
        Activity machHost = (Activity) getContext();
        if (machHost instanceof PageParamsProvider) {
            Map<String, String> params = ((PageParamsProvider) machHost).getPageParams();
            if (params != null && !params.isEmpty() && MatrixUtils.getPageNameMap() != null && !MatrixUtils.getPageNameMap().isEmpty()) {
                pageId = params.get("page_id");
                // If pageId is missing from the map, pageName becomes null.
                pageName = (String) MatrixUtils.getPageNameMap().get(pageId);
            }
        }
        // Activities that are not BaseActivity use an empty key.
        String pageUniqueKey = machHost instanceof BaseActivity ? ((BaseActivity) machHost).getPageUniqueKey() : "";
        moduleId = module.moduleId;
        machContainer = new CenterMachContainer(machHost, pageUniqueKey);
        machContainer.setRenderListener(machListener);
        // 先绑定容器与 bundle
        machContainer.bind(this, module.moduleId, "waimai");
        // 再设置可见性后渲染
        setVisibility(VISIBLE);
        // Both template ids are passed; the data map is empty when the module has no usable data.
        machContainer.render(module.templateId, module.defaultTemplateId, buildData(module), 0, 0);
    }

    private Map<String, Object> buildData(@NonNull AlertInfo.Module module) {
        String jsonStr = null;
        // dataType 0 uses the JSON object's text, or an empty string when it is null, which yields
        // an empty map below.
        if (module.dataType == 0) { // json 对象类型
            jsonStr = module.jsonData == null ? "" : module.jsonData.toString();
        } else if (module.dataType == 1) {
            // 字符串类型, mach 按 list 字段读取数组，如果是数组，先自己包一层
            jsonStr = module.stringData;
            try {
                // Any failure here, parsing included, sets jsonStr to null and ends in an empty
                // map; a JSON object string is passed through unchanged.
                Object jsonObj = new JSONTokener(jsonStr).nextValue();
                if (jsonObj instanceof JSONArray) {
                    JSONObject newData = new JSONObject();
                    // An array is wrapped, so "[1,2]" becomes {"list":[1,2]}.
                    newData.put("list", jsonObj);
                    jsonStr = newData.toString();
                }
            } catch (Exception e) {
                jsonStr = null;
            }
        }
        // A dataType other than 0 or 1 leaves jsonStr null, so the result is an empty map.
        return TextUtils.isEmpty(jsonStr) ? Collections.<String, Object>emptyMap() : MachJsonUtils.jsonToMap(jsonStr);
    }

    public void hide() {
        // Posting makes hide callable from any thread, but the view only turns GONE once the main
        // looper reaches this message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
