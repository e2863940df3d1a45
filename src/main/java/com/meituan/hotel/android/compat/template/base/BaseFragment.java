package com.meituan.hotel.android.compat.template.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment of the compat templates: records how far the fragment has come in its lifecycle,
 * so the list templates can ignore calls once it is destroyed.
 */
public class BaseFragment extends Fragment {

    /**
     * The states in the order a fragment passes through them.
     */
    public enum LifecycleState {
        INIT, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
    }

    protected LifecycleState lifecycleState = LifecycleState.INIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleState = LifecycleState.CREATE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleState = LifecycleState.CREATE_VIEW;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleState = LifecycleState.START;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = LifecycleState.RESUME;
    }

    @Override
    public void onPause() {
        lifecycleState = LifecycleState.PAUSE;
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleState = LifecycleState.STOP;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleState = LifecycleState.DESTROY_VIEW;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleState = LifecycleState.DESTROY;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleState = LifecycleState.DETACH;
        super.onDetach();
    }
}
