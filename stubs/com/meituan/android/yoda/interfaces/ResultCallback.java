// Stand-in for the yoda SDK's ResultCallback: the answer of one verify server request.
package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

public interface ResultCallback<T> {
    void onResult(String requestCode, T data);

    void onError(String requestCode, Error error);
}
