/*
 * Loads paged generic results for a destination through HttpManager2 and exposes every outcome
 * through one lazily created LiveData. fetchResults sends the current page number, and its
 * callback posts the response, null, or a new response whose status is 407. The page counter moves
 * forward only after a valid response, so callers observe getResultLiveData and can read getPage
 * to follow progress.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.GenericResultItem;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

public class GenericResultViewModel extends AndroidViewModel {
    /**
     * Page sent with the next request: it starts at 0, a reset sets it to 1, and each valid
     * response adds one.
     */
    private int page;
    private MutableLiveData<APIResponse<GenericResultItem>> resultLiveData;

    public GenericResultViewModel(@NonNull Application application) {
        super(application);
        page = 0;
    }

    /**
     * Created on first use here or in postResult, so observers and posted values always share the
     * same instance whichever runs first.
     */
    public MutableLiveData<APIResponse<GenericResultItem>> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public void postResult(APIResponse<GenericResultItem> result) {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        resultLiveData.postValue(result);
    }

    /**
     * Example: a reset call sends "1"; a valid reply makes page 2, so the next non-reset call
     * sends "2".
     */
    public void fetchResults(boolean reset, String destUid, String query, String qt, String poiList, Lifecycle lifecycle) {
        if (reset) {
            page = 1;
        }
        HttpManager2.getInstance().fetchGenericResults(destUid, 0, query, false, qt, page + "", poiList, "SORT_WRIGHT", "CHUXING", false, new HttpSubscriber(new ResponseCallback<APIResponse<GenericResultItem>>() {
            @Override
            public void onSuccess(APIResponse<GenericResultItem> result) {
                // A null response or a null payload posts null and leaves page unchanged, so the
                // next call asks for the same page again.
                if (result == null || result.result == null) {
                    //invalid result
                    postResult(null);
                } else {
                    //valid result
                    postResult(result);
                    page++;
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only status is set, which lets observers tell a request error apart from the
                // null posted for an empty reply.
                APIResponse<GenericResultItem> apiResponse = new APIResponse<>();
                apiResponse.status = 407;
                postResult(apiResponse);
            }
        }, lifecycle));
    }

    public int getPage() {
        return page;
    }
}
