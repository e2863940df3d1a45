/*
 * Pairs an id with a selected value, both read by Gson under snake-case keys, and turns a list of
 * them into a JSON array that uses the same keys.
 */
package com.sankuai.waimai.business.order.api.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sankuai.waimai.imbase.log.IMLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DiscountParamInput {

    @SerializedName("active_id")
    public long id;

    @SerializedName("selected")
    public int selected;

    /**
     * A null list gives null and an empty list gives an empty array; each element becomes one
     * object in list order, and an object is still appended after a logged JSONException.
     */
    public static JSONArray toJsonArray(List<DiscountParamInput> list) {
        if (list == null) {
            return null;
        }
        JSONArray jsonArr = new JSONArray();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DiscountParamInput discountBean = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("active_id", discountBean.id);
                jsonObject.put("selected", discountBean.selected);
            } catch (JSONException e) {
                IMLog.logException(e);
            }
            jsonArr.put(jsonObject);
        }
        return jsonArr;
    }
}
