// Stand-in for the network library's MockManager: the switch that sends requests to a mock server, and the
// registration of this device with that server (one GET of the register url; a 2xx answer is success).
package com.dianping.nvnetwork;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers through an asynchronous OkHttp call whose result deliver posts to the callback on the
 * main looper; a malformed url fails without a request, a null callback hears nothing, and
 * registeredUrl changes only on a 2xx answer.
 */
public class MockManager {
    private static final MockManager INSTANCE = new MockManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mockEnabled;
    private volatile String registeredUrl;

    public static MockManager getInstance() {
        return INSTANCE;
    }

    public void setMockEnabled(boolean enabled) {
        mockEnabled = enabled;
    }

    public boolean isMockEnabled() {
        return mockEnabled;
    }

    public String getRegisteredUrl() {
        return registeredUrl;
    }

    public void register(final String url, final RegisterCallback callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliver(callback, false, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                String message = response.message();
                response.close();
                if (ok) {
                    registeredUrl = url;
                }
                deliver(callback, ok, message);
            }
        });
    }

    private void deliver(final RegisterCallback callback, final boolean ok, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(message);
                }
            }
        });
    }

    public interface RegisterCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
