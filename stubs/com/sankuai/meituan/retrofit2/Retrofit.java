// Stand-in for the retrofit fork's Retrofit (outside code): turns an annotated interface into HTTP calls.
// Requests go through the interceptors to a RawCall.Factory (okhttp by default); bodies convert with Gson;
// methods may return Call<T> or rx.Observable<T> (a non-2xx answer reaches onError as HttpException).
package com.sankuai.meituan.retrofit2;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class Retrofit {
    final String baseUrl;
    final RawCall.Factory callFactory;
    final List<Interceptor> interceptors;
    final Gson gson;
    final Executor callbackExecutor;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    Retrofit(Builder builder) {
        baseUrl = builder.baseUrl;
        callFactory = builder.callFactory != null ? builder.callFactory : new OkHttpCallFactory(new OkHttpClient());
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        gson = builder.gson != null ? builder.gson : new Gson();
        callbackExecutor = builder.callbackExecutor != null ? builder.callbackExecutor : new MainThreadExecutor();
    }

    public String baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ServiceMethod serviceMethod = serviceMethods.get(method);
                if (serviceMethod == null) {
                    serviceMethod = new ServiceMethod(Retrofit.this, method);
                    serviceMethods.put(method, serviceMethod);
                }
                return serviceMethod.adapt(new RealCall<>(Retrofit.this, serviceMethod, args));
            }
        });
    }

    RawResponse proceed(final Request original) throws IOException {
        return new Interceptor.Chain() {
            private int index;

            @Override
            public Request request() {
                return original;
            }

            @Override
            public RawResponse proceed(Request request) throws IOException {
                if (index < interceptors.size()) {
                    final int at = index++;
                    final Request current = request;
                    final Interceptor.Chain outer = this;
                    return interceptors.get(at).intercept(new Interceptor.Chain() {
                        @Override
                        public Request request() {
                            return current;
                        }

                        @Override
                        public RawResponse proceed(Request next) throws IOException {
                            return outer.proceed(next);
                        }
                    });
                }
                return callFactory.get(request).execute();
            }
        }.proceed(original);
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Gson gson;
        private Executor callbackExecutor;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new Retrofit(this);
        }
    }

    static final Executor BACKGROUND = Executors.newCachedThreadPool();

    static final class MainThreadExecutor implements Executor {
        private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /** The default transport: okhttp. */
    static final class OkHttpCallFactory implements RawCall.Factory {
        private final OkHttpClient client;

        OkHttpCallFactory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public RawCall get(final Request request) {
            return new RawCall() {
                private okhttp3.Call call;

                @Override
                public RawResponse execute() throws IOException {
                    okhttp3.RequestBody body = null;
                    if (request.body() != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        request.body().writeTo(out);
                        String type = request.body().contentType();
                        body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
                    } else if ("POST".equals(request.method())) {
                        body = okhttp3.RequestBody.create(null, new byte[0]);
                    }
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url())
                            .method(request.method(), body);
                    for (Header header : request.headers()) {
                        builder.addHeader(header.getName(), header.getValue());
                    }
                    call = client.newCall(builder.build());
                    try (okhttp3.Response response = call.execute()) {
                        List<Header> headers = new ArrayList<>();
                        for (int i = 0; i < response.headers().size(); i++) {
                            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                        }
                        okhttp3.ResponseBody responseBody = response.body();
                        MediaType type = responseBody == null ? null : responseBody.contentType();
                        byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
                        return ServiceMethod.rawResponse(response.request().url().toString(), response.code(),
                                response.message(), headers, ResponseBody.create(type == null ? null : type.toString(), bytes));
                    }
                }

                @Override
                public void cancel() {
                    if (call != null) {
                        call.cancel();
                    }
                }
            };
        }
    }
}
