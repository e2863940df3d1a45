/*
 * Shows an IM consultation card rendered by the Mach engine inside a frame inflated from a layout.
 * setData stores the type and data, then puts a placeholder view and a MachViewGroup in the
 * content frame, both sized from data.height. It then loads a template bundle asynchronously. On
 * success it releases the previous Mach, builds a new one bound to that MachViewGroup, and renders
 * the stored type and data. The fields are shared between setData and the load callback, and every
 * Mach created is tracked weakly so releaseAll can release them later.
 */
package com.sankuai.meituan.mtmall.im.mach.chatview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mtmall.im.mach.MachFactory;
import com.sankuai.meituan.mtmall.im.mach.MachJsEventFactory;
import com.sankuai.meituan.mtmall.im.mach.MachRenderListener;
import com.sankuai.meituan.mtmall.im.model.CustomerServiceData;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.meituan.mtmall.platform.base.log.Logger;
import com.sankuai.meituan.mtmall.platform.utils.ScreenUtils;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.manager.MachBundleManager;
import com.sankuai.waimai.mach.manager.cache.BundleInfo;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.widget.MachLayoutParams;
import com.sankuai.waimai.mach.widget.MachViewGroup;
import com.sankuai.xm.imui.session.SessionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途：im底部咨询卡片视图
 */
public class CustomerServiceMachView extends FrameLayout {

    /**
     * Holds the placeholder and the Mach view; each setData that gets past its null checks clears
     * it first.
     */
    private FrameLayout contentLayout;
    /**
     * The Mach from the latest successful bundle load; releaseMach releases it before a new one is
     * created.
     */
    private Mach mach;
    private CustomerServiceData data;
    private int type;
    private Mach.JsEventCallback jsEventCallback;

    /**
     * Each created Mach is added here and never removed until releaseAll; weak references keep
     * this list from holding them in memory.
     */
    private List<WeakReference<Mach>> machRefs = new ArrayList<>();

    public CustomerServiceMachView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomerServiceMachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerServiceMachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout, so the content frame can be found
        // right after.
        inflate(context, R.layout.mtm_im_customer_form_mach_view, this);
        contentLayout = (FrameLayout) findViewById(R.id.mtm_im_fl_content);
    }

    /**
     * @return 获取ui绑定的Context
     */
    public Activity getActivity() {
        if (contentLayout == null) {
            return null;
        }
        // The Activity comes from the session helper for the content frame, not from getContext.
        return SessionHelper.from(contentLayout).getActivity();
    }

    /**
     * 设置数据
     */
    public void setData(int type, CustomerServiceData data) {
        Logger.info("CustomerServiceMachView", "--------setData :");
        this.type = type;
        this.data = data;
        // Null data is stored but nothing else changes, so views from an earlier call stay on
        // screen.
        if (this.data == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View placeholderView = new View(activity);
        // The server gives the height in dp, so it is converted to pixels before it sizes both
        // views.
        final int height = ScreenUtils.dp2px(activity, data.height); //接口返回dp
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Old views are dropped first. The FrameLayout then stacks the placeholder and the Mach
        // view at the same height, so the space stays reserved while the bundle loads.
        contentLayout.removeAllViews();
        contentLayout.addView(placeholderView);

        final MachViewGroup machView = new MachViewGroup(activity);
        machView.setLayoutParams(new MachLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        contentLayout.addView(machView);

        MachBundleManager bundleManager = MachBundleManager.getInstance();
        // The callback runs later, and setData may have been called again by then.
        bundleManager.asyncLoadBundleById(
                "thh-user-center-im-moses-form-qa-card",
                "im-feed-general-card",
                "thh",
                new MachBundleManager.BundleLoadCallback() {
                    @Override
                    public void onSuccess(@NonNull BundleInfo bundle) {
                        Logger.info("CustomerServiceMachView", "asyncLoadBundleById onSuccess:" + bundle);
                        // This reads the field, not the captured argument, so the latest data is
                        // rendered; if a later call set it to null, nothing is rendered.
                        final CustomerServiceData currentData = CustomerServiceMachView.this.data;
                        if (currentData == null) {
                            return;
                        }
                        // Releasing first leaves only one Mach referenced by the field when loads
                        // complete one after another.
                        releaseMach();
                        mach = MachFactory.create(getContext(), "c_shangou_ol_sp_group_df59iaka", MTMJudasManualManager.getPageInfoKey(activity));
                        mach.addRenderListener(new MachRenderListener(mach));
                        jsEventCallback = MachJsEventFactory.create(activity);
                        mach.registerJsEventCallback(jsEventCallback);
                        machRefs.add(new WeakReference<Mach>(mach));
                        // The view bound here is the MachViewGroup made by the setData call that
                        // started this load.
                        mach.initWithBundle(activity, machView, bundle);

                        Map<String, Object> viewData = new HashMap<>();
                        // Type is also read from the field, so it matches the latest setData call.
                        viewData.put("type", CustomerServiceMachView.this.type);
                        viewData.put("data", currentData.toMap());
                        mach.render(viewData);
                    }

                    @Override
                    public void onFailure(@NonNull CacheException exception) {
                        // On failure the error is only logged and the empty placeholder keeps its
                        // height.
                        Logger.error("CustomerServiceMachView", "asyncLoadBundleById onFailure", exception);
                    }
                }
        );

    }

    /**
     * 释放资源
     */
    public void releaseAll() {
        // Cleared references and entries whose Mach was collected are skipped; the list is emptied
        // afterwards, but the mach field is left as is.
        for (int i = 0; i < machRefs.size(); i++) {
            if (machRefs.get(i) != null) {
                Mach mach = machRefs.get(i).get();
                if (mach != null) {
                    mach.release();
                }
            }
        }
        machRefs.clear();
    }

    private void releaseMach() {
        if (mach != null) {
            mach.release();
            mach = null;
        }
    }

}
