package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start and end of a trip as the taxi web page and the map pages exchange it: an event type with
 * its message, and the start (f*) and end (t*) names, coordinates and poi ids. toString() gives
 * the JSON the page reads; the JSONObject constructor reads the page's message back.
 */
@Keep
public class StartEndInfo {
    public String type;
    public String message;
    public String fName;
    public double fLat;
    public double fLng;
    public String stpoi_id;
    public String stpoi_source;
    public String tName;
    public double tLat;
    public double tLng;
    public String dtpoi_id;
    public String dtpoi_source;

    public StartEndInfo() {
    }

    public StartEndInfo(JSONObject json) {
        type = json.optString("type");
        message = json.optString("message");
        fName = json.optString("fName");
        fLat = json.optDouble("fLat", 0);
        fLng = json.optDouble("fLng", 0);
        stpoi_id = json.optString("stpoi_id");
        stpoi_source = json.optString("stpoi_source");
        tName = json.optString("tName");
        tLat = json.optDouble("tLat", 0);
        tLng = json.optDouble("tLng", 0);
        dtpoi_id = json.optString("dtpoi_id");
        dtpoi_source = json.optString("dtpoi_source");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("message", message);
            json.put("fName", fName);
            json.put("fLat", fLat);
            json.put("fLng", fLng);
            json.put("stpoi_id", stpoi_id);
            json.put("stpoi_source", stpoi_source);
            json.put("tName", tName);
            json.put("tLat", tLat);
            json.put("tLng", tLng);
            json.put("dtpoi_id", dtpoi_id);
            json.put("dtpoi_source", dtpoi_source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
