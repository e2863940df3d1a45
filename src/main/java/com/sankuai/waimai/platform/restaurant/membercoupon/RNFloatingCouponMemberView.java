/*
 * Hosts a React Native member coupon view inside native layout. setCouponData stores the coupon
 * list, coupon type and poiId, clears the cached JSON and, when the list is non-null, hands the
 * URI built by getFragmentUri to the delegate. getLaunchOptions turns that URI's query parameters
 * into the launch bundle for the JS side. getRegistPackages gathers packages from a service-loader
 * lookup and a config lookup, then always appends one carrying a static native module whose
 * methods forward buy, exchange and expand calls from JavaScript to the MemberActionCallback set
 * on the view.
 */
package com.sankuai.waimai.platform.restaurant.membercoupon;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.config.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class RNFloatingCouponMemberView extends MRNRootView implements com.meituan.android.mrn.container.b {
    /**
     * Created in the constructor with the view's context cast to Activity, so the view must be
     * built with an Activity context or construction throws ClassCastException.
     */
    private com.meituan.android.mrn.container.g mrnDelegate;

    /**
     * Cached JSON of couponListOutput, where empty means not yet serialized.
     */
    private String requestData = "";
    private MemberCouponListOutput couponListOutput;
    private int couponType;
    private long poiId;

    private MemberActionCallback callback;
    /**
     * Static, so shared by every instance of this view: whichever instance last created the module
     * or called setCallback decides which callback receives the JS calls.
     */
    private static WMRNFloatingRedpacketModule redpacketModule;

    public RNFloatingCouponMemberView(Context context) {
        this(context, null);
    }

    public RNFloatingCouponMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNFloatingCouponMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDelegate();
    }

    private void initDelegate() {
        setMRNScene(this);
        mrnDelegate = new com.meituan.android.mrn.container.g((Activity) getContext(), this);
    }

    public void setCouponData(MemberCouponListOutput couponListOutput, int couponType, long poiId) {
        this.couponListOutput = couponListOutput;
        // Cleared before the null check, so a serialization of older data never survives a data
        // change.
        this.requestData = "";
        this.couponType = couponType;
        this.poiId = poiId;

        // With null data nothing is loaded, though the new type and poiId are still stored.
        if ((couponListOutput == null)) {
            return;
        }

        // Building the URI here also serializes the new data into requestData.
        mrnDelegate.a(getFragmentUri());
    }

    public com.meituan.android.mrn.container.g getMRNDelegate() {
        return mrnDelegate;
    }

    public View getProgressView() {
        return null;
    }

    @Override
    public View getErrorView() {
        return null;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public long d() {
        return 0;
    }

    /**
     * Back presses reaching this view are absorbed, because the returned handler does nothing.
     */
    @Override
    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
            }
        };
    }

    @Override
    public String getMainComponentName() {
        // Falls back to an empty string when the delegate or its t() result is absent;
        // getJSBundleName below follows the same rule.
        if (mrnDelegate != null && mrnDelegate.t() != null) {
            return mrnDelegate.t().e();
        }
        return "";
    }

    @Override
    public String getJSBundleName() {
        if (mrnDelegate != null && mrnDelegate.t() != null) {
            return mrnDelegate.t().j();
        }
        return "";
    }

    @Override
    public Bundle getLaunchOptions() {
        if (getFragmentUri() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Uri uri = getFragmentUri();
        if (uri != null && uri.getQueryParameterNames() != null) {
            // Every query parameter is copied as a string; for example mrn_biz=waimai,
            // couponType=2 and poiId=123 become three string entries, so the JS side receives
            // couponType as "2", not as a number.
            Iterator<String> iterator = uri.getQueryParameterNames().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }

        return bundle;
    }

    public Uri getFragmentUri() {
        String entry = MemberCouponUtils.getMRNEntry();
        String component = MemberCouponUtils.getMRNComponent();
        Uri.Builder builder = new Uri.Builder();

        // appendQueryParameter percent-encodes each value, so the JSON in data is encoded inside
        // the URI and decoded again when getLaunchOptions reads it back with getQueryParameter.
        builder.appendQueryParameter("mrn_biz", "waimai")
                .appendQueryParameter("mrn_entry", entry)
                .appendQueryParameter("mrn_component", component);

        // The coupon data is serialized once and reused until setCouponData is called again
        if (TextUtils.isEmpty(requestData)) {
            requestData = MemberCouponUtils.getGson().toJson(couponListOutput);
        }

        builder.appendQueryParameter("data", requestData);
        builder.appendQueryParameter("couponType", String.valueOf(couponType));
        builder.appendQueryParameter("poiId", String.valueOf(poiId));

        return builder.build();
    }

    @Override
    public ReactRootView getReactRootView() {
        return this;
    }

    @Override
    public void g() {

    }

    @Override
    public List<ReactPackage> getRegistPackages() {
        // Packages end up in this order: the service-loader shell packages, then the config
        // packages, then the coupon package last.
        List<ReactPackage> registPackages = new ArrayList<>();
        String componentName = null;
        if (getMRNDelegate() != null && getMRNDelegate().t() != null) {
            componentName = getMRNDelegate().t().c();
        }
        String entryName = null;
        if (getMRNDelegate() != null && getMRNDelegate().t() != null) {
            entryName = getMRNDelegate().t().d();
        }
        try {
            // The service-loader path needs a non-empty entry name and a true result from
            // com.sankuai.meituan.serviceloader.a.a(), and only the first returned element is
            // used, and only when it is non-null.
            if (!TextUtils.isEmpty(entryName) && com.sankuai.meituan.serviceloader.a.a()) {
                MemberCouponUtils.log("[MRNBaseFragment@getRegistPackages]", "ServiceLoader初始化成功," +
                        "entryName: " + entryName);
                List<com.meituan.android.mrn.shell.c> shellRegistPackages =
                        com.sankuai.meituan.serviceloader.a.a(com.meituan.android.mrn.shell.c.class, entryName);
                if (shellRegistPackages != null && !shellRegistPackages.isEmpty()
                        && shellRegistPackages.get(0) != null) {
                    registPackages.addAll(shellRegistPackages.get(0).a());
                }
            }
            if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(entryName)) {
                // The config lookup runs only when both the component name and the entry name are
                // non-empty.
                List<ReactPackage> customRegisteredPackages = k.a(componentName, entryName);
                if (customRegisteredPackages != null) {
                    registPackages.addAll(customRegisteredPackages);
                }
            }
        } catch (Exception e) {
        }

        // An exception from either lookup is swallowed, which keeps whatever packages were already
        // added, and this coupon package is still appended in every case.
        registPackages.add(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext context) {
                List<NativeModule> modules = new ArrayList<>();
                // The module is kept statically and rebuilt whenever a new React context asks for
                // it, picking up the current callback.
                if (redpacketModule == null || !redpacketModule.isFor(context)) {
                    initRedpacketModule(context);
                }
                modules.add(redpacketModule);
                return modules;
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext context) {
                // No native views are exposed; the package contributes only the module.
                return Collections.emptyList();
            }
        });
        return registPackages;
    }

    private void initRedpacketModule(ReactApplicationContext context) {
        // Replaces the shared static module for all instances and copies this instance's current
        // callback, which may still be null; a later setCallback fills it in.
        redpacketModule = new WMRNFloatingRedpacketModule(context);
        redpacketModule.setCallback(callback);
    }

    public void setCallback(MemberActionCallback cb) {
        this.callback = cb;
        // Updates the module even if another instance created it, since the field is static.
        if (redpacketModule != null) {
            redpacketModule.setCallback(this.callback);
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void ad_() {
    }

    /**
     * Bridge module reached from JavaScript under the name returned by getName; each ReactMethod
     * does nothing while no callback is set.
     */
    static class WMRNFloatingRedpacketModule extends ReactContextBaseJavaModule {
        private MemberActionCallback mCallback;

        public WMRNFloatingRedpacketModule(@Nonnull ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        @Nonnull
        public String getName() {
            return "WMRNFloatingRedpacketModule";
        }

        @ReactMethod
        public void exchangeMember(int price, Callback callback) {
            if (mCallback != null) {
                mCallback.exchangeMember2(price, callback);
            }
        }

        @ReactMethod
        public void buyMember(String orderSourceExtras, String deliveryModelJson, String orderEvent) {
            if (mCallback != null) {
                mCallback.buyMember2(orderSourceExtras, deliveryModelJson, orderEvent);
            }
        }

        @ReactMethod
        public void expandMagicCoupon(String type) {
            if (mCallback != null) {
                mCallback.expandMagicCoupon2(type);
            }
        }

        public void setCallback(MemberActionCallback cb) {
            this.mCallback = cb;
        }

        /**
         * Compares by identity, so a module is reused only for the exact React context it was
         * built with.
         */
        private boolean isFor(ReactApplicationContext context) {
            return getReactApplicationContext() == context;
        }
    }

    /**
     * Implemented by the host to receive the three actions that the module forwards from
     * JavaScript.
     */
    interface MemberActionCallback {
        void buyMember2(String orderSourceExtras, String deliveryModelJson, String orderEvent);

        void exchangeMember2(int price, Callback callback);

        void expandMagicCoupon2(String type);
    }
}
