/*
 * Encodes the whole string as UTF-8, writes it in one call, then flushes; the stream is left open
 * for the caller.
 */
package com.huawei.hihealth;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把字符串写入输出流
 */
class TextStreamWriter {
    static void write(String content, OutputStream outputStream) throws IOException {
        if (content == null || outputStream == null) {
            return;
        }
        outputStream.write(content.getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }
}
