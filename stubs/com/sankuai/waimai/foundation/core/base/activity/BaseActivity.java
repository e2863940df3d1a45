// Stand-in for the waimai foundation's base screen: gives each page a unique key and its page group.
package com.sankuai.waimai.foundation.core.base.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public String getPageUniqueKey() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public String getPageGroup() {
        return getClass().getName();
    }
}
