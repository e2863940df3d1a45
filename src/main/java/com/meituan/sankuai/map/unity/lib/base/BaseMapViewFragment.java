/*
 * Fragment that takes the map view from a hosting MainRouteActivity rather than creating one, and
 * tracks its own lifecycle the same way as BaseFragment. onAttach stores the host, onCreateView
 * reads the activity's texture map view, its map and the global map show type, then returns
 * Fragment's default view. isInBackground reports whether the last callback was pause, stop or
 * destroy.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.common.MapTypeConfig;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;

public class BaseMapViewFragment extends Fragment implements LifecycleOwner {
	protected LifecycleRegistry mLifecycleRegistry;
	protected Lifecycle.Event currentEventState = Lifecycle.Event.ON_CREATE;
	/**
	 * Set in onAttach only when the host is a MainRouteActivity; otherwise it stays null.
	 */
	public MainRouteActivity mActivity;
	public MapView mMapView;
	protected MTMap mMTMap;
	/**
	 * Copied from MapTypeConfig.mapShowType when a map view exists; -1 means it was never copied.
	 */
	protected int mMapShowType = -1;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getActivity() != null && getActivity() instanceof MainRouteActivity) {
			mActivity = ((MainRouteActivity) getActivity());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLifecycleRegistry = new LifecycleRegistry(this);
		mLifecycleRegistry.markState(Lifecycle.State.CREATED);
		currentEventState = Lifecycle.Event.ON_CREATE;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The map view belongs to the activity and is shared with this fragment; mMTMap and
		// mMapShowType keep their defaults when the activity has no map view.
		mMapView = mActivity.getTextureMapView();
		if (mMapView != null) {
			mMTMap = mMapView.getMap();
			mMapShowType = MapTypeConfig.mapShowType;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		mLifecycleRegistry.markState(Lifecycle.State.STARTED);
		currentEventState = Lifecycle.Event.ON_START;
	}

	@Override
	public void onResume() {
		super.onResume();
		mLifecycleRegistry.markState(Lifecycle.State.RESUMED);
		currentEventState = Lifecycle.Event.ON_RESUME;
	}

	@Override
	public void onPause() {
		super.onPause();
		mLifecycleRegistry.markState(Lifecycle.State.STARTED);
		currentEventState = Lifecycle.Event.ON_PAUSE;
	}

	@Override
	public void onStop() {
		super.onStop();
		mLifecycleRegistry.markState(Lifecycle.State.CREATED);
		currentEventState = Lifecycle.Event.ON_STOP;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
		currentEventState = Lifecycle.Event.ON_DESTROY;
	}

	/**
	 * True after ON_PAUSE, ON_STOP or ON_DESTROY and false after ON_CREATE, ON_START or ON_RESUME;
	 * for example, it is true between onPause and the next onResume.
	 */
	public boolean isInBackground() {
		return (currentEventState == Lifecycle.Event.ON_PAUSE
				|| currentEventState == Lifecycle.Event.ON_STOP
				|| currentEventState == Lifecycle.Event.ON_DESTROY);
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return mLifecycleRegistry;
	}
}
