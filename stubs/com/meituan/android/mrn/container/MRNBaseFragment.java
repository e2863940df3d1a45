// Stand-in for the React Native container's page fragment: its view is a root view started on a host made from the
// packages of the config providers registered for the page's biz (ServiceLoader, key = biz); no JS runs.
package com.meituan.android.mrn.container;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.config.IMRNConfigProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class MRNBaseFragment extends Fragment {
    private ReactRootView reactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reactRootView = new ReactRootView(getContext());
        Uri uri = r();
        if (uri != null) {
            MRNPageInfo pageInfo = new MRNPageInfo(uri);
            List<ReactPackage> packages = new ArrayList<>();
            if (pageInfo.getBiz() != null) {
                for (IMRNConfigProvider provider : ServiceLoader.load(IMRNConfigProvider.class, pageInfo.getBiz())) {
                    provider.getBusinessMetricsTag(pageInfo.j());
                    List<ReactPackage> businessPackages = provider.getBusinessReactPackage();
                    if (businessPackages != null) {
                        packages.addAll(businessPackages);
                    }
                }
            }
            Bundle launchOptions = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                launchOptions.putString(key, uri.getQueryParameter(key));
            }
            reactRootView.startReactApplication(new ReactInstanceManager(getContext(), packages), pageInfo.e(), launchOptions);
        }
        return reactRootView;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    /** The page uri given in the arguments under "mrn_arg". */
    public Uri i() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (Uri) arguments.getParcelable("mrn_arg");
    }

    /** The uri of the page this fragment loads. */
    public Uri r() {
        return i();
    }

    /** The page asks to close: finishes the activity. */
    public void a() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
