/*
 * Parses the "event" array into event flows, and keeps eventFlows non-null even when the key is
 * absent.
 */
package com.meituan.android.common.aidata.resources.bean.sep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sequential event rule: the "event" array holds event flows, each an array of events.
 */
public class SepRuleBean {
    public List<SepEventFlow> eventFlows = null;

    public SepRuleBean(JSONObject json) {
        this.eventFlows = new ArrayList<>();
        JSONArray ar = json.optJSONArray("event");
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                try {
                    // A member that is not an array throws here; that flow is logged and skipped
                    // while the rest still load.
                    SepEventFlow eventFlow = new SepEventFlow(ar.getJSONArray(i));
                    this.eventFlows.add(eventFlow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
