/*
 * Hosts an MRN page in a full-screen FrameLayout and turns its search callbacks into a fragment
 * result. onCreateView reads the "mrn_arg" Uri from the arguments. For scene "1" with a non-empty
 * identifier, it also registers an MRNSugSceneManager lifecycle observer, passing this fragment.
 * addMrnFragment then places an MrnFragment built from the same arguments into the container, and
 * activity results are forwarded to it. A search that completes with target "select_travel" has
 * its JSON parsed into start, destination and via POIs for finishWithResult. A cancelled search
 * finishes with null.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.mrn.MRNSugSceneManager;
import com.meituan.sankuai.map.unity.lib.mrn.MrnSearchListener;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.meituan.sankuai.map.unity.lib.utils.gson.GsonUtil;

import java.util.ArrayList;

public class MrnContainerFragment extends BaseUnityMapFragment implements MrnSearchListener {

    /**
     * Child MRN fragment; null before addMrnFragment and after onDestroyView, which is why
     * onActivityResult checks it before forwarding.
     */
    MrnFragment mrnFragment;
    /**
     * Set in onCreateView; while it is null, onSearchComplete returns without producing a result.
     */
    private Uri uri;
    public static MrnContainerFragment newInstance(Bundle bundle) {
        MrnContainerFragment fragment = new MrnContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected View createContentView() {
        FrameLayout frameLayout = new FrameLayout(this.getContext());
        // addMrnFragment adds the child into R.id.fl_container, so this id must stay on the
        // content view for that transaction to find its container.
        frameLayout.setId(R.id.fl_container);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets; the same Bundle is later handed to
        // the child MrnFragment.
        uri = getArguments().getParcelable("mrn_arg");
        if (uri != null && TextUtils.equals(uri.getQueryParameter("scene"), "1") &&
                !TextUtils.isEmpty(uri.getQueryParameter("identifier"))) {
            // The observer is attached to this fragment's lifecycle registry, so it receives this
            // fragment's lifecycle events.
            mLifecycleRegistry.addObserver(new MRNSugSceneManager(getContext(), this, uri.getQueryParameter("identifier")));
        }
        Logger.log("MrnContainerFragment", "onCreateView uri = " + uri);
        return v;
    }

    protected int getContainerType() {
        return 0;
    }

    protected boolean shouldShowTitleBar() {
        return false;
    }

    protected boolean shouldRetainState() {
        return false;
    }

    @Override
    protected void addMrnFragment(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.addMrnFragment(root, savedInstanceState);
        mrnFragment = MrnFragment.newInstance(this.getArguments());
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction possibly not being restored.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, mrnFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mrnFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand. After onDestroyView the child reference is cleared and
        // the result is dropped.
        if (mrnFragment != null) {
            mrnFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSearchStart(Context context, Intent data) {

    }

    @Override
    public void onSearchCancelled(Context context, Intent data) {
        finishWithResult(null);
    }

    @Override
    public void onSearchComplete(Context context, Intent data) {
        if (uri == null) {
            return;
        }
        // Only the target "select_travel" produces a result here; any other target leaves the page
        // open.
        String target = uri.getQueryParameter("target");
        Logger.log("MrnContainerFragment", "onSearchComplete target = " + target + ", uri = " + uri);
        if ("select_travel".equals(target)) {
            Bundle extras = data.getExtras();
            POI start = null;
            POI dest = null;
            // Starts as an empty list, so the result bundle always carries a list, even when the
            // extras are missing or parsing fails.
            ArrayList<POI> via_pois= new ArrayList<POI>();
            if (extras != null) {
                String resultData = extras.getString("data");
                try {
                    // A null or empty string yields null from Gson. It is replaced with an empty
                    // object so every has() check is false and start and dest stay null.
                    JsonObject jsonObject = GsonUtil.getInstance().fromJson(resultData, JsonObject.class);
                    if (jsonObject == null) {
                        jsonObject = new JsonObject();
                    }
                    if (jsonObject.has("start")) {
                        JsonObject startObject = jsonObject.getAsJsonObject("start");
                        start = new POI(startObject).parseRoutingInfo(startObject);
                    }
                    if (jsonObject.has("dest")) {
                        JsonObject destObject = jsonObject.getAsJsonObject("dest");
                        dest = new POI(destObject).parseRoutingInfo(destObject);
                    }
                    if (jsonObject.has("via_pois")) {
                        JsonArray viaArray = jsonObject.getAsJsonArray("via_pois");
                        if (viaArray != null) {
                            for (int i = 0; i < viaArray.size(); i++) {
                                JsonObject viaObject = viaArray.get(i).getAsJsonObject();
                                // Each via entry is parsed the same way as start and dest, keeping
                                // the array order.
                                via_pois.add(new POI(viaObject).parseRoutingInfo(viaObject));
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            // Null start or dest values are still put under their keys, so the receiver must
            // handle a missing endpoint.
            Bundle bundle = new Bundle();
            bundle.putParcelable("start",start);
            bundle.putParcelable("dest",dest);
            bundle.putParcelableArrayList("via_pois",via_pois);
            finishWithResult(bundle);
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

}
