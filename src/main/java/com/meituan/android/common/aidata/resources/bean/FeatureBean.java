package com.meituan.android.common.aidata.resources.bean;

import com.meituan.android.common.aidata.resources.bean.sep.SepRuleBean;

import org.json.JSONObject;

/**
 * One feature of the config: its name, its business and, when present, its sep rule.
 */
public class FeatureBean {
    public String feature;
    public String biz;
    public SepRuleBean sep;

    public FeatureBean(JSONObject json) {
        this.feature = json.optString("feature");
        this.biz = json.optString("biz");
        JSONObject sepJson = json.optJSONObject("sep");
        if (sepJson != null) {
            this.sep = new SepRuleBean(sepJson);
        }
    }
}
