/*
 * MSI upload API holding the MSI environment context and a thread-safe map from string keys to
 * OkHttp calls.
 */
package com.meituan.msi.api.uplod;

import android.content.Context;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.IMsiApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class UploadApi implements IMsiApi {

    private final Context context = MsiEnvironment.getContext();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
}
