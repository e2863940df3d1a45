// Stand-in for the sign-in SDK's other-login sheet (a sign-in service: plain stand-in). It lists the
// third-party logins (WeChat, QQ) as buttons that report the chosen type, and keeps the last third-party
// login it was asked to start.
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.login.condition.DialogShowCondition;
import com.meituan.passport.pojo.OAuthItem;

public class OtherLoginDialogFragment extends DialogFragment {

    public interface OnOAuthSelectedListener {
        void onOAuthSelected(String type);
    }

    private static final String[] TYPES = {"weixin", "tencent"};

    private DialogShowCondition condition;
    private View anchorView;
    private Fragment hostFragment;
    private OnOAuthSelectedListener listener;
    private String loginType;
    private String loginName;

    public void setDialogShowCondition(DialogShowCondition condition) {
        this.condition = condition;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setOnOAuthSelectedListener(OnOAuthSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (final String type : TYPES) {
            TextView button = new TextView(inflater.getContext());
            button.setText(OAuthItem.from(type).name);
            int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOAuthSelected(type);
                    }
                }
            });
            root.addView(button);
        }
        return root;
    }

    /** Starts the third-party login of this type (kept: see getLoginType). */
    public void loginWithOAuth(String type, String name) {
        this.loginType = type;
        this.loginName = name;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginName() {
        return loginName;
    }
}
