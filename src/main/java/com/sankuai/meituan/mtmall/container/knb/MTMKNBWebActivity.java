/*
 * Web container activity that supplies its own activity delegate and wires that delegate's
 * IKNBWebCompat callbacks back to this activity.
 */
package com.sankuai.meituan.mtmall.container.knb;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.sankuai.meituan.android.knb.base.AbsActivityDelegate;
import com.sankuai.meituan.android.knb.base.BaseKNBWebViewActivity;
import com.sankuai.meituan.android.knb.base.IKNBWebCompat;

public class MTMKNBWebActivity extends BaseKNBWebViewActivity {
    @Override
    public AbsActivityDelegate getActivityDelegate(Activity activity, ActionBar actionBar) {
        // Each IKNBWebCompat callback forwards to the method of the same name on this activity, so
        // the delegate's creation hooks run the activity's inherited implementations. The view
        // callback returns whatever view the activity builds from originView.
        return new KNBWebActivityDelegate(activity, actionBar, new IKNBWebCompat() {
            @Override
            public void onWebCompatCreated() {
                MTMKNBWebActivity.this.onWebCompatCreated();
            }

            @Override
            public View onWebCompatViewCreated(View originView) {
                return MTMKNBWebActivity.this.onWebCompatViewCreated(originView);
            }

            @Override
            public void onWebCompatActivityCreated() {
                MTMKNBWebActivity.this.onWebCompatActivityCreated();
            }
        });
    }
}
