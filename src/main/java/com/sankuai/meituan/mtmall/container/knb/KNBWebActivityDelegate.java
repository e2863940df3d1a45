package com.sankuai.meituan.mtmall.container.knb;

import android.app.Activity;
import android.support.v7.app.ActionBar;

import com.sankuai.meituan.android.knb.base.AbsActivityDelegate;
import com.sankuai.meituan.android.knb.base.IKNBWebCompat;

/**
 * The mall's web page delegate: the container's page set-up, reporting each step to the mall's page hooks.
 */
public class KNBWebActivityDelegate extends AbsActivityDelegate {

    public KNBWebActivityDelegate(Activity activity, ActionBar actionBar, IKNBWebCompat webCompat) {
        super(activity, actionBar, webCompat);
    }
}
