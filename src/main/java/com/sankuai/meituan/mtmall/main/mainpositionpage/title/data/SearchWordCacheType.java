/*
 * Converts the cached search words and their expiry time to and from one JSON string for the
 * storage library's serializer interface; a string that cannot be read comes back as null rather
 * than throwing.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageSerializer;

import java.util.List;

/**
 * Stores the cached search words with their expiry time (ms) as {"expire":..., "words":[...]}.
 */
public class SearchWordCacheType implements StorageSerializer<Pair<Long, List<RecommendWord>>> {

    private static final Gson GSON = new Gson();

    @Override
    public Pair<Long, List<RecommendWord>> deserializeFromString(String str) {
        try {
            // A missing "expire" key throws NullPointerException and a top-level value that is not
            // an object throws IllegalStateException, and both give null. Example:
            // {"expire":1000,"words":[]} gives Pair(1000, empty list).
            JsonObject json = JsonParser.parseString(str).getAsJsonObject();
            JsonArray words = json.getAsJsonArray("words");
            List<RecommendWord> list = GSON.fromJson(words, new TypeToken<List<RecommendWord>>() {
            }.getType());
            return new Pair<>(json.get("expire").getAsLong(), list);
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String serializeAsString(Pair<Long, List<RecommendWord>> obj) {
        JsonObject json = new JsonObject();
        json.addProperty("expire", obj.first);
        json.add("words", GSON.toJsonTree(obj.second));
        return json.toString();
    }
}
