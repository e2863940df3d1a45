// Stand-in for the yoda SDK's Error: a failed verify step (code and message), with whether the user saw it.
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;
    public int YODErrorUserInteractionKey;

    public Error() {
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
