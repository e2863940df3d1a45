/*
 * Router activity bound to HeraActivity3, returned from getHeraActivityClass for
 * BackPressListener's use.
 */
package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity3;

public class EmptyActivity3 extends BackPressListener {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity3.class;
    }
}
