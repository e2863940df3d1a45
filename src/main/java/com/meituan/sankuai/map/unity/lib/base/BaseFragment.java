/*
 * Fragment base that keeps its own LifecycleRegistry in step with the fragment callbacks and
 * records the last callback in currentEventState, plus permission helpers that work through the
 * host activity. The registry is created in onCreate, so getLifecycle returns null before then;
 * each later callback calls super first and then marks the matching state: onStart STARTED,
 * onResume RESUMED, onPause STARTED, onStop CREATED, onDestroy DESTROYED.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements LifecycleOwner {

    protected LifecycleRegistry mLifecycleRegistry;
    /**
     * Last lifecycle callback seen; it starts as ON_CREATE and is updated after each super call,
     * so subclasses can tell foreground from background.
     */
    protected Lifecycle.Event currentEventState = Lifecycle.Event.ON_CREATE;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        currentEventState = Lifecycle.Event.ON_CREATE;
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
        // Pause and stop move the registry back to STARTED and CREATED respectively.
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

    protected boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            // There is no API-level shortcut as in the activity version, and getContext() must be
            // non-null, so call this only while attached.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermission(String[] permission, int requestCode) {
        String[] realReqPermissions = getDeniedPermissions(permission);
        if (realReqPermissions != null && realReqPermissions.length > 0) {
            // The request goes through the host activity, so the result arrives in the activity's
            // onRequestPermissionsResult, not the fragment's; the cast needs the context to be an
            // Activity.
            ActivityCompat.requestPermissions((Activity) getContext(), realReqPermissions, requestCode);
        }
    }

    protected String[] getDeniedPermissions(String[] permissions) {
        List<String> deniedList = new ArrayList<String>();
        for (String permission : permissions) {
            // Same rule as the activity: not granted, or a rationale requested; the result is an
            // empty array when nothing matches.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList.toArray(new String[0]);
    }

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return mLifecycleRegistry;
	}
}
