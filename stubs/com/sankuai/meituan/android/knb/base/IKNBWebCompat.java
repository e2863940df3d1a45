// Stands in for the web container's (KNB) page hooks: the container calls them as the web page's view and
// activity are set up.
package com.sankuai.meituan.android.knb.base;

import android.view.View;

public interface IKNBWebCompat {
    void onWebCompatCreated();

    View onWebCompatViewCreated(View originView);

    void onWebCompatActivityCreated();
}
