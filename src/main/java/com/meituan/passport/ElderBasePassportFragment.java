/*
 * Base for elder-mode login screens that sends third-party login choices through a chooser dialog.
 * For two providers, the choice goes through a privacy agreement dialog first.
 * showOtherLoginDialog builds the chooser. A choice of "tencent" or "weixin" calls
 * showPrivacyAgreementDialog, whose agree callback runs onBeforeOAuthLogin and then the chooser's
 * OAuth login; any other non-empty choice logs in at once. Subclasses supply the two abstract
 * hooks, and completeRunnable lets them run onAgreementConfirmed later.
 */
package com.meituan.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.dialogs.ElderPrivacyAgreementDialog;
import com.meituan.passport.dialogs.OtherLoginDialogFragment;
import com.meituan.passport.login.condition.DialogShowCondition;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.PrivacyAgreementTracker;

/**
 * 长辈版专用BasePassportFragment
 */
public abstract class ElderBasePassportFragment extends BasePassportFragment {
    protected boolean loginRequested;
    /**
     * True only while the agree callback passed to showPrivacyAgreementDialog is running, so code
     * it calls synchronously can tell it was reached through the agreement dialog.
     */
    public boolean handlingAgreement = false;

    /**
     * Called just before a Tencent or WeChat OAuth login starts, after the user has agreed.
     */
    protected abstract void onBeforeOAuthLogin();

    protected abstract void onAgreementConfirmed();

    /**
     * args may be null; then condition is not read here, but the chooser still receives it through
     * setDialogShowCondition.
     */
    public void showOtherLoginDialog(final int messageResourceId, View view, Bundle args, final DialogShowCondition condition) {
        if (args != null) {
            args.putString("arg_fragment_type", condition.getFragmentType());
        }
        final OtherLoginDialogFragment dialogFragment = new OtherLoginDialogFragment();
        dialogFragment.setDialogShowCondition(condition);
        dialogFragment.setAnchorView(view);
        dialogFragment.setArguments(args);
        dialogFragment.setHostFragment(this);
        // The listener captures dialogFragment, so the OAuth login always runs on the same chooser
        // instance that reported the choice.
        dialogFragment.setOnOAuthSelectedListener(new OtherLoginDialogFragment.OnOAuthSelectedListener() {
            @Override
            public void onOAuthSelected(final String s) {
                // An empty provider key is ignored, and neither a dialog nor a login follows.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Tencent and WeChat logins ask for the privacy agreement first
                if (TextUtils.equals(s, "tencent") ||
                        TextUtils.equals(s, "weixin")) {
                    showPrivacyAgreementDialog(messageResourceId, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBeforeOAuthLogin();
                            // OAuthItem.from turns the provider key into the type and name that
                            // loginWithOAuth needs.
                            OAuthItem item = OAuthItem.from(s);
                            dialogFragment.loginWithOAuth(item.type, item.name);
                        }
                    }, s);
                } else {
                    OAuthItem item = OAuthItem.from(s);
                    dialogFragment.loginWithOAuth(item.type, item.name);
                }
            }
        });
        // Shown in the child fragment manager, so the chooser is tied to this fragment rather than
        // to its parent.
        dialogFragment.show(getChildFragmentManager(), "otherLoginServiceDialog");
    }

    /**
     * source is the provider key and goes to every tracking call, so dialog shows and button
     * clicks are attributed to that provider.
     */
    public void showPrivacyAgreementDialog(final int messageResourceId, final View.OnClickListener clickListener, final String source) {
        // The later rejectListener call replaces the null set a few lines earlier, so the reject
        // button still gets the tracking listener.
        ElderPrivacyAgreementDialog.Builder.create()
                .messageResourceId(messageResourceId)
                .agreeText(getString(R.string.passport_elder_agree))
                .rejectListener(null)
                .rejectText(getString(R.string.passport_elder_reject))
                .agreeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyAgreementTracker.getInstance().trackButtonClick(getActivity(), "同意", source);
                        if (clickListener != null) {
                            // The flag is raised only around the callback; a null clickListener
                            // leaves it untouched.
                            handlingAgreement = true;
                            clickListener.onClick(v);
                            handlingAgreement = false;
                        }
                    }
                })
                .rejectListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyAgreementTracker.getInstance().trackButtonClick(getActivity(), "拒绝", source);
                    }
                })
                .expect(ElderPrivacyAgreementDialog.Expect.AGREE)
                .build()
                .show(getFragmentManager(), "privacyAgreementDialog");
        // Tracked as soon as the show is requested, not when the user answers.
        PrivacyAgreementTracker.getInstance().trackDialogShow(getActivity(), source);
    }

    /**
     * Wraps onAgreementConfirmed as a Runnable so subclasses can post it or hand it to code that
     * runs it later.
     */
    protected Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onAgreementConfirmed();
        }
    };
}
