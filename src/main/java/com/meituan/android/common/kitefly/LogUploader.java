/*
 * Sends one batch of buffered logs to the report server. triggerNetOpt parses the batch, stamps
 * env.ts and may reassign its category through convertCategory. It then calls obtainUrl, which
 * uses ifLv4 to pick the upload path and set isLv4. That flag decides whether the whole array or
 * only its first object is sent, and which service method is called. The body is gzipped and
 * posted through a lazily built Retrofit service whose interceptor rewrites each URL with
 * concatUrl and may redirect it to a mock or proxy host. HTTP failures are retried up to three
 * attempts with growing waits.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.metricx.utils.CompressUtil;
import com.meituan.android.common.metricx.utils.ILogger;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.NetWorkUtils;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class LogUploader {

    private static final String BASEURL = "https://report.example/";
    /**
     * Fallback category and path, used whenever config is absent or no configured category
     * matches.
     */
    private static final String MET_BABEL_ANDROID = "met_babel_android";

    private Context mContext;
    private LogUploadService mRetrofitService;
    /**
     * Optional transport; when it is null, obtainService falls back to a URL-connection call
     * factory.
     */
    private RawCall.Factory mFactory;

    /**
     * Per-batch flag that triggerNetOpt clears before obtainUrl and ifLv4 may set; it selects the
     * single-object body and the tagged service call.
     */
    private boolean isLv4;

    /**
     * @param factory log上报使用
     */
    LogUploader(Context context, RawCall.Factory factory) {
        mContext = context;
        mFactory = factory;
    }

    private LogUploadService obtainService() {
        // Built on the first upload and cached by triggerNetOpt; every request passes through the
        // interceptor below before reaching the call factory.
        RawCall.Factory factory = mFactory == null ? UrlConnectionCallFactory.create() : mFactory;
        return new Retrofit.Builder()
                .baseUrl(BASEURL)
                .callFactory(factory)
                .addInterceptor(new Interceptor() {
                    @Override
                    public RawResponse intercept(Chain chain) throws IOException {
                        Request request = null;
                        try {
                            //concat domain
                            request = concatUrl(chain.request());
                            //mock
                            if (KiteFly.isMock) {
                                request = NetWorkUtils.mockRequest(request);
                            } else if (!TextUtils.isEmpty(Babel.PROXYHOST)) {
                                //proxy
                                URI rebootUri = new URI(request.url());
                                URI proxyUri = new URI(Babel.PROXYHOST);
                                HttpUrl.Builder builder = new HttpUrl.Builder();
                                HttpUrl.Builder httpUrl = builder.scheme(proxyUri.getScheme())
                                        .host(proxyUri.getHost());
                                int proxyPort = proxyUri.getPort();
                                // getPort returns -1 when the proxy URI names no port, which
                                // leaves the scheme's default port.
                                if (-1 != proxyPort) {
                                    httpUrl.port(proxyPort);
                                }
                                String proxyUriRawPath = proxyUri.getRawPath();
                                if (!TextUtils.isEmpty(proxyUriRawPath)) {
                                    httpUrl.addPathSegments(proxyUriRawPath
                                            .substring(1, proxyUriRawPath.length()));
                                }
                                String rebootRawPath = rebootUri.getRawPath();
                                if (!TextUtils.isEmpty(rebootRawPath)) {
                                    httpUrl.addPathSegments(rebootRawPath
                                            .substring(1, rebootRawPath.length()));
                                }
                                //add query params
                                httpUrl.query(rebootUri.getRawQuery());
                                request = NetWorkUtils.populateProxyRequest(request, rebootUri, httpUrl);
                            }
                        } catch (Throwable e) {
                            // A rewrite failure is only printed; the request proceeds with the URL
                            // reached before the failure.
                            e.printStackTrace();
                        }
                        return chain.proceed(request);
                    }
                })
                .build()
                .create(LogUploadService.class);
    }

    /**
     * Uploads one serialized batch: ext must be a JSON array whose first object holds a logs
     * array, and the first log's type drives category and path choice. Returns null when there is
     * no first object or when compression, call creation or the network call fails; otherwise
     * isResult tells whether the server accepted the batch.
     */
    UploaderResult triggerNetOpt(String ext) {
        ILogger logger = Logger.getBabelLogger();
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        String type = null;
        try {
            jsonArray = new JSONArray(ext);
            jsonObject = (JSONObject) jsonArray.get(0);
            JSONArray logArray = jsonObject.getJSONArray("logs");
            type = logArray.getJSONObject(0).getString("type"); // 必有一条记录
        } catch (Throwable t) {
            logger.e(t.getMessage(), t);
        }
        // Batches of type no-use count as delivered without any request being sent.
        if ("no-use".equals(type)) {
            UploaderResult uploaderResult = new UploaderResult();
            uploaderResult.isResult = true;
            return uploaderResult;
        }
        // Stamps env.ts and may rewrite the category before obtainUrl reads it; a null object is
        // caught inside and then stopped by the check below.
        convertCategory(jsonObject, type);
        if (null == jsonObject) {
            return null;
        }
        //send request
        isLv4 = false;
        String path = obtainUrl(jsonObject, type);
        JSONObject body = jsonObject;
        String tag = "";
        // Non-Lv4 uploads send the full array with the updated first object written back; Lv4
        // uploads send only that object and pass its possibly renamed category as the tag.
        if (!isLv4) {
            try {
                ext = jsonArray.put(0, jsonObject).toString();
            } catch (Exception ignore) {
            }
        } else {
            try {
                tag = jsonObject.getString("category");
            } catch (Exception ignore) {
            }
            ext = body.toString();
        }
        // The traffic recorded and returned below is the gzipped length, not the JSON length.
        byte[] bytes = CompressUtil.stringToGzipData(ext);
        if (null == bytes) {
            return null;
        }
        RequestBody requestBody = RequestBodyBuilder.build(bytes, "application/octet-stream");
        long contentLength = requestBody.contentLength();
        if (null == mRetrofitService) {
            mRetrofitService = obtainService();
        }
        logger.i("loguploader body:", ext);
        Call call;
        if (isLv4) {
            call = mRetrofitService.postLogDataLv4(requestBody, path, tag);
        } else {
            call = mRetrofitService.postLogData(requestBody, path);
        }
        if (null == call) {
            return null;
        }
        // Stays -1 until a response arrives, which is the code recorded when execute throws.
        int httpCode = -1;
        int times = obtainRetryTimes();
        boolean success = false;
        // With three tries, a code below 500 other than 200 or 413 sleeps 500 ms and retries, then
        // sleeps 5 s and retries, then sleeps 50 s and breaks. A 200 or 413 stops at once, a 5xx
        // stops after one sleep, and an exception returns null after one sleep.
        while (true) {
            try {
                // Each attempt executes a fresh clone, since a Retrofit-style call can be executed
                // only once.
                call = call.clone();
                Response response = call.execute();
                if (null == response) {
                    return null;
                }
                httpCode = response.code();
                logger.d("loguploader url:", response.url());
                logger.d("loguploader httpCode:", httpCode);
                logger.d("loguploader message:", response.message());
                if (httpCode == 200) {//200
                    if (null == response.body()) {
                        return null;
                    }
                    if (null != type) {
                        LogStatusCacher.increaseNetflow(contentLength, type);
                    }
                    logger.d("loguploader httpCodeCode:", httpCode);
                    success = true;
                    break;
                }
                // 413 is recorded as error info but reported as success, so the batch counts as
                // done and its traffic is still charged.
                if (httpCode == 413) {
                    Map<String, Object> opt = new HashMap<>();
                    opt.put("httpCode", httpCode);
                    opt.put("type", type);
                    opt.put("length", ext.getBytes().length);
                    LogStatusCacher.increaseNetflow(contentLength, type);
                    LogStatusCacher.recordErrorInfo(4, "enter 500 or 413", opt);
                    success = true;
                    break;
                } else if (httpCode >= 500) {
                    break;
                }
                if (times <= 1) {
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Map<String, Object> opt = new HashMap<>();
                opt.put("httpCode", httpCode);
                LogStatusCacher.recordErrorInfo(4, e.toString(), opt);
                return null;
            } finally {
                // Runs on break and return as well, so the wait also follows the final failed try
                // and precedes an error return.
                if (httpCode != 200 && httpCode != 413) {
                    sleepForNext(times);
                }
            }
            times--;
        }
        UploaderResult uploaderResult = new UploaderResult();
        uploaderResult.isResult = success;
        uploaderResult.traffic = contentLength;
        return uploaderResult;
    }

    /**
     * Maps the batch's category to a path from the config list. Returns MET_BABEL_ANDROID when the
     * body or config is missing, the category key is absent, or no entry matches. ifLv4 runs only
     * past the config check, so isLv4 stays false otherwise.
     */
    private String obtainUrl(JSONObject body, String type) {
        try {
            if (null == body) {
                return MET_BABEL_ANDROID;
            }
            if (null == TypeConfig.configBean || null == TypeConfig.configBean.category_list) {
                return MET_BABEL_ANDROID;
            }
            String category = body.getString("category");
            // May rename the category inside body, so the lookup here and the later tag both use
            // the Lv4 name.
            category = ifLv4(category, type, body);
            for (ConfigBean.Category category1 : TypeConfig.configBean.category_list) {
                if (TextUtils.equals(category1.category, category)) {
                    return category1.path;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return MET_BABEL_ANDROID;
    }

    /**
     * Writes the current SNTP time into env.ts. Then, only for category fe_log_report or a missing
     * category, it replaces the category with that of the first config entry whose type contains
     * the log type. If env is missing, the method stops before touching the category.
     */
    private void convertCategory(JSONObject jsonObject, String type) {
        try {
            JSONObject env = jsonObject.getJSONObject("env");
            env.put("ts", TimeUtil.currentTimeMillisSNTP());
            jsonObject.put("env", env);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // getString throws when the key is absent, and that case falls through to reassignment
            // just like fe_log_report.
            String category = jsonObject.getString("category");
            if (category != null) {
                if (!category.equals("fe_log_report")) {
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // Without config, or when no entry matches below, the category becomes
            // MET_BABEL_ANDROID and ts is stamped again.
            if (null == TypeConfig.configBean || null == TypeConfig.configBean.category_list) {
                jsonObject.put("category", MET_BABEL_ANDROID);
                JSONObject env = jsonObject.getJSONObject("env");
                env.put("ts", TimeUtil.currentTimeMillisSNTP());
                jsonObject.put("env", env);
                return;
            }
            for (ConfigBean.Category category1 : TypeConfig.configBean.category_list) {
                if (category1.type.contains(type)) {
                    jsonObject.put("category", category1.category);
                    return;
                }
            }

            jsonObject.put("category", MET_BABEL_ANDROID);
            JSONObject env = jsonObject.getJSONObject("env");
            env.put("ts", TimeUtil.currentTimeMillisSNTP());
            jsonObject.put("env", env);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int obtainRetryTimes() {
        // Total attempts per batch, counted down by triggerNetOpt's loop.
        return retryTimes();
    }

    private void sleepForNext(int remainTimes) {
        // The wait depends on attempts left: 3 gives 500 ms, 2 gives 5 s and 1 gives 50 s; any
        // other count uses retryDuration. An interrupt is printed and ends the wait early.
        try {
            long sleepTime = retryDuration();
            switch (remainTimes) {
                case 3:
                    sleepTime = 500;
                    break;
                case 2:
                    sleepTime = 5000;
                    break;
                case 1:
                    sleepTime = 50000;
                    break;
            }
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储方式是domainUrl+?category=xxx,变成正常的url
     */
    private Request concatUrl(Request request) {
        try {
            String rawUrl = request.url();
            URI requestUri = new URI(request.url());
            Request.Builder originalRequest = request.newBuilder();
            String query = requestUri.getQuery();
            if (TextUtils.isEmpty(query)) {
                return request;
            }
            rawUrl = rawUrl.substring(0, rawUrl.indexOf("?" + query));
            query = query.substring(query.indexOf('=') + 1);
            rawUrl = "https://" + query + "." + rawUrl.substring(8);
            return originalRequest.url(rawUrl).build();
        } catch (Exception e) {
            Logger.getMetricxLogger().e("XYZ error in concatUrl " + e.getMessage());
            return request;
        }
    }

    /**
     * Applies only once report config is ready. lag_log and anr in fe_perf_babel_public move to
     * dedicated categories when the host lists them. isLv4 is set to true only here, and triggerNetOpt
     * clears it before each batch.
     */
    private String ifLv4(String category, String type, JSONObject jsonObject) {
        if (!KiteFly.isReportConfigReady()) {
            return category;
        }
        try {
            // Only lag_log and anr types of this category move, and only when the host list names
            // the target; other types keep fe_perf_babel_public and are not Lv4.
            if (TextUtils.equals(category, "fe_perf_babel_public")) {
                if (TextUtils.equals(type, "lag_log") && KiteFly.getHostLv4List().contains("fe_perf_laggy")) {
                    jsonObject.put("category", "fe_perf_laggy");
                    isLv4 = true;
                    return "fe_perf_laggy";
                } else if (TextUtils.equals(type, "anr") && KiteFly.getHostLv4List().contains("fe_perf_anr")) {
                    jsonObject.put("category", "fe_perf_anr");
                    isLv4 = true;
                    return "fe_perf_anr";
                }
                return category;
            }
            // Any other category counts as Lv4 when the host list names it as is, with no rename.
            if (KiteFly.getHostLv4List().contains(category)) {
                isLv4 = true;
                return category;
            }
        } catch (Exception e) {
            Logger.getMetricxLogger().e("XYZ error in ifLv4: " + e.getMessage());
            return category;
        }
        return category;
    }

    /**
     * 发送log失败后重试间隔时间
     */
    private long retryDuration() {
        // Reached only when sleepForNext gets a count outside 1 to 3.
        return 60000L;
    }

    /**
     * 发送log失败后重试次数
     */
    private int retryTimes() {
        return 3;
    }
}
