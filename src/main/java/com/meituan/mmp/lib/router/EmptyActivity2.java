/*
 * Router activity bound to HeraActivity2, returned from getHeraActivityClass for
 * BackPressListener's use.
 */
package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity2;

public class EmptyActivity2 extends BackPressListener {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity2.class;
    }
}
