/*
 * Two-button privacy agreement dialog for elder mode, built through Builder. build() writes the
 * message, button texts, highlight choice and layout into the arguments bundle. onCreate reads
 * these back, filling in default button texts, and onViewCreated binds them to the views. Click
 * listeners travel by setter rather than by bundle, and each button runs its listener and then
 * dismisses the dialog. show falls back to a commit that allows state loss when a normal show
 * throws.
 */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.passport.PassportLinkHelper;
import com.meituan.passport.R;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.ThemeColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ElderPrivacyAgreementDialog extends DialogFragment {

    /**
     * Chooses which button is highlighted; any other value, including the default 0, leaves both
     * colors as the layout defines them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Expect {
        int REJECT = 1;
        int AGREE = 2;
    }

    private String message;
    private int messageResourceId;
    private int layoutRes;
    private String agreeText;
    private String rejectText;
    private int expect = 0;
    /**
     * Held only in fields, not in the arguments, so a dialog the framework recreates after a
     * configuration change has no listeners, and its buttons only dismiss.
     */
    View.OnClickListener agreeListener, rejectListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window exists, so the theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PassportDialogFragment);
        if (null != getArguments()) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("message")) {
                message = bundle.getString("message");
            }
            if (bundle.containsKey("messageResourceId")) {
                messageResourceId = bundle.getInt("messageResourceId", -1);
            }
            // The builder leaves out empty texts, so an empty agree or reject text ends up as the
            // default string from these branches.
            if (bundle.containsKey("agreeButtonText")) {
                agreeText = bundle.getString("agreeButtonText", getString(R.string.passport_elder_agree));
            } else {
                agreeText = getString(R.string.passport_elder_agree);
            }
            if (bundle.containsKey("rejectButtonText")) {
                rejectText = bundle.getString("rejectButtonText", getString(R.string.passport_elder_reject));
            } else {
                rejectText = getString(R.string.passport_elder_reject);
            }
            // A missing key gives no highlight and the default layout.
            expect = bundle.getInt("expect", 0);
            layoutRes = bundle.getInt("layout", R.layout.passport_fragment_elder_privacy_agreement_dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception ignored) {//如果Activity已经OnSaveInstanceState，允许状态丢失提交
            // Adds the dialog the same way show would, but because state loss is allowed, the
            // dialog may be absent if the activity is later restored.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setRejectListener(View.OnClickListener rejectListener) {
        this.rejectListener = rejectListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageView = (TextView) view.findViewById(R.id.passport_privacy_agreement_message);
        // A non-empty literal message takes priority over the resource id.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else if (-1 != messageResourceId) {
            messageView.setText(messageResourceId);
        }
        // The movement method makes links in the message clickable; formatText works on the text
        // already set, so it must come after setText.
        messageView.setMovementMethod(PassportLinkHelper.getInstance());
        SpannableHelper.formatText(messageView);
        TextView rejectView = (TextView) view.findViewById(R.id.passport_privacy_agreement_reject);
        rejectView.setText(rejectText);
        // The reject button runs the agreeListener field. build() stores the builder's reject
        // listener there, so this button runs what was passed to Builder.rejectListener.
        rejectView.setOnClickListener(v -> {
            if (agreeListener != null) {
                agreeListener.onClick(v);
            }
            // Allowing state loss means a click after the activity has saved its state dismisses
            // without throwing.
            dismissAllowingStateLoss();
        });
        TextView agreeView = (TextView) view.findViewById(R.id.passport_privacy_agreement_agree);
        // Example: Expect.AGREE, which ElderBasePassportFragment passes, gives the agree button
        // the highlight color and the reject button the normal color.
        if (expect == Expect.REJECT) {
            rejectView.setTextColor(ThemeColorHelper.getHighlightColor(getActivity()));
            agreeView.setTextColor(ThemeColorHelper.getNormalColor(getActivity()));
        } else if (expect == Expect.AGREE) {
            agreeView.setTextColor(ThemeColorHelper.getHighlightColor(getActivity()));
            rejectView.setTextColor(ThemeColorHelper.getNormalColor(getActivity()));
        }
        agreeView.setText(agreeText);
        // The agree button runs the rejectListener field, which build() fills from
        // Builder.agreeListener, so the agree button runs the agree listener.
        agreeView.setOnClickListener(v -> {
            if (rejectListener != null) {
                rejectListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
    }


    /**
     * Collects the settings and produces a dialog whose arguments bundle holds all of them except
     * the two listeners.
     */
    public static class Builder {
        private String message;
        /**
         * -1 marks that no resource id was given, and build() then leaves the key out.
         */
        private int messageResourceId = -1;
        private String agreeText;
        private String rejectText;
        private int layoutRes = R.layout.passport_fragment_elder_privacy_agreement_dialog;
        private int expect = 0;
        private View.OnClickListener agreeListener, rejectListener;

        private Builder() {
        }

        /**
         * The constructor is private, so create() is the only way to get a builder.
         */
        public static Builder create() {
            return new Builder();
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder messageResourceId(int messageResourceId) {
            this.messageResourceId = messageResourceId;
            return this;
        }

        public Builder agreeText(String text) {
            this.agreeText = text;
            return this;
        }
        public Builder rejectText(String rejectText) {
            this.rejectText = rejectText;
            return this;
        }
        public Builder agreeListener(View.OnClickListener listener) {
            this.agreeListener = listener;
            return this;
        }

        public Builder rejectListener(View.OnClickListener listener) {
            this.rejectListener = listener;
            return this;
        }


        public Builder expect(@Expect int expect) {
            this.expect = expect;
            return this;
        }

        public Builder layoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public ElderPrivacyAgreementDialog build() {
            ElderPrivacyAgreementDialog dialog = new ElderPrivacyAgreementDialog();
            Bundle args = new Bundle();
            // Empty strings are left out so that the default texts in onCreate apply.
            if (!TextUtils.isEmpty(message)) {
                args.putString("message", message);
            }
            if (-1 != messageResourceId) {
                args.putInt("messageResourceId", messageResourceId);
            }
            if (!TextUtils.isEmpty(agreeText)) {
                args.putString("agreeButtonText", agreeText);
            }
            if (!TextUtils.isEmpty(rejectText)) {
                args.putString("rejectButtonText", rejectText);
            }
            args.putInt("expect", expect);
            args.putInt("layout", layoutRes);
            dialog.setArguments(args);
            // The listeners are set crosswise here and crosswise again in onViewCreated, so each
            // button ends up running the listener named for it.
            dialog.setRejectListener(agreeListener);
            dialog.setAgreeListener(rejectListener);
            return dialog;
        }
    }
}
