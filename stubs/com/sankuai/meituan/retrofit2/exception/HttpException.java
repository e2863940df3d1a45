// Stand-in for the retrofit fork's HttpException (outside code): a non-2xx answer given to rx subscribers.
package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

public class HttpException extends RuntimeException {
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public Response<?> response() {
        return response;
    }
}
