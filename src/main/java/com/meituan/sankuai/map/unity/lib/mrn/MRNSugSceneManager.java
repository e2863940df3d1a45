/*
 * Relays broadcasts from an address-search page to a MrnSearchListener, tied to a lifecycle:
 * ON_CREATE registers three receivers and ON_DESTROY unregisters the same three instances. Each
 * action is a fixed prefix plus keySuffix, so managers with different suffixes only receive
 * broadcasts meant for them. The jump receiver also parses the "data" extra as JSON and, when that
 * works, opens the matching fragment before telling the listener the search started.
 */
package com.meituan.sankuai.map.unity.lib.mrn;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.FragmentRegistry;
import com.meituan.sankuai.map.unity.lib.mrn.model.MRNJumpModel;
import com.meituan.sankuai.map.unity.lib.utils.gson.GsonUtil;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class MRNSugSceneManager implements LifecycleObserver {

    MrnSearchListener listener;
    String keySuffix;

    @Nonnull
    @NotNull
    Context context;

    public MRNSugSceneManager(@Nonnull @NotNull Context context, MrnSearchListener listener, String keySuffix) {
        this.context = context;
        this.listener = listener;
        this.keySuffix = keySuffix;
    }

    /**
     * Builds the full action, e.g. the back prefix plus a suffix "home" gives
     * "com.meituan.mapchannel.map-address-search.backHandler.home".
     */
    private void registerHandler(String action, BroadcastReceiver receiver) {
        BroadcastRegistry.register(context, receiver, action + keySuffix);
    }
    
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) listener.onSearchCancelled(context, intent);
        }
    };

    BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra or malformed JSON leaves model null (Gson returns null for a null
            // string); then no fragment opens, but onSearchStart is still called.
            String data = intent.getStringExtra("data");
            MRNJumpModel model = null;
            try {
                model = GsonUtil.getInstance().fromJson(data, MRNJumpModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (model != null ) {
                FragmentRegistry.getInstance().open(context, model.toUri());
            }
            if (listener != null) listener.onSearchStart(context, intent);
        }
    };

    BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) listener.onSearchComplete(context, intent);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void registerResultHandler() {
        Log.d("Weilan", "registerResultHandler");
        registerHandler("com.meituan.mapchannel.map-address-search.backHandler.", backReceiver);
        registerHandler("com.meituan.mapchannel.map-address-search.completeHandler.", completeReceiver);
        registerHandler("com.meituan.mapchannel.map-address-search.jumpHandler.", jumpReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregisterResultHandler() {
        Log.d("Weilan", "unregisterResultHandler");
        // These must be the same receiver objects registered on create, so the three fields must
        // not be replaced while the lifecycle is alive.
        context.unregisterReceiver(backReceiver);
        context.unregisterReceiver(jumpReceiver);
        context.unregisterReceiver(completeReceiver);
    }


}
