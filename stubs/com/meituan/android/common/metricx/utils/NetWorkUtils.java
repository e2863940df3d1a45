// Stands in for the metrics base SDK's NetWorkUtils: rewrites a report request for a proxy host or a mock.
package com.meituan.android.common.metricx.utils;

import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;

import java.net.URI;

public class NetWorkUtils {
    /** The request sent to the proxy url instead, naming the host it was meant for. */
    public static Request populateProxyRequest(Request request, URI originalUri, HttpUrl.Builder proxyUrl) {
        Request.Builder builder = request.newBuilder().url(proxyUrl.build().toString());
        if (originalUri != null && originalUri.getHost() != null) {
            builder.header("reboot-host", originalUri.getHost());
        }
        return builder.build();
    }

    /** No mock server exists here: the request goes out as it is, marked as a mock request. */
    public static Request mockRequest(Request request) {
        return request.newBuilder().header("mock", "true").build();
    }
}
