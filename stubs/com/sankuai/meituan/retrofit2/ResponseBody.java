// Stand-in for the retrofit fork's ResponseBody (outside code): a response's buffered bytes.
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class ResponseBody implements Closeable {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    public final InputStream byteStream() {
        return source();
    }

    public final byte[] bytes() throws java.io.IOException {
        InputStream in = source();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public final String string() throws java.io.IOException {
        return new String(bytes(), Charset.forName("UTF-8"));
    }

    @Override
    public void close() {
    }

    public static ResponseBody create(final String contentType, final byte[] content) {
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(content);
            }
        };
    }
}
