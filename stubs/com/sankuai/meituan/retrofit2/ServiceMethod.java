// Part of the retrofit fork's stand-in (outside code): reads one interface method's annotations,
// builds its Request from the arguments and converts the answer.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.exception.HttpException;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.PartMap;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

final class ServiceMethod {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Retrofit retrofit;
    private final Method method;
    private final String httpMethod;
    private final String relativeUrl;
    private final boolean formEncoded;
    private final boolean multipart;
    private final boolean observable;
    private final Type responseType;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // Only GET and POST are accepted in this stub, and any other verb annotation ends here
        // with an IllegalArgumentException. The library also handles the other HTTP verbs.
        if (get == null && post == null) {
            throw new IllegalArgumentException("HTTP method annotation is required (GET or POST): " + method);
        }
        httpMethod = get != null ? "GET" : "POST";
        relativeUrl = get != null ? get.value() : post.value();
        formEncoded = method.isAnnotationPresent(FormUrlEncoded.class);
        multipart = method.isAnnotationPresent(Multipart.class);
        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Return type must be Call<T> or Observable<T>: " + method);
        }
        Type raw = ((ParameterizedType) returnType).getRawType();
        if (raw != Call.class && raw != Observable.class) {
            throw new IllegalArgumentException("Return type must be Call<T> or Observable<T>: " + method);
        }
        observable = raw == Observable.class;
        responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
    }

    Object adapt(final Call<Object> call) {
        if (!observable) {
            return call;
        }
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Call<Object> running = call.clone();
                try {
                    Response<Object> response = running.execute();
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        subscriber.onNext(response.body());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new HttpException(response));
                    }
                } catch (Throwable t) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(t);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        List<String[]> queries = new ArrayList<>();
        List<String[]> fields = new ArrayList<>();
        List<MultipartBody.Part> parts = new ArrayList<>();
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        Headers headers = method.getAnnotation(Headers.class);
        if (headers != null) {
            for (String header : headers.value()) {
                int colon = header.indexOf(':');
                builder.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Url) {
                    url = String.valueOf(arg);
                } else if (a instanceof Path) {
                    String value = String.valueOf(arg);
                    url = url.replace("{" + ((Path) a).value() + "}", ((Path) a).encoded() ? value : encode(value).replace("+", "%20"));
                } else if (a instanceof Query) {
                    if (arg != null) {
                        queries.add(new String[]{((Query) a).value(), String.valueOf(arg), String.valueOf(((Query) a).encoded())});
                    }
                } else if (a instanceof QueryMap) {
                    if (arg != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) arg).entrySet()) {
                            if (e.getValue() != null) {
                                queries.add(new String[]{e.getKey(), String.valueOf(e.getValue()), String.valueOf(((QueryMap) a).encoded())});
                            }
                        }
                    }
                } else if (a instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (arg != null) {
                        builder.addHeader(((com.sankuai.meituan.retrofit2.http.Header) a).value(), String.valueOf(arg));
                    }
                } else if (a instanceof HeaderMap) {
                    if (arg != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) arg).entrySet()) {
                            if (e.getValue() != null) {
                                builder.addHeader(e.getKey(), String.valueOf(e.getValue()));
                            }
                        }
                    }
                } else if (a instanceof Field) {
                    if (arg != null) {
                        fields.add(new String[]{((Field) a).value(), String.valueOf(arg)});
                    }
                } else if (a instanceof FieldMap) {
                    if (arg != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) arg).entrySet()) {
                            if (e.getValue() != null) {
                                fields.add(new String[]{e.getKey(), String.valueOf(e.getValue())});
                            }
                        }
                    }
                } else if (a instanceof Part) {
                    if (arg instanceof MultipartBody.Part) {
                        parts.add((MultipartBody.Part) arg);
                    } else if (arg != null) {
                        parts.add(MultipartBody.Part.createFormData(((Part) a).value(), null, toBody(arg)));
                    }
                } else if (a instanceof PartMap) {
                    if (arg != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) arg).entrySet()) {
                            parts.add(MultipartBody.Part.createFormData(e.getKey(), null, toBody(e.getValue())));
                        }
                    }
                } else if (a instanceof Body) {
                    body = toBody(arg);
                }
            }
        }
        okhttp3.HttpUrl base = okhttp3.HttpUrl.get(retrofit.baseUrl);
        okhttp3.HttpUrl resolved = base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + retrofit.baseUrl + ", Relative: " + url);
        }
        okhttp3.HttpUrl.Builder urlBuilder = resolved.newBuilder();
        for (String[] q : queries) {
            if (Boolean.parseBoolean(q[2])) {
                urlBuilder.addEncodedQueryParameter(q[0], q[1]);
            } else {
                urlBuilder.addQueryParameter(q[0], q[1]);
            }
        }
        if (formEncoded) {
            StringBuilder form = new StringBuilder();
            for (String[] f : fields) {
                form.append(form.length() == 0 ? "" : "&").append(encode(f[0])).append('=').append(encode(f[1]));
            }
            body = RequestBodyBuilder.build(form.toString().getBytes(UTF_8), "application/x-www-form-urlencoded");
        } else if (multipart) {
            body = new MultipartBody(parts);
        }
        return builder.url(urlBuilder.build().toString()).method(httpMethod, body).build();
    }

    private RequestBody toBody(Object value) {
        if (value instanceof RequestBody) {
            return (RequestBody) value;
        }
        return RequestBodyBuilder.build(retrofit.gson.toJson(value).getBytes(UTF_8), "application/json; charset=UTF-8");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    Response<Object> toResponse(RawResponse raw) throws IOException {
        if (raw.code() < 200 || raw.code() >= 300) {
            return new Response<>(raw, null, raw.body());
        }
        Object body = null;
        if (responseType == ResponseBody.class) {
            body = raw.body();
        } else if (responseType == String.class) {
            body = raw.body() == null ? null : raw.body().string();
        } else if (responseType != Void.class && raw.body() != null) {
            body = retrofit.gson.fromJson(raw.body().string(), responseType);
        }
        return new Response<>(raw, body, null);
    }

    static RawResponse rawResponse(final String url, final int code, final String reason, final List<Header> headers,
                                   final ResponseBody body) {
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
}
