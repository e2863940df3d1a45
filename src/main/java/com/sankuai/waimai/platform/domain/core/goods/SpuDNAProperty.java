/*
 * Holds one gene attribute of a goods item: a name, a plain string value and a list of structured
 * values. It can be filled by Gson through the serialized field names, or by parseJson reading an
 * org.json object with the same keys.
 */
package com.sankuai.waimai.platform.domain.core.goods;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.waimai.foundation.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于展示一个基因属性，其中可能包含多个属性值
 */
@Keep
public class SpuDNAProperty implements Serializable {
    @Expose
    @SerializedName("spu_dna_attr_name")
    private String propertyName;

    @Expose
    @SerializedName("spu_dna_attr_value")
    private String propertyValue;

    @SerializedName("spu_dna_attr_value_obj")
    private List<SpuDNAValue> mDNAList;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public List<SpuDNAValue> getDNAList() {
        return mDNAList;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setDNAList(List<SpuDNAValue> mDNAList) {
        this.mDNAList = mDNAList;
    }

    /**
     * Does nothing on null input. A missing name or value becomes an empty string through
     * optString. The list is replaced only when the array key is present; otherwise any earlier
     * list is kept.
     */
    public void parseJson(JSONObject propertyJson) {
        if (propertyJson != null) {
            propertyName = propertyJson.optString("spu_dna_attr_name");
            propertyValue = propertyJson.optString("spu_dna_attr_value");
            JSONArray array = propertyJson.optJSONArray("spu_dna_attr_value_obj");
            if (array != null) {
                // A present but empty array yields an empty list, not null.
                mDNAList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is read back as its JSON text and parsed by the shared Gson,
                    // and elements that parse to null are dropped, so the list can be shorter than
                    // the array.
                    SpuDNAValue spuDnaValue = GsonUtils.getGson().fromJson(array.optString(i), SpuDNAValue.class);
                    if (spuDnaValue != null) {
                        mDNAList.add(spuDnaValue);
                    }
                }
            }
        }
    }
}
