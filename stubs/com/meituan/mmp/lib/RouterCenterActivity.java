// Stands in for the mini-program engine's router center screen: it opens the mini-program that its link names
// (query parameters appId and targetPath) in the engine's page host, then closes; a link without appId only closes.
package com.meituan.mmp.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public class RouterCenterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        String appId = data != null && data.isHierarchical() ? data.getQueryParameter("appId") : null;
        if (!TextUtils.isEmpty(appId)) {
            Intent intent = new Intent(this, HeraActivity1.class);
            intent.putExtra("appId", appId);
            intent.putExtra("targetPath", data.getQueryParameter("targetPath"));
            startActivity(intent);
        }
        finish();
    }
}
