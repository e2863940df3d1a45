// Stand-in for the retrofit fork's Android adapter CallLoaderCallbacks (outside code): runs the Call that
// createCall gives in a Loader off the main thread and hands back its body, or the failure.
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

public abstract class CallLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<D> {
    private final Context context;

    public CallLoaderCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract Call<D> createCall(int id, Bundle args);

    public abstract void onLoadFailed(Loader loader, Throwable error);

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        return new CallLoader<>(this, context, createCall(id, args));
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    // Static: the support LoaderManager refuses loaders that are non-static inner classes.
    private static final class CallLoader<D> extends AsyncTaskLoader<D> {
        private final CallLoaderCallbacks<D> callbacks;
        private final Call<D> call;
        private Throwable error;

        CallLoader(CallLoaderCallbacks<D> callbacks, Context context, Call<D> call) {
            super(context);
            this.callbacks = callbacks;
            this.call = call;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public D loadInBackground() {
            try {
                Response<D> response = call.clone().execute();
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response.body();
            } catch (Throwable t) {
                error = t;
                return null;
            }
        }

        @Override
        public void deliverResult(D data) {
            if (error != null) {
                Throwable failed = error;
                error = null;
                callbacks.onLoadFailed(this, failed);
            } else {
                super.deliverResult(data);
            }
        }
    }
}
