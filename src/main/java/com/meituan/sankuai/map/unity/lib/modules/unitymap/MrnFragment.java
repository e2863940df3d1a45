/*
 * MRNBaseFragment subclass that validates the "mrn_arg" Uri in its arguments before delegating r()
 * to the base class. When a() is called, it asks a BaseUnityMapFragment parent to finish with a
 * null result.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.mrn.container.MRNBaseFragment;

import javax.annotation.Nonnull;

public class MrnFragment extends MRNBaseFragment {

    public static MrnFragment newInstance(Bundle bundle) {
        MrnFragment fragment = new MrnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Uri r() {
        Uri uri =getArguments().getParcelable("mrn_arg");
        // A Uri lacking any of mrn_biz, mrn_entry or mrn_component fails fast with
        // IllegalArgumentException. A null Uri skips the check and goes straight to super.r().
        if (uri != null && isMissingRequiredParams(uri)) {
            throw new IllegalArgumentException("mrn_biz,mrn_entry,mrn_component is required");
        }
        return super.r();
    }

    private boolean isMissingRequiredParams(@Nonnull Uri uri) {
        return TextUtils.isEmpty(uri.getQueryParameter("mrn_biz"))
                || TextUtils.isEmpty(uri.getQueryParameter("mrn_entry"))
                || TextUtils.isEmpty(uri.getQueryParameter("mrn_component"));
    }

    @Override
    public void a() {
        // Only a BaseUnityMapFragment parent is told to finish; with any other parent or none, a()
        // does nothing.
        if (getParentFragment() != null && getParentFragment() instanceof BaseUnityMapFragment) {
            ((BaseUnityMapFragment) getParentFragment()).finishWithResult(null);
        }
    }

}
