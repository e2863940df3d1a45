package com.sankuai.meituan.shortvideo.network.bean;

/**
 * The coin server's answer to a backup or a video info update: a code, 0 for success, and a
 * message.
 */
public class CoinBackUpResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
