// Stand-in for the zxing Android client's scan monitor (obfuscated t): the capture screen reports its steps to it.
package com.google.zxing.client.android;

public interface t {
    /** The scan page was entered. */
    void a();

    /** The scan page was left. */
    void b();

    /** A code was decoded. */
    void c();

    /** Decoding started. */
    void d();
}
