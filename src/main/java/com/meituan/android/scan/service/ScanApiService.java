package com.meituan.android.scan.service;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

/**
 * Requests of the scan part. The service address is the system property "scan.api.base" when set
 * (debug and tests point it at a local server), else the scan service's own.
 */
public class ScanApiService {
    private static final String DEFAULT_BASE_URL = "https://scan.example/";
    private static volatile ScanApiService instance;

    private final Api api;

    interface Api {
        @GET
        Call<ResponseBody> requestUrl(@Url String url);
    }

    private ScanApiService(Context context) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .build()
                .create(Api.class);
    }

    public static ScanApiService getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanApiService.class) {
                if (instance == null) {
                    instance = new ScanApiService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    static String baseUrl() {
        return System.getProperty("scan.api.base", DEFAULT_BASE_URL);
    }

    /** Requests the scanned address itself. */
    public Call<ResponseBody> requestUrl(String url) {
        return api.requestUrl(url);
    }
}
