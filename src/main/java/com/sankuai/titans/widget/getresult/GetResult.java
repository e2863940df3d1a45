/*
 * Gives each concrete subclass one headless fragment, found by a tag equal to the subclass's class
 * name and created through newFragment only when none is present.
 */
package com.sankuai.titans.widget.getresult;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class GetResult<T extends Fragment> {

    private final String mTag = this.getClass().getName();
    protected FragmentActivity mActivity;

    public GetResult(FragmentActivity activity) {
        mActivity = activity;
    }

    protected T getFragment() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
        if (fragment == null) {
            fragment = newFragment();
            FragmentManager fm = mActivity.getSupportFragmentManager();
            fm.beginTransaction().add(fragment, mTag).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before it is returned, and a second
            // call finds it by tag instead of adding another.
            fm.executePendingTransactions();
        }
        return (T) fragment;
    }

    protected abstract T newFragment();

}
