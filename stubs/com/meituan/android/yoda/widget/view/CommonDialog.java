// Stand-in for the yoda SDK's CommonDialog: a dialog showing a given view, and a Builder for a message dialog
// with up to two text buttons (positive right, negative left).
package com.meituan.android.yoda.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }

    public static class Builder {
        private final Activity activity;
        private Dialog dialog;
        private String message;
        private float messageSize = 15f;
        private int titleVisibility = View.VISIBLE;
        private String positiveText;
        private int positiveSize;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private int negativeSize;
        private View.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message, float textSize) {
            this.message = message;
            this.messageSize = textSize;
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            this.titleVisibility = visibility;
            return this;
        }

        public Builder setPositiveButton(String text, int textSize, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveSize = textSize;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, int textSize, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeSize = textSize;
            this.negativeListener = listener;
            return this;
        }

        /** Builds the dialog from what was set, replacing the one built before. */
        public Builder create() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextSize(messageSize);
            messageView.setGravity(Gravity.CENTER);
            root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, negativeText, negativeSize, negativeListener);
            addButton(buttons, positiveText, positiveSize, positiveListener);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(false);
            positiveText = null;
            positiveListener = null;
            negativeText = null;
            negativeListener = null;
            return this;
        }

        private void addButton(LinearLayout buttons, String text, int size, View.OnClickListener listener) {
            if (text == null) {
                return;
            }
            TextView button = new TextView(activity);
            button.setText(text);
            if (size > 0) {
                button.setTextSize(size);
            }
            button.setGravity(Gravity.CENTER);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(listener);
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        public void show() {
            if (positiveText != null || negativeText != null || dialog == null) {
                create();
            }
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        public Dialog getDialog() {
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
