/*
 * Router activity bound to HeraActivity1, returned from getHeraActivityClass for
 * BackPressListener's use.
 */
package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity1;

public class EmptyActivity1 extends BackPressListener {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity1.class;
    }
}
