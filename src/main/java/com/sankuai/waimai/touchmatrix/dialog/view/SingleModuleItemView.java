/*
 * Shows at most one dialog module by trimming the module list to its first entry before the base
 * class refresh runs. Each constructor inflates a skeleton layout into this view and keeps its
 * module_container, which getModuleContainer hands back to the base class. createModuleItemView
 * gives each module a FrameLayout wrapper that fills the container in both directions and takes
 * top and bottom margins from the module's layout info. An empty or null list finishes the
 * callback at once and never reaches the base refresh.
 */
package com.sankuai.waimai.touchmatrix.dialog.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sankuai.waimai.foundation.utils.CollectionUtils;
import com.sankuai.waimai.touchmatrix.R;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.dialog.DialogCallback;

import java.util.Collections;
import java.util.List;

/**
 * 单模块模板容器，只展示第一个模块
 */
@Keep
public class SingleModuleItemView extends DialogModuleView {

    /**
     * Looked up right after inflation in both constructors and returned unchanged by
     * getModuleContainer.
     */
    private LinearLayout moduleContainer;

    public SingleModuleItemView(@NonNull Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout to this view, so findViewById on
        // the next line can find the container.
        inflate(context, R.layout.wm_tmatrix_dynamic_dialog_skeleton_single_module_layout, this);
        moduleContainer = findViewById(R.id.module_container);
    }

    public SingleModuleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wm_tmatrix_dynamic_dialog_skeleton_single_module_layout, this);
        moduleContainer = findViewById(R.id.module_container);
    }

    @Override
    protected ViewGroup getModuleContainer() {
        return moduleContainer;
    }

    @Override
    protected ViewGroup createModuleItemView(@NonNull AlertInfo.Module module) {
        FrameLayout itemContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without layout info the wrapper keeps zero margins.
        if (module.layoutInfo != null) {
            params.topMargin = module.layoutInfo.marginTop;
            params.bottomMargin = module.layoutInfo.marginBottom;
        }
        itemContainer.setLayoutParams(params);
        return itemContainer;
    }

    @Override
    public void refresh(List<AlertInfo.Module> modules, @NonNull DialogCallback callback) {
        // Nothing is rendered here, but the callback still completes so the caller is not left
        // waiting.
        if (CollectionUtils.isEmpty(modules)) {
            callback.onComplete();
            return;
        }
        // For three modules the base refresh receives a one-element list holding only the first;
        // singletonList makes that list immutable.
        modules = Collections.singletonList(modules.get(0));
        super.refresh(modules, callback);
    }
}
