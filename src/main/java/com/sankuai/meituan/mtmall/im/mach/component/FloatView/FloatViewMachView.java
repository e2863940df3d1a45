/*
 * Renders a Mach template inside a frame layout. The four-argument constructor inflates the frame,
 * finds its container and creates mach. setData stores a product JSON string and calls render,
 * which requests the template bundle, binds mach to the hosting activity and container, listens
 * for the script's close event and renders a map built from the stored product.
 */
package com.sankuai.meituan.mtmall.im.mach.component.FloatView;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.h;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.c;
import com.sankuai.xm.imui.session.b;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public class FloatViewMachView extends FrameLayout {
    /**
     * biz, moduleId and machId are fixed keys for the bundle request in render; machId fills both
     * of its first two arguments.
     */
    private String biz = "thh";
    private Mach mach;
    private String moduleId = "marketing";
    private LinearLayout parentContainer;
    private String machId = "thh-marketing-feed-commodity-style-2";

    public FloatViewMachView(@NonNull Context context) {
        super(context);
    }

    public FloatViewMachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatViewMachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LayoutInflater inflater;

    private ViewGroup parent;

    /**
     * Only this constructor inflates the layout and creates mach, and render depends on both.
     */
    public FloatViewMachView(@NonNull Context context, ViewGroup parent, LayoutInflater inflater) {
        super(context);
        this.parent = parent;
        this.inflater = inflater;
        inflate(getContext(), R.layout.mtm_im_float_bottom_frame, this);
        parentContainer = this.findViewById(R.id.mtm_im_linear_layout);

        initMach();
    }

    public Activity getActivity() {
        // With no parent this returns null, and initWithBundle then receives a null activity.
        if (parent == null) return null;
        return b.a(parent).getActivity();
    }

    public void initMach() {
        mach = com.sankuai.meituan.mtmall.im.mach.MachFactory.create(this.getContext());
    }

    /**
     * Each call requests the bundle again, re-binds mach and registers one more event callback.
     */
    public void render() {
        com.sankuai.waimai.mach.manager.a.a().a(machId, machId, moduleId, biz, new com.sankuai.waimai.mach.manager.a.a_2() {
            @Override
            public void a(@NonNull @NotNull c bundle) {
                FloatViewMachView.this.mach.initWithBundle(FloatViewMachView.this.getActivity(), FloatViewMachView.this.parentContainer, bundle);

                FloatViewMachView.this.mach.registerJsEventCallback(new Mach.d() {
                    @Override
                    public void onReceiveJsEvent(@NonNull @NotNull String s, @Nullable @org.jetbrains.annotations.Nullable Map<String, Object> map) {
                        switch (s) {
                            case "close":
                                // This also drops the inflated frame holding parentContainer, so
                                // the rendered content vanishes while this view itself stays
                                // attached.
                                FloatViewMachView.this.removeAllViews();
                                break;
                        }
                    }
                });

                Gson gson = new Gson();
                HashMap hashMap = new HashMap();
                // mData is spliced in as raw JSON, so {"id":1} yields
                // {"sourceType":2,"product":{"id":1}} and a null mData yields "product":null. Gson
                // reads untyped numbers as Double, so sourceType arrives as 2.0.
                final Map data = (Map<String, Object>) gson.fromJson("{\"sourceType\":2,\"product\":" + FloatViewMachView.this.mData + "}", hashMap.getClass());
                mach.render(data, new h() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void d() {

                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {

                    }
                });
            }

            @Override
            public void a(@NonNull @NotNull CacheException e) {

            }
        });
    }

    private String mData;

    /**
     * mData must be stored before render, which reads it once the bundle callback runs.
     */
    public void setData(String data) {
        mData = data;
        render();
    }
}
