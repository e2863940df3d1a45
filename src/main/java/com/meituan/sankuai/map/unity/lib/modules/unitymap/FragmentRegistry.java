package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the map channel page a uri names: the uri is sent as a view intent, which the map home
 * receives and turns into its page through UnityFragmentFactory.
 */
public class FragmentRegistry {
    private static final FragmentRegistry INSTANCE = new FragmentRegistry();

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public void open(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
