/*
 * Subclasses the MMP RouterCenterActivity without adding or overriding anything.
 */
package com.sankuai.meituan.mtmall.container.mmp;

import com.meituan.mmp.lib.RouterCenterActivity;

public class MTMRouterCenterActivity extends RouterCenterActivity {
}
