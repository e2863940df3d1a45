// Stands in for the web container's (KNB) web page screen: the subclass supplies the delegate that builds and
// loads the page; the page hooks are no-ops a subclass may override.
package com.sankuai.meituan.android.knb.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseKNBWebViewActivity extends AppCompatActivity {
    private AbsActivityDelegate delegate;

    public abstract AbsActivityDelegate getActivityDelegate(Activity activity, ActionBar actionBar);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = getActivityDelegate(this, getSupportActionBar());
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }

    public AbsActivityDelegate getActivityDelegate() {
        return delegate;
    }

    public void onWebCompatCreated() {
    }

    public View onWebCompatViewCreated(View originView) {
        return originView;
    }

    public void onWebCompatActivityCreated() {
    }
}
