/*
 * Fetches a resource activity's info and task list and submits task completions through the shared
 * HttpManager, then publishes the results to LiveData fields that a screen observes. Each request
 * wraps an ApiCallback in an HttpSubscriber bound to the lifecycle given by setLifecycle, so
 * setLifecycle should run first; a request made before it passes null. Only responses that pass
 * isResponseValid are published, and they go out with postValue, which hands them to the main
 * thread. When either fetch fails, nothing is posted, while commit failures are reported on
 * commitStatusData. buildRiskFormJson separately builds a JSON string of user and device
 * identifiers.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.sniffer.util.GsonUtil;
import com.meituan.android.singleton.FingerprintSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceCommitTaskBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceInfoBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceRiskFormBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceTaskInfoBean;
import com.meituan.sankuai.map.unity.lib.network.callback.ApiCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.utils.DeviceInfoHelper;

import java.util.List;

/**
 * 四轨资源活动的 ViewModel
 */
public class OperationResourceViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = OperationResourceViewModel.class.getCanonicalName();
    private @SuppressLint("StaticFieldLeak") Lifecycle lifecycle;
    //4轨信息
    public MutableLiveData<ResourceInfoBean> resourceInfoData = new MutableLiveData<>();
    //任务列表信息
    public MutableLiveData<List<ResourceTaskInfoBean>> taskListData = new MutableLiveData<>();
    //发送任务结果信息
    public MutableLiveData<ResourceCommitTaskBean> commitTaskData = new MutableLiveData<>();
    //发送 commit 任务结果
    public MutableLiveData<Integer> commitStatusData = new MutableLiveData<>();


    public OperationResourceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Stores the lifecycle that each HttpSubscriber created afterwards receives; a request already
     * sent keeps the lifecycle it was built with.
     */
    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * A response counts as usable only when it exists, has status 200 and has a non-null result,
     * so any other status is handled as a failure even if it carries a result.
     */
    private boolean isResponseValid(APIResponse response) {
        return response != null && response.status == 200 && response.result != null;
    }

    /**
     * 获取四轨活动信息
     */
    public void fetchResourceInfo(String sourceType, String busType, String poiId, String activityId, String cityId) {
        // A valid response posts its result to resourceInfoData, while an invalid response or an
        // error posts nothing, so observers keep the last value and get no failure signal.
        HttpManager.getInstance().fetchResourceInfo(
                sourceType,
                busType,
                poiId, activityId, cityId,
                getApiKey(),
                new HttpSubscriber(new ApiCallback() {
                    @SuppressWarnings("unchecked")
                    public void handleResourceInfo(APIResponse<ResourceInfoBean> o) {
                        if (isResponseValid(o)) {
                            resourceInfoData.postValue(o.result);
                        }
                    }

                    // The subscriber delivers an untyped object, and this casts it to a raw
                    // APIResponse before the typed handler reads result, so any other object type
                    // would throw a ClassCastException here.
                    @Override
                    public void onSuccess(Object o) {
                        handleResourceInfo((APIResponse) o);
                    }

                    @Override
                    public void onError(int code, String errorRes) {
                    }
                }, lifecycle)
        );
    }

    /**
     * Follows the same flow as fetchResourceInfo but feeds taskListData; invalid responses and
     * errors leave it unchanged.
     */
    public void fetchTaskList(String type, String activityId, String dynamicKey) {
        HttpManager.getInstance().fetchTaskList(type, activityId,
                getApiKey(),
                dynamicKey,
                new HttpSubscriber(new ApiCallback() {
                    @SuppressWarnings("unchecked")
                    public void handleTaskList(APIResponse<List<ResourceTaskInfoBean>> o) {
                        if (isResponseValid(o)) {
                            taskListData.postValue(o.result);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleTaskList((APIResponse) o);
                    }

                    @Override
                    public void onError(int code, String errorRes) {
                    }
                }, lifecycle)
        );
    }

    /**
     * 发送提交任务请求
     */
    public void commitTask(String type, String busType, String taskId, String activityId,
                           String dynamicKey) {
        // Reports on two channels: a valid response goes to commitTaskData, and anything else goes
        // to commitStatusData, as -1 for an unusable response or as the code passed to onError.
        HttpManager.getInstance().commitTask(type,
                busType,
                taskId, activityId,
                dynamicKey,
                getApiKey(),
                new HttpSubscriber(new ApiCallback() {

                    @SuppressWarnings("unchecked")
                    public void handleCommitTask(APIResponse<ResourceCommitTaskBean> o) {
                        if (isResponseValid(o)) {
                            // Stamps the requested taskId onto the result so observers of
                            // commitTaskData can tell which committed task the reply belongs to.
                            o.result.setTaskId(taskId);
                            // postValue runs on the main thread later, so if two commits complete
                            // before it runs, observers receive only the later result.
                            commitTaskData.postValue(o.result);
                        } else {
                            commitStatusData.postValue(-1);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleCommitTask((APIResponse) o);
                    }

                    @Override
                    public void onError(int code, String errorRes) {
                        commitStatusData.postValue(code);
                    }

                }, lifecycle)
        );
    }

    /**
     * 构造risk form
     */
    public String buildRiskFormJson(Context context) {
        // A null context gives an empty string instead of JSON.
        if (context == null) {
            return "";
        }
        ResourceRiskFormBean riskFormBean = new ResourceRiskFormBean();
        // Prefixing an empty string converts the user id to text for the bean's string field.
        String userid = "" + UserCenter.getInstance(context.getApplicationContext()).getUserId();
        riskFormBean.setUserid(userid);
        riskFormBean.setUuid(DeviceInfoHelper.getInstance().getUuid(context));
        // The partner, platform, version and app values are fixed literals, the same on every
        // call; only userid, uuid and fingerprint depend on the user and the device.
        riskFormBean.setPartner("198");
        riskFormBean.setPlatform("4");
        riskFormBean.setFingerprint(FingerprintSingleton.getInstance().fingerprint());
        riskFormBean.setVersion("v1");
        riskFormBean.setApp("0");
        return GsonUtil.getGson().toJson(riskFormBean).toString();
    }

    /**
     * Uses MockLocationConstants.SEARCH_KEY when it is non-empty and otherwise a fixed literal;
     * all three requests in this class send this value.
     */
    private String getApiKey() {
        return !TextUtils.isEmpty(MockLocationConstants.SEARCH_KEY)
                ? MockLocationConstants.SEARCH_KEY : "YOUR_SEARCH_KEY";
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
