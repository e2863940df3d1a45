// Stand-in for the retrofit fork's UrlConnectionCallFactory (outside code): sends requests with HttpURLConnection.
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UrlConnectionCallFactory implements RawCall.Factory {
    private UrlConnectionCallFactory() {
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private HttpURLConnection connection;

            @Override
            public RawResponse execute() throws IOException {
                connection = (HttpURLConnection) new URL(request.url()).openConnection();
                connection.setRequestMethod(request.method());
                for (Header header : request.headers()) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
                if (request.body() != null) {
                    connection.setDoOutput(true);
                    if (request.body().contentType() != null) {
                        connection.setRequestProperty("Content-Type", request.body().contentType());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        request.body().writeTo(out);
                    }
                }
                final int code = connection.getResponseCode();
                final String reason = connection.getResponseMessage();
                final List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                    if (e.getKey() != null) {
                        for (String value : e.getValue()) {
                            headers.add(new Header(e.getKey(), value));
                        }
                    }
                }
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
                final ResponseBody body = ResponseBody.create(connection.getContentType(), bytes.toByteArray());
                final String url = connection.getURL().toString();
                connection.disconnect();
                return new RawResponse() {
                    @Override
                    public String url() {
                        return url;
                    }

                    @Override
                    public int code() {
                        return code;
                    }

                    @Override
                    public String reason() {
                        return reason;
                    }

                    @Override
                    public List<Header> headers() {
                        return headers;
                    }

                    @Override
                    public ResponseBody body() {
                        return body;
                    }
                };
            }

            @Override
            public void cancel() {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        };
    }
}
