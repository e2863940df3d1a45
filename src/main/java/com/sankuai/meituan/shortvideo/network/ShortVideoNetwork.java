package com.sankuai.meituan.shortvideo.network;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.shortvideo.network.api.ShortVideoApi;
import com.sankuai.meituan.shortvideo.network.api.ShortVideoCoin;

import java.nio.charset.Charset;

/**
 * The short-video services. Requests go to the base URL the system property
 * "shortvideo.base.url" names (for a server on this machine), else to the default host; a changed
 * setting takes effect on the next getApi or getCoinApi.
 */
public class ShortVideoNetwork {
    public static final String BASE_URL_PROPERTY = "shortvideo.base.url";
    private static final String DEFAULT_BASE_URL = "https://shortvideo.example/";

    private static final ShortVideoNetwork INSTANCE = new ShortVideoNetwork();
    private static final Gson GSON = new Gson();

    private String baseUrl;
    private ShortVideoApi api;
    private ShortVideoCoin coinApi;

    public static ShortVideoNetwork getInstance() {
        return INSTANCE;
    }

    public synchronized ShortVideoApi getApi() {
        ensureServices();
        return api;
    }

    public synchronized ShortVideoCoin getCoinApi() {
        ensureServices();
        return coinApi;
    }

    private void ensureServices() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).build();
            api = retrofit.create(ShortVideoApi.class);
            coinApi = retrofit.create(ShortVideoCoin.class);
            baseUrl = url;
        }
    }

    /** A JSON request body of the given object. */
    public static RequestBody jsonBody(Object content) {
        return RequestBodyBuilder.build(GSON.toJson(content).getBytes(Charset.forName("UTF-8")),
                "application/json; charset=utf-8");
    }
}
