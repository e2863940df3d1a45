/*
 * Reads a JSON array of event objects into an ordered list of steps; that order is the order in
 * which the state machine expects the events.
 */
package com.meituan.android.common.aidata.resources.bean.sep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SepEventFlow {
    public List<SepEvent> events = new ArrayList<>();

    public SepEventFlow(JSONArray array) {
        SepEvent event;
        for (int i =0;i < array.length();i++) {
            JSONObject obj = array.optJSONObject(i);
            event = new SepEvent(obj);
            events.add(event);
        }
    }
}
