// Stands in for the neo hybrid container's page: holds its delegate fragment and records when the page reports
// that rendering finished.
package com.meituan.android.neohybrid.container;

import android.support.v4.app.FragmentActivity;

public class NeoBaseActivity extends FragmentActivity {
    private NeoDelegateFragment delegateFragment;
    private boolean renderFinished;

    public NeoDelegateFragment getDelegateFragment() {
        return delegateFragment;
    }

    public void setDelegateFragment(NeoDelegateFragment fragment) {
        delegateFragment = fragment;
    }

    public void onRenderFinished() {
        renderFinished = true;
    }

    public boolean isRenderFinished() {
        return renderFinished;
    }
}
