// Stand-in for the IM UI's session helper: finds the chat screen (activity) that a view of the session lives in.
package com.sankuai.xm.imui.session;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class SessionHelper {
    private final View view;

    protected SessionHelper(View view) {
        this.view = view;
    }

    public static SessionHelper from(View view) {
        return new SessionHelper(view);
    }

    public Activity getActivity() {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
