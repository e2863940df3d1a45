// Stand-in for the zxing Android client's decode result (obfuscated s): the decoded text and its format.
package com.google.zxing.client.android;

public class s extends q {
    private final b format;

    public s(String text, b format) {
        super(text);
        this.format = format;
    }

    /** Builds the result from a zxing core result. */
    public static s of(com.google.zxing.Result result) {
        return new s(result.getText(), b.of(result.getBarcodeFormat()));
    }

    /** The format the text was decoded from. */
    public b b() {
        return format;
    }
}
