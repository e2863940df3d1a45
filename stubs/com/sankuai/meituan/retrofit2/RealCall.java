// Part of the retrofit fork's stand-in (outside code): one service-method call.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

final class RealCall<T> implements Call<T> {
    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean executed;
    private volatile boolean canceled;
    private volatile Thread running;

    RealCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args == null ? new Object[0] : args;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        running = Thread.currentThread();
        try {
            return (Response<T>) serviceMethod.toResponse(retrofit.proceed(request()));
        } finally {
            running = null;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // Unlike the library, calling enqueue on a call that has already run does not throw at
        // once. The IllegalStateException from execute is passed to onFailure on the callback
        // executor instead.
        Retrofit.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<T> response = execute();
                    retrofit.callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(RealCall.this, response);
                        }
                    });
                } catch (final Throwable t) {
                    retrofit.callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(RealCall.this, t);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        Thread thread = running;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        return new RealCall<>(retrofit, serviceMethod, args);
    }

    @Override
    public Request request() {
        try {
            return serviceMethod.toRequest(args);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
