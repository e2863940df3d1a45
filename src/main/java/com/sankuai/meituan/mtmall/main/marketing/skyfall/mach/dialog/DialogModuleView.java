/*
 * Hosts one Mach-rendered module inside a dynamic dialog and turns the render result into dialog
 * actions. A DialogContext must be attached before refresh, because refresh reads its environment
 * parameters and machRender passes the context to the shared DialogModuleMachContainer. refresh
 * clears the previous module view, builds a listener, then configures the container and starts the
 * render. On success the listener shows the dialog through the context and releases the container.
 * On either result it notifies the caller's RefreshListener.
 */
package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.marketing.skyfall.model.MachModuleModel;
import com.sankuai.waimai.mach.utils.MachJsonUtils;

import java.util.Map;

@Keep
public class DialogModuleView extends FrameLayout {
    private DialogContext dialogContext;
    private DialogModuleMachContainer dialogModuleMachContainer;
    private LinearLayout moduleContainer;

    public DialogModuleView(@NonNull Context context, DialogModuleMachContainer container) {
        super(context);
        this.dialogModuleMachContainer = container;
        View.inflate(context, R.layout.mtm_dynamic_dialog_single_module_layout, this);
        moduleContainer = findViewById(R.id.module_container);
    }

    public void refresh(MachModuleModel module, RefreshListener onRefresh) {
        // Clearing first keeps a repeated refresh from stacking a second rendered module on top of
        // the old one.
        moduleContainer.removeAllViews();
        MachModulesRenderListener machRenderListener = newMachModulesRenderListener(onRefresh);
        machRender(module, getDialogContext().getEnvParams(), machRenderListener);
    }


    private MachModulesRenderListener newMachModulesRenderListener(RefreshListener callback) {
        return new MachModulesRenderListener() {

            @Override
            public void onRenderFailed(DialogModuleMachContainer container, int errorCode, Throwable exception) {
                onRefresh();
            }

            @Override
            public void onRenderSuccess(DialogModuleMachContainer container) {
                // Showing happens only on this path, so a failed render leaves the dialog unshown.
                onRefresh();
                getDialogContext().show();
                if(dialogModuleMachContainer != null && dialogModuleMachContainer.getHost() != null) {
                    dialogModuleMachContainer.release();
                }
            }


            private void onRefresh() {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        };
    }

    public void attachDialogContext(@NonNull DialogContext dialogContextImpl) {
        this.dialogContext = dialogContextImpl;
    }

    public DialogContext getDialogContext() {
        return dialogContext;
    }


    private MachRenderHost machRender(MachModuleModel module, Map<String, Object> envParams, MachModulesRenderListener callback) {
        MachRenderHandle handle = new MachRenderHandle();
        // The context and the listener are passed in before the render starts, because the
        // listener is how success or failure gets back to this view.
        this.dialogModuleMachContainer.setDialogContext(getDialogContext());
        this.dialogModuleMachContainer.setRenderListener(callback);
        this.dialogModuleMachContainer.bindContainer(moduleContainer, module.getTemplateId(), "mtm");
        if (envParams != null) {
            this.dialogModuleMachContainer.setCustomEnv(envParams);
        }
        this.dialogModuleMachContainer.render(module.getTemplateId(), module.getTemplateId(), getDataWithEnv(module, envParams),0, 0);
        handle.setHost(this.dialogModuleMachContainer);
        return handle;
    }

    private Map<String, Object> getDataWithEnv(MachModuleModel module, Map<String, Object> envParams) {
        // The module's JSON string becomes a map, and the environment map is added under the key
        // mach_custom_env_value. A null envParams is stored as a null value rather than skipped.
        Map<String, Object> resolved = MachJsonUtils.jsonToMap(module.getJsonData());
        resolved.put("mach_custom_env_value", envParams);
        return resolved;
    }

    public static class MachRenderHandle implements MachRenderHost {
        private MachRenderHost host;

        private void setHost(MachRenderHost host) {
            this.host = host;
        }
    }

    public static interface MachRenderHost {
    }
}
