// Stand-in for React Native's IllegalViewOperationException: a JS view request the host can't carry out.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
