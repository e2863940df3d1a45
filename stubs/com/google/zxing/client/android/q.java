// Stand-in for the zxing Android client's decode result of one client version (obfuscated q): the decoded text.
package com.google.zxing.client.android;

public class q {
    private final String text;

    public q(String text) {
        this.text = text;
    }

    /** The decoded text. */
    public String a() {
        return text;
    }
}
