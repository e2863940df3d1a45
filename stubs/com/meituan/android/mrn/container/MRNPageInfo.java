// Stand-in for the React Native container's page description: the biz, entry and component a page uri names.
package com.meituan.android.mrn.container;

import android.net.Uri;

public class MRNPageInfo {
    private final String biz;
    private final String entry;
    private final String component;

    public MRNPageInfo(Uri uri) {
        biz = uri.getQueryParameter("mrn_biz");
        entry = uri.getQueryParameter("mrn_entry");
        component = uri.getQueryParameter("mrn_component");
    }

    public String getBiz() {
        return biz;
    }

    /** The component name. */
    public String c() {
        return component;
    }

    /** The entry name. */
    public String d() {
        return entry;
    }

    /** The main component name the root view starts. */
    public String e() {
        return component;
    }

    /** The JS bundle name: the bundle is named after its entry. */
    public String j() {
        return entry;
    }
}
