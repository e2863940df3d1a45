package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

/**
 * Told when a dialog module has finished a refresh, rendered or not.
 */
public interface RefreshListener {
    void onRefresh();
}
