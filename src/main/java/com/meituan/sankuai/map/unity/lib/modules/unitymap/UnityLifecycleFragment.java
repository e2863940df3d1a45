/*
 * Base class for the business fragments that UnityFragment stacks. In onCreate it takes the parent
 * fragment as its FragmentNavigator and forwards jump, push and back calls to it. The back, pop
 * and push hooks have defaults that subclasses may override.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.base.BaseFragment;

/**
 * UnityFragment 内部能够处理生命周期的业务碎片基类
 * 提供碎片栈跳转和生命周期回调
 */
public abstract class UnityLifecycleFragment extends BaseFragment implements FragmentNavigator {

    protected FragmentNavigator parentCallback;//顶层视图回调，调用该碎片跳转（碎片栈操作）

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent that is not a FragmentNavigator throws ClassCastException here; with no parent
        // the field is null and the three navigation calls return without effect.
        parentCallback = (FragmentNavigator)getParentFragment();
    }

    protected abstract void onReturned(@Nullable Bundle result);

    /**
     * 是否能处理返回键
     *
     * @return true -> 不走弹出fragment流程;false -> 走弹出fragment流程
     */
    protected boolean canHandleBack() {
        return false;
    }

    protected void onPopped() {
        // nothing to do
    }

    protected void onPushed() {
        // nothing to do
    }

    @Override
    public void jumpToFragment(UnityLifecycleFragment next) {
        if (parentCallback == null) {
            return;
        }
        parentCallback.jumpToFragment(next);
    }

    @Override
    public void pushFragment(UnityLifecycleFragment next) {
        if (parentCallback == null) {
            return;
        }
        parentCallback.pushFragment(next);
    }

    @Override
    public void backToPrevious(Bundle bundle) {
        if (parentCallback == null) {
            return;
        }
        parentCallback.backToPrevious(bundle);
    }

    protected boolean hasLaunchModeSingle() {
        Bundle arguments = getArguments();
        if (arguments == null) return false;
        // getInt gives 0 for a missing key, so only an explicit launch_mode of 1 counts as single,
        // which indexOfFragment and jumpToFragment then use.
        return arguments.getInt("launch_mode") == 1;
    }
}
