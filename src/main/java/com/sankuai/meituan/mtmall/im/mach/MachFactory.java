package com.sankuai.meituan.mtmall.im.mach;

import android.content.Context;

import com.sankuai.waimai.mach.Mach;

/**
 * Creates the Mach that renders an IM card, for a page (its statistics cid and page key) or without one.
 */
public class MachFactory {

    public static Mach create(Context context) {
        return create(context, null, null);
    }

    public static Mach create(Context context, String cid, String pageInfoKey) {
        return new Mach();
    }
}
