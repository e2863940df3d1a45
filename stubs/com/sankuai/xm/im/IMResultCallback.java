// Stands in for the IM SDK's result callback.
package com.sankuai.xm.im;

public abstract class IMResultCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String message);
}
