/*
 * Holds one step of an event flow, read from a JSON object whose referrer key is refer_cid.
 * Missing string keys become empty strings and missing integer keys become 0, which NmRuleMatcher
 * treats as no constraint.
 */
package com.meituan.android.common.aidata.resources.bean.sep;

import org.json.JSONObject;

public class SepEvent {
    public String category = null;
    public String nm = null;
    public String cid = null;
    public String ref_cid = null;
    public String bid = null;
    public int isAuto = 0;
    public String mge_type = null;
    public int nt = 0;

    public SepEvent(JSONObject json) {
        this.category = json.optString("category");
        this.nm = json.optString("nm");
        this.cid = json.optString("cid");
        this.ref_cid = json.optString("refer_cid");
        this.bid = json.optString("bid");
        this.isAuto = json.optInt("is_auto");
        this.nm = json.optString("nm");
        this.nt = json.optInt("nt");
        this.mge_type = json.optString("mge_type");
    }
}
