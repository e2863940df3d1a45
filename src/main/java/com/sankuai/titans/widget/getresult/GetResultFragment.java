/*
 * Headless fragment that starts an activity for a result, keeps the request code and callback,
 * passes only the returned data intent to the callback when the codes match, and then removes
 * itself.
 */
package com.sankuai.titans.widget.getresult;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class GetResultFragment extends Fragment {

    private int mRequestCode = -1;
    private IGetResultCallback mCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode && mCallback != null) {
            mCallback.handleResult(data);
        }

        // Removal happens after every result, matching or not, as long as the fragment still has
        // an activity.
        if (getActivity() != null) {
            //移除fragment
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }


    public void startActivityGetResult(Intent intent, int requestCode, IGetResultCallback callback) {
        startActivityForResult(intent, requestCode);
        mRequestCode = requestCode;
        mCallback = callback;
    }

}
