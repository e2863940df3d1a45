/*
 * Gson model for the consultation card: a height in dp, a title and a list of questions, each with
 * a title and an intention id. toMap turns the object into a plain map for the Mach template.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途：客服底部咨询卡片数据
 * 模板：thh-user-center-im-moses-form-qa-card
 * 业务：thh
 */
@Keep
public class CustomerServiceData {

    public int height;
    public String title;
    public List<QuestionData> list;

    @Keep
    public static class QuestionData {

        public String title;
        public long intentionId;

        public String getTitle() {
            // A null or empty title becomes "", so callers never get null.
            return TextUtils.isEmpty(title) ? "" : title;
        }
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        // Going through JSON means Gson drops null fields and parses numbers into Double, so a
        // height of 100 arrives in the map as 100.0.
        String json = gson.toJson(this);
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

}
