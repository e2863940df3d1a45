// Stand-in for the yoda SDK's FaceDetUtils: uploads one face image as a form upload (fields, then the JPEG
// file) with okhttp; true when the server accepts it.
package com.meituan.android.yoda.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class FaceDetUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private FaceDetUtils() {
    }

    public static boolean post(String url, Map<String, String> headers, Map<String, String> params, String fileName, Bitmap bitmap) throws Exception {
        if (url == null || bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.isSuccessful();
        }
    }
}
