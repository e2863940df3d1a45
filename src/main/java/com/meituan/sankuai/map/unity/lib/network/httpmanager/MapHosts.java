package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;

import okhttp3.HttpUrl;

/**
 * Base URLs of the servers the map channel talks to, and the Retrofit instances built on them.
 * <p>
 * Setting the system property {@link #HOST_PROPERTY} to a base URL (for example
 * http://127.0.0.1:8080/) sends every request of the map network layer to that server instead,
 * keeping the path and query: a server on this machine in tests and development runs.
 */
public final class MapHosts {
    public static final String HOST_PROPERTY = "map.unity.host";

    /** Map channel APIs: search, routing, POI details and the channel's own services. */
    static final String MAP_API = "https://mapapi.example/v1/";
    /** The same APIs for places outside the mainland. */
    static final String MAP_API_GLOBAL = "https://mapapi-global.example/v1/";
    /** Platform search and recommendation APIs. */
    static final String PLATFORM_API = "https://platform.example/";
    /** Food search and filter APIs. */
    static final String FOOD_API = "https://food.example/";
    /** Online taxi APIs. */
    static final String TAXI_API = "https://taxi.example/";
    /** Image storage. */
    static final String UPLOAD_API = "https://upload.example/";

    /** Client values the map channel APIs take with every request. */
    static final String OS = "Android";
    static final String SDK_VERSION = "4.3.2.140";
    static final String VERSION = "v1";

    private MapHosts() {
    }

    /** The map API key: the one set for the session, else the placeholder. */
    static String key() {
        return !TextUtils.isEmpty(MockLocationConstants.SEARCH_KEY) ? MockLocationConstants.SEARCH_KEY : "YOUR_SEARCH_KEY";
    }

    static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addInterceptor(REDIRECT)
                .build();
    }

    /** Moves a request to the host named by the system property, when it is set. */
    private static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            String override = System.getProperty(HOST_PROPERTY);
            HttpUrl target = TextUtils.isEmpty(override) ? null : HttpUrl.parse(override);
            HttpUrl url = HttpUrl.parse(request.url());
            if (target == null || url == null) {
                return chain.proceed(request);
            }
            String moved = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
            return chain.proceed(request.newBuilder().url(moved).build());
        }
    };
}
