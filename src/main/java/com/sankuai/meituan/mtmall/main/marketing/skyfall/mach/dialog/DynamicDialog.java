/*
 * Builds and drives a full-window Android dialog whose content is a Mach template rendered by
 * DialogModuleView. DynamicDialogBuilder collects the activity, module data, environment
 * parameters, container, listeners and window options, and build only wraps them. refresh creates
 * the dialog on first use, forces its window into existence while keeping it hidden, attaches a
 * fresh DialogModuleView and starts rendering. The view calls back through the inner
 * DialogContext, whose show and dismiss route to this object, so the dialog appears only after a
 * render succeeds and the show condition passes.
 */
package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.marketing.skyfall.model.MachModuleModel;
import com.sankuai.meituan.mtmall.platform.utils.ActivityUtils;
import com.sankuai.meituan.mtmall.platform.utils.DimenUtils;
import com.sankuai.waimai.mach.MachConfig;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DynamicDialog {

    /**
     * 返回键关闭弹窗
     */
    public static final int BACK_PRESSED_BEHAVIOR_DISMISS = 0;
    /**
     * 返回键不做处理
     */
    public static final int BACK_PRESSED_BEHAVIOR_IGNORE = 1;
    /**
     * 返回键穿透
     */
    public static final int BACK_PRESSED_BEHAVIOR_PASS_THROUGH = 2;
    private DynamicDialogBuilder builder;
    private Dialog dialog;
    private DialogModuleView dialogContentView;
    /**
     * This bridge is handed to DialogModuleView. Each call reads the builder when it runs, so
     * changes made to the builder after build are still seen.
     */
    private DialogContext dialogContextImpl = new DialogContext() {
        @Override
        public void dismiss() {
            DynamicDialog.this.dismiss();
        }

        @Override
        public @Nullable
        MachEventListener getListener() {
            return builder.listener;
        }

        @Override
        public void show() {
            DynamicDialog.this.show();
        }

        @Override
        public @NonNull
        Map<String, Object> getEnvParams() {
            // A copy is returned, so the receiver can add keys without changing the builder's map.
            return new HashMap<>(builder.envParams);
        }
    };
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
        }
    };

    private DynamicDialog(DynamicDialogBuilder builder) {
        this.builder = builder;
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(builder.activity, R.style.MachDialogTheme) {
            @Override
            public void onBackPressed() {
                // Only the dismiss behavior reaches the default handling, which cancels the
                // dialog. Ignore and pass-through both swallow the back key here.
                if (builder.backPressedBehavior == BACK_PRESSED_BEHAVIOR_DISMISS) {
                    super.onBackPressed();
                }
            }
        };
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (builder.backPressedBehavior == BACK_PRESSED_BEHAVIOR_PASS_THROUGH) {
                // A non-focusable window gets no key events, so the back key goes to the window
                // underneath instead.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else if (builder.backPressedBehavior == BACK_PRESSED_BEHAVIOR_IGNORE) {
            }
            // Android requires requestFeature before the decor view is created, so this call has
            // to stay ahead of getDecorView and any content setup.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setWindowAnimations(builder.themeResId);
            dialog.getWindow().getDecorView();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (builder.fullScreen) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                int height = DimenUtils.getScreenHeight(ContextSingleton.getInstance());
                // A reported screen height of 0 falls back to MATCH_PARENT. For example, height 0
                // gives MATCH_PARENT, while 2340 gives a fixed height of 2340.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);
            }
            dialog.getWindow().setGravity(builder.gravity);

            if (builder.notFocusable) {
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows
                // behind it.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }


        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
        if (builder.showListener != null) {
            dialog.setOnShowListener(builder.showListener);
        }
        return dialog;
    }

    public void show() {
        // Both the finishing-activity check and the builder's ShowCondition gate every show,
        // including the one triggered by a successful render. The default condition always passes.
        if (builder.activity.isFinishing() || !builder.showCondition.check()) {
            return;
        }
        dialog.show();
    }

    public void refresh() {
        if (ActivityUtils.isActivityInvalid(builder.activity)) {
            return;
        }
        if (dialog == null) {
            // dialog need init window
            dialog = createDialog();
            // Showing and then hiding leaves the window set up but invisible. The visible show
            // comes later, through DialogContext.show, once the template has rendered.
            dialog.show();
            dialog.hide();
        }
        // Every refresh builds a new content view and replaces the old one, while reusing the same
        // container from the builder.
        attachContentView();
        dialogContentView.refresh(builder.moduleData, refreshListener);
    }

    private void attachContentView() {
        dialogContentView = new DialogModuleView(builder.activity, builder.machContainer);
        if (dialog.getWindow() != null) {
            // A dim amount of zero leaves the content behind the dialog undarkened.
            dialog.getWindow().setDimAmount(0f);
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The context has to be attached before refresh is called on the view, because the view
        // reads its environment parameters from it.
        dialogContentView.attachDialogContext(dialogContextImpl);
        dialog.setContentView(dialogContentView);
    }

    public void dismiss() {
        // Only a showing dialog is dismissed, and any exception from dismiss is swallowed. Calling
        // this before refresh, or calling it twice, does nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static interface MachEventListener {
        void onEvent(String name, Map<String, Object> data);
    }

    public static interface DialogVisibilityListener {
        void onShown();

        void onHidden();
    }

    public static class DynamicDialogBuilder {
        /**
         * This default condition means show is never blocked unless setShowCondition supplies
         * another one.
         */
        private static final ShowCondition ALWAYS_SHOW = new ShowCondition() {
            @Override
            public boolean check() {
                return true;
            }
        };
        private @Nullable
        MachEventListener listener;
        private Map<String, Object> envParams = new HashMap<>();
        private @NonNull
        Activity activity;
        private MachConfig machConfig;
        private MachModuleModel moduleData;
        private @NonNull
        ShowCondition showCondition = ALWAYS_SHOW;
        private int backPressedBehavior = BACK_PRESSED_BEHAVIOR_DISMISS;
        private boolean fullScreen;
        @StyleRes
        private int themeResId;
        private int gravity;
        private boolean notFocusable;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private DialogModuleMachContainer machContainer;
        private String tag = "";


        public DynamicDialogBuilder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public DynamicDialogBuilder setListener(@Nullable MachEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DynamicDialogBuilder setShowCondition(ShowCondition condition) {
            // A null condition is ignored, which keeps the previous condition rather than clearing
            // it.
            if (condition != null) {
                showCondition = condition;
            }
            return this;
        }

        public DynamicDialogBuilder setMachConfig(MachConfig machConfig) {
            this.machConfig = machConfig;
            return this;
        }

        public DynamicDialogBuilder setModuleData(MachModuleModel moduleData) {
            this.moduleData = moduleData;
            return this;
        }

        public DynamicDialogBuilder putEnvParams(Map<String, Object> envParams) {
            if (envParams != null) {
                // Parameters merge into the existing map, so repeated calls accumulate, and a
                // later value replaces an earlier one for the same key.
                this.envParams.putAll(envParams);
            }
            return this;
        }

        public DynamicDialogBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public DynamicDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public DynamicDialogBuilder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.showListener = onShowListener;
            return this;
        }

        /**
         * Expects one of the BACK_PRESSED_BEHAVIOR constants. Any other value behaves like ignore,
         * because only dismiss and pass-through are tested.
         */
        public DynamicDialogBuilder setBackPressedBehavior(int backPressedBehavior) {
            this.backPressedBehavior = backPressedBehavior;
            return this;
        }

        public DynamicDialogBuilder setMachContainer(DialogModuleMachContainer container) {
            this.machContainer = container;
            return this;
        }

        public DynamicDialog build() {
            return new DynamicDialog(this);
        }
    }

    public interface ShowCondition {
        boolean check();
    }
}
