/*
 * Turns a short-URL JSON response into a ShareShortUrlBean during Gson deserialization.
 */
package com.sankuai.android.share.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 短地址解析
 *
 */
public class ShareShortUrlDeserializer implements JsonDeserializer {
    public ShareShortUrlDeserializer() {
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseShortUrl(json, typeOfT, context);
    }

    /**
     * Sets shortUrl only when code is 0 and data exists. For example, {"code":0,"data":"abc"}
     * gives shortUrl abc, while code 1 or a missing code returns a bean with shortUrl left unset.
     * Input that is not a JSON object makes getAsJsonObject throw.
     */
    public ShareShortUrlBean parseShortUrl(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ShareShortUrlBean shortUrlBean = new ShareShortUrlBean();
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == 0) {
            if (jsonObject.has("data")) {
                shortUrlBean.shortUrl = jsonObject.get("data").getAsString();
            }
        }
        return shortUrlBean;
    }
}
