/*
 * Hosts one dialog's Mach module and links it both ways with its dialog. Once the Mach instance
 * exists, its JS events are routed through the DialogContext given to setDialogContext, and the
 * render outcome goes to the MachModulesRenderListener given to setRenderListener. Both setters
 * should be called before bindContainer starts the render, because any callback that finds its
 * target null is dropped.
 */
package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.container.BaseMachContainer;

import java.util.Map;

/**
 * Renders a dialog's Mach module. The module's "close" event dismisses the dialog; its other events go to the
 * dialog's event listener.
 */
public class DialogModuleMachContainer extends BaseMachContainer implements DialogModuleView.MachRenderHost {

    /**
     * Read at the time of each JS event, so it can be set or replaced after the Mach instance
     * exists; while it is null every event is ignored.
     */
    private DialogContext dialogContext;

    private MachModulesRenderListener modulesRenderListener;

    public DialogModuleMachContainer(Activity activity, String pageKey) {
        super(activity, pageKey);
    }

    public void setDialogContext(DialogContext dialogContext) {
        this.dialogContext = dialogContext;
    }

    public void setRenderListener(MachModulesRenderListener listener) {
        this.modulesRenderListener = listener;
    }

    public void bindContainer(ViewGroup container, String templateId, String biz) {
        bind(container, templateId, biz);
    }

    @Override
    protected void onMachCreated(Mach mach) {
        // The callback reads the fields when an event arrives rather than capturing them at
        // registration.
        mach.registerJsEventCallback(new Mach.d() {
            @Override
            public void onReceiveJsEvent(@NonNull String event, @Nullable Map<String, Object> args) {
                if (dialogContext == null) {
                    return;
                }
                // Only the exact name close dismisses; any other event goes to the listener with
                // its args, which may be null.
                if ("close".equals(event)) {
                    dialogContext.dismiss();
                } else if (dialogContext.getListener() != null) {
                    dialogContext.getListener().onEvent(event, args);
                }
            }
        });
    }

    @Override
    protected void onRenderSucceeded() {
        if (modulesRenderListener != null) {
            modulesRenderListener.onRenderSuccess(this);
        }
    }

    @Override
    protected void onRenderFailed(int errorCode, Throwable error) {
        if (modulesRenderListener != null) {
            modulesRenderListener.onRenderFailed(this, errorCode, error);
        }
    }
}
