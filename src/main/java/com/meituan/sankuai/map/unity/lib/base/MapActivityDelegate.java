/*
 * Abstract delegate bound to one BaseMapActivity: subclasses supply handlers for lifecycle,
 * permission results, camera changes, back, touch, activity results and location loading, while
 * the concrete methods pass intent, fragment, navigation, layout, string, map view and lifecycle
 * calls through to the stored activity. The activity is given in the constructor, so every
 * forwarding method acts on that activity's state.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public abstract class MapActivityDelegate{

	/**
	 * Activity that every forwarding method calls; set in the constructor.
	 */
	public BaseMapActivity mActivity;

	public MapActivityDelegate(BaseMapActivity activity) {
		mActivity = activity;
	}

	public abstract void onCreate(Bundle savedInstanceState);

	/**
	 * Optional hook with an empty default, unlike the other callbacks, which subclasses must
	 * implement.
	 */
	public void onSaveInstanceState(Bundle outState){

	}

	public abstract void initView();

	public abstract void initStatistic();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void onRequestPermissionsResult(int requestCode,
	                                                @NonNull String permissions[], @NonNull int[] grantResults);

	public abstract void onCameraChangeFinish(CameraPosition cameraPosition);

	public abstract void onBackPressed();

	public abstract void onTouch(MotionEvent event);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onLoadComplete(Location location);

	public Intent getIntent(){
		return  mActivity.getIntent();
	}

	public FragmentManager getSupportFragmentManager() {
		return mActivity.getSupportFragmentManager();
	}

	public void finish() {
		mActivity.finish();
	}

	public void setResult(int resultCode, Intent data) {
		mActivity.setResult(resultCode, data);
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void setContentView(int layoutResID) {
		mActivity.setContentView(layoutResID);
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	/**
	 * Hands the map view to the activity's own initMapView.
	 */
	public void initMapView(MapView mapView) {
		mActivity.initMapView(mapView);
	}

	/**
	 * The view type comes from the caller's target, e.g. TextView t = findViewById(id); a wrong
	 * type fails with ClassCastException at the assignment.
	 */
	public <T extends View> T findViewById(int id) {
		return mActivity.findViewById(id);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns the activity's lifecycle, so observers added through the delegate follow the
	 * activity.
	 */
	public Lifecycle getLifecycle() {
		return mActivity.getLifecycle();
	}
}
