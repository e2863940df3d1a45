// Stand-in for the Mach engine (a plain host): it keeps the bundle, container and data the code gives it,
// "renders" by putting a MachTemplateView holding them into the container and telling the listeners (the
// engine's templates and JS are not run), and
// passes template JS events (dispatchJsEvent) to the registered callbacks.
package com.sankuai.waimai.mach;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.sankuai.waimai.mach.container.MachRenderListener;
import com.sankuai.waimai.mach.manager.cache.BundleInfo;
import com.sankuai.waimai.mach.manager.cache.c;
import com.sankuai.waimai.mach.widget.MachTemplateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Mach {
    private final List<MachRenderListener> renderListeners = new ArrayList<>();
    private final List<d> jsEventCallbacks = new ArrayList<>();
    private Activity activity;
    private ViewGroup container;
    private BundleInfo bundle;
    private Map<String, Object> renderData;
    private boolean released;

    public void addRenderListener(MachRenderListener listener) {
        if (listener != null) {
            renderListeners.add(listener);
        }
    }

    public void registerJsEventCallback(d callback) {
        if (callback != null) {
            jsEventCallbacks.add(callback);
        }
    }

    public void initWithBundle(Activity activity, ViewGroup container, BundleInfo bundle) {
        this.activity = activity;
        this.container = container;
        this.bundle = bundle;
    }

    public void render(Map<String, Object> data) {
        render(data, null);
    }

    public void render(Map<String, Object> data, h callback) {
        if (callback != null) {
            callback.a();
        }
        if (released || bundle == null || container == null) {
            for (MachRenderListener l : new ArrayList<>(renderListeners)) {
                l.onMachRenderFailure();
            }
            if (callback != null) {
                callback.d();
            }
            return;
        }
        if (data == null) {
            for (MachRenderListener l : new ArrayList<>(renderListeners)) {
                l.onInputParamsError();
            }
            if (callback != null) {
                callback.d();
            }
            return;
        }
        renderData = data;
        container.removeAllViews();
        container.addView(new MachTemplateView(container.getContext(), this, bundle, data));
        if (callback != null) {
            callback.b();
            callback.c();
        }
        for (MachRenderListener l : new ArrayList<>(renderListeners)) {
            l.onMachRenderSuccess();
        }
    }

    /** The host passes a template's JS event to the registered callbacks. */
    public void dispatchJsEvent(String event, Map<String, Object> args) {
        for (d callback : new ArrayList<>(jsEventCallbacks)) {
            callback.onReceiveJsEvent(event, args);
        }
    }

    public c getMachBundle() {
        return bundle instanceof c ? (c) bundle : null;
    }

    public String getTemplateId() {
        return bundle == null ? null : bundle.getMachId();
    }

    public BundleInfo getBundle() {
        return bundle;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Map<String, Object> getRenderData() {
        return renderData;
    }

    public boolean isReleased() {
        return released;
    }

    private final V8JSEngine v8JSEngine = new V8JSEngine();

    /** The template's JS engine: there once a bundle is loaded, gone after release. */
    public V8JSEngine getV8JSEngine() {
        return released || bundle == null ? null : v8JSEngine;
    }

    /** Calls a method of the template's JS (kept by the engine stand-in; no JS is run). */
    public void asyncCallJSMethod(String method, List<Object> args) {
        V8JSEngine engine = getV8JSEngine();
        if (engine != null) {
            engine.calls.add(new Object[]{method, args});
        }
    }

    /** Stand-in for the template JS engine: keeps each call made to it (method name and arguments). */
    public static class V8JSEngine {
        final List<Object[]> calls = new ArrayList<>();

        public List<Object[]> getCalls() {
            return new ArrayList<>(calls);
        }
    }

    public void release() {
        released = true;
        renderListeners.clear();
        jsEventCallbacks.clear();
    }

    /** Template JS event callback (obfuscated name). */
    public interface d {
        void onReceiveJsEvent(@NonNull String event, @Nullable Map<String, Object> args);
    }

    /** Template JS event callback. */
    public interface JsEventCallback extends d {
    }
}
