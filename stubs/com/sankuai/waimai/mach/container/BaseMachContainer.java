// Stand-in for the Mach SDK's module container (plain host): bound to a view group, it renders a module from
// the installed bundle of its template id (else the default template id) with the given data through a Mach,
// and reports bundle, input and render failures to its MachRenderListener.
package com.sankuai.waimai.mach.container;

import android.app.Activity;
import android.view.ViewGroup;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.manager.MachBundleManager;
import com.sankuai.waimai.mach.manager.cache.c;

import java.util.HashMap;
import java.util.Map;

public class BaseMachContainer {
    public static final int ERROR_BUNDLE = 1;
    public static final int ERROR_INPUT = 2;
    public static final int ERROR_RENDER = 3;

    protected final Activity activity;
    protected final String pageKey;
    protected ViewGroup container;
    protected String moduleId;
    protected String biz;
    protected Mach mach;
    private MachRenderListener renderListener;
    private final Map<String, Object> customEnv = new HashMap<>();

    public BaseMachContainer(Activity activity, String pageKey) {
        this.activity = activity;
        this.pageKey = pageKey;
    }

    public void setRenderListener(MachRenderListener listener) {
        this.renderListener = listener;
    }

    public void bind(ViewGroup container, String moduleId, String biz) {
        this.container = container;
        this.moduleId = moduleId;
        this.biz = biz;
    }

    public void setCustomEnv(Map<String, Object> env) {
        if (env != null) {
            customEnv.putAll(env);
        }
    }

    public Map<String, Object> getCustomEnv() {
        return customEnv;
    }

    public void render(String templateId, String defaultTemplateId, Map<String, Object> data, int width, int height) {
        c bundle = MachBundleManager.getInstance().getBundle(templateId);
        if (bundle == null) {
            bundle = MachBundleManager.getInstance().getBundle(defaultTemplateId);
        }
        if (bundle == null) {
            if (renderListener != null) {
                renderListener.onMachBundleLoadFailure();
            }
            onRenderFailed(ERROR_BUNDLE, new IllegalStateException("bundle not found: " + templateId));
            return;
        }
        if (container == null || data == null) {
            if (renderListener != null) {
                renderListener.onInputParamsError();
            }
            onRenderFailed(ERROR_INPUT, new IllegalArgumentException("no container or data"));
            return;
        }
        if (mach != null) {
            mach.release();
        }
        mach = new Mach();
        mach.addRenderListener(new MachRenderListener() {
            @Override
            public void onMachRenderSuccess() {
                if (renderListener != null) {
                    renderListener.onMachRenderSuccess();
                }
                onRenderSucceeded();
            }

            @Override
            public void onMachRenderFailure() {
                if (renderListener != null) {
                    renderListener.onMachRenderFailure();
                }
                onRenderFailed(ERROR_RENDER, new IllegalStateException("render failed"));
            }

            @Override
            public void onInputParamsError() {
                if (renderListener != null) {
                    renderListener.onInputParamsError();
                }
                onRenderFailed(ERROR_INPUT, new IllegalArgumentException("input error"));
            }
        });
        onMachCreated(mach);
        mach.initWithBundle(activity, container, bundle);
        mach.render(data);
    }

    /** A new Mach was made for this render (before it gets the bundle). */
    protected void onMachCreated(Mach mach) {
    }

    protected void onRenderSucceeded() {
    }

    protected void onRenderFailed(int errorCode, Throwable error) {
    }

    public Mach getMach() {
        return mach;
    }

    public Activity getHost() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /** Lets go of the rendered module: no more reports reach the listener; the drawn module stays as it is. */
    public void release() {
        renderListener = null;
        mach = null;
    }
}
