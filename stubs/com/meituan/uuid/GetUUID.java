// Stand-in for the platform's device id SDK: makes one random id on first use, keeps it in the app's preferences
// and gives it back.
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GetUUID {
    private static final GetUUID INSTANCE = new GetUUID();
    private String uuid;

    private GetUUID() {
    }

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    public synchronized String getUUID(Context context) {
        if (uuid == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences("uuid_stand_in", Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }
}
