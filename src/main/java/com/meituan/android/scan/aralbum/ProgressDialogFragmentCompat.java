/*
 * Shows and dismisses one progress dialog fragment, found by the "progress" tag, in any
 * FragmentManager. show reuses an existing dialog under the tag and adds it only once. dismiss
 * closes it only while it is added. Both use state-loss-tolerant calls, so they can run after the
 * host has saved its state.
 */
package com.meituan.android.scan.aralbum;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.scan.R;

public class ProgressDialogFragmentCompat extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_progress_dialog, container, false);
    }

    public static void show(FragmentManager manager) {
        if(manager==null){
            return;
        }
        Fragment fragment = manager.findFragmentByTag("progress");
        // When the tag holds nothing, or holds a fragment that is not a dialog, a new progress
        // dialog is created.
        if (fragment == null || !(fragment instanceof DialogFragment)) {
            fragment = new ProgressDialogFragmentCompat();
        }

        // The isAdded check stops a second add when show is called twice in a row.
        if (!fragment.isAdded()) {
            manager.beginTransaction().add(fragment, "progress").commitAllowingStateLoss();
        }
    }

    public static void dismiss(FragmentManager manager) {
        if(manager==null){
            return;
        }
        Fragment fragment = manager.findFragmentByTag("progress");
        // Only an added dialog under the tag is dismissed; calling dismiss with no dialog showing
        // does nothing.
        if (fragment != null && fragment instanceof DialogFragment) {
            if (fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
