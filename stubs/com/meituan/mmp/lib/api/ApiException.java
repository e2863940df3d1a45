// Stands in for the mini-program engine's API error: an API throws it, the engine turns it into a failure answer.
package com.meituan.mmp.lib.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
