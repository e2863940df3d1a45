/*
 * Abstract fragment base that moves its own LifecycleRegistry to CREATED, STARTED, RESUMED and
 * DESTROYED from the matching callbacks, and records the latest callback in currentEvent.
 * Visibility hints are passed to the subclass's onVisibilityChanged. performLazyInit runs lazyLoad
 * at most once per instance. getLifecycle returns the fragment's built-in lifecycle, not this
 * registry, so subclasses reach the registry only through the protected field.
 */
package com.sankuai.meituan.shortvideo.fragment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonRefreshLayout;

public abstract class ShortVideoBaseFragment extends Fragment implements LifecycleOwner {
    private boolean initialized = false;
    protected LifecycleRegistry lifecycleRegistry;
    /**
     * onPause and onStop update only this field, so between a resume and onDestroy the registry
     * itself stays at RESUMED.
     */
    protected Lifecycle.Event currentEvent = Lifecycle.Event.ON_CREATE;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        currentEvent = Lifecycle.Event.ON_CREATE;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        currentEvent = Lifecycle.Event.ON_START;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        currentEvent = Lifecycle.Event.ON_RESUME;
    }

    @Override
    public void onPause() {
        super.onPause();
        currentEvent = Lifecycle.Event.ON_PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        currentEvent = Lifecycle.Event.ON_STOP;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        currentEvent = Lifecycle.Event.ON_DESTROY;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The flag is set only after lazyLoad returns. If lazyLoad throws, the flag stays false and
     * the next call runs it again.
     */
    public void performLazyInit() {
        if (!initialized) {
            lazyLoad();
            initialized = true;
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    public abstract boolean isContentReady();

    protected abstract void onVisibilityChanged(boolean visible);

    protected abstract void lazyLoad();

    public abstract View getContentView();

    public abstract ShortVideoPoisonRefreshLayout getRefreshLayout();
}
