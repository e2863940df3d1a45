// Stand-in for the device-fingerprint SDK: the fingerprint is the Base64 of a JSON of this device's own facts.
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintManager {
    private final Context context;

    public FingerprintManager(Context context) {
        this.context = context;
    }

    public String fingerprint() {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("package", context.getPackageName());
        } catch (JSONException e) {
            // keys and values are plain
        }
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }
}
