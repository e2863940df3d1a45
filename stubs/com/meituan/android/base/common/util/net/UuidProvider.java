// Stand-in for the platform's uuid provider: the device uuid, kept by the uuid stand-in (GetUUID).
package com.meituan.android.base.common.util.net;

import android.content.Context;

import com.meituan.uuid.GetUUID;

public class UuidProvider {
    private final Context context;

    public UuidProvider(Context context) {
        this.context = context;
    }

    public String getUuid() {
        return GetUUID.getInstance().getUUID(context);
    }
}
