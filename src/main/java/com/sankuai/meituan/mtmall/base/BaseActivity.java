/*
 * Empty FragmentActivity subclass that adds no behavior of its own.
 */
package com.sankuai.meituan.mtmall.base;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
