// Stand-in for the touch-matrix SDK's dynamic dialog (a plain host for the message's Mach modules): the
// builder keeps what the code sets; build() makes a real Dialog on the activity holding a title area (given
// to the gesture factory) and one MachView per module of the alert (the templates are not run: a module
// with a template id counts as loaded, one without as failed, told to the Mach listener). show() opens it
// when the condition allows; the host's template actions come in through performAction.
package com.sankuai.waimai.touchmatrix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sankuai.waimai.touchmatrix.TMatrixManager;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.dialog.gesture.GestureFactory;
import com.sankuai.waimai.touchmatrix.dialog.gesture.GestureHandler;
import com.sankuai.waimai.touchmatrix.mach.MachListener;
import com.sankuai.waimai.touchmatrix.mach.MachView;
import com.sankuai.waimai.touchmatrix.show.DisplayConfig;
import com.sankuai.waimai.touchmatrix.views.AlertDialogDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicDialog implements DialogHost {

    /** Whether the dialog may show now. */
    public interface Condition {
        boolean canShow();
    }

    /** Told about an action a module's template sends (its name and arguments). */
    public interface ActionListener {
        void onAction(String action, Map<String, Object> arguments);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final List<MachView> machViews = new ArrayList<>();
    private GestureHandler gestureHandler;

    private DynamicDialog(Builder builder) {
        this.builder = builder;
        this.dialog = new Dialog(builder.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(builder.cancelable);
        LinearLayout content = new LinearLayout(builder.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        View titleView = new View(builder.activity);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (24 * builder.activity.getResources().getDisplayMetrics().density)));
        LinearLayout moduleContainer = new LinearLayout(builder.activity);
        moduleContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(moduleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        if (builder.onShowListener != null) {
            dialog.setOnShowListener(builder.onShowListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            if (builder.animation != 0) {
                window.setWindowAnimations(builder.animation);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.y = (int) (builder.bottomMargin * builder.activity.getResources().getDisplayMetrics().density);
            window.setAttributes(params);
        }
        if (builder.gestureFactory != null) {
            gestureHandler = builder.gestureFactory.createGesture(titleView, this);
        }
        if (builder.alertInfo != null && builder.alertInfo.businessData != null
                && builder.alertInfo.businessData.modules != null) {
            for (AlertInfo.Module module : builder.alertInfo.businessData.modules) {
                if (module == null) {
                    continue;
                }
                MachView machView = new MachView(builder.activity, module.templateId);
                moduleContainer.addView(machView);
                machViews.add(machView);
            }
        }
    }

    public void show() {
        if (builder.condition != null && !builder.condition.canShow()) {
            return;
        }
        if (builder.activity == null || builder.activity.isFinishing()) {
            return;
        }
        dialog.show();
        for (MachView machView : machViews) {
            if (builder.machListener == null) {
                break;
            }
            if (TextUtils.isEmpty(machView.getTemplateId())) {
                builder.machListener.onLoadFailed(machView, -1, new IllegalArgumentException("no template"));
            } else {
                builder.machListener.onLoadSuccess(machView);
            }
        }
        DisplayConfig displayConfig = builder.displayConfig;
        if (displayConfig != null && displayConfig.duration > 0) {
            dialog.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, displayConfig.duration);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void dismiss() {
        if (gestureHandler != null) {
            gestureHandler.release();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The host passes an action sent by a module's template. */
    public void performAction(String action, Map<String, Object> arguments) {
        if (builder.actionListener != null) {
            builder.actionListener.onAction(action, arguments);
        }
    }

    public List<MachView> getMachViews() {
        return machViews;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        final Activity activity;
        AlertInfo alertInfo;
        TMatrixManager.JumpAction jumpAction;
        DisplayConfig displayConfig;
        int type;
        boolean cancelable;
        int layoutType;
        GestureFactory gestureFactory;
        ActionListener actionListener;
        MachListener machListener;
        int bottomMargin;
        String cid;
        DialogInterface.OnShowListener onShowListener;
        int animation;
        Condition condition;
        AlertDialogDelegate delegate;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAlertInfo(AlertInfo alertInfo) {
            this.alertInfo = alertInfo;
            return this;
        }

        public Builder setJumpAction(TMatrixManager.JumpAction jumpAction) {
            this.jumpAction = jumpAction;
            return this;
        }

        public Builder setDisplayConfig(DisplayConfig displayConfig) {
            this.displayConfig = displayConfig;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder setGestureFactory(GestureFactory gestureFactory) {
            this.gestureFactory = gestureFactory;
            return this;
        }

        public Builder setOnActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Builder setMachListener(MachListener machListener) {
            this.machListener = machListener;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public Builder setAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public Builder setCondition(Condition condition) {
            this.condition = condition;
            return this;
        }

        public Builder setDelegate(AlertDialogDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public String getCid() {
            return cid;
        }

        public AlertDialogDelegate getDelegate() {
            return delegate;
        }

        public DynamicDialog build() {
            return new DynamicDialog(this);
        }
    }
}
