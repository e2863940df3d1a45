/*
 * Loads POI details through HttpManager2 and publishes the outcomes on LiveData fields that
 * observers read. loadPoiDetail fetches the detail and checks it with isValidResponse. It then
 * publishes it on detailLiveData and, if asked, fetches fronts and comments. When there is more
 * than one front, addFrontMarker loads the first front's small picture into a marker bitmap and
 * posts it on markerLiveData. requestDynamicMap calls the same detail endpoint but converts the
 * result to a CardResultBean, posting null on any failure. Every request is wrapped in an
 * HttpSubscriber carrying the lifecycle field, so requests made before setLifecycle pass a null
 * lifecycle.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CardResultBean;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontItem;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.squareup.picasso.BaseTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.SizeReadyCallback;

public class DynamicMapViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = DynamicMapViewModel.class.getCanonicalName();
    /**
     * Written with setValue only after a response passes isValidResponse; pairs the result with
     * the id the caller gave to loadPoiDetail.
     */
    public MutableLiveData<PoiDetailHolder> detailLiveData = new MutableLiveData<>();

    /**
     * Receives the network retCode when a detail request fails, or 1000 when a response fails
     * isValidResponse; written only when the caller passed showError true.
     */
    public MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();

    /**
     * Receives a FrontMarker only after its picture has loaded and its descriptor and poiId are
     * filled in.
     */
    public MutableLiveData<FrontMarker> markerLiveData = new MutableLiveData<>();

    /**
     * Handed out by getCardResult; carries null whenever requestDynamicMap gets an error or an
     * unusable response.
     */
    private final MutableLiveData<CardResultBean> cardResultLiveData = new MutableLiveData<>();

    /**
     * Passed into every HttpSubscriber this class creates; it stays null until setLifecycle is
     * called.
     */
    @SuppressLint("StaticFieldLeak")
    private Lifecycle lifecycle;

    public DynamicMapViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Overload that always requests fronts, since it passes getFronts as true.
     */
    public void loadPoiDetail(String poiId, int sourceType, boolean showError, String id, Location userLocation) {
        loadPoiDetail(poiId, sourceType, showError, id, true, userLocation);
    }

    /**
     * A response counts only with status 200, a non-null result and POI detail, and a non-empty
     * name and location; any miss sends handleResponse to the error branch.
     */
    private boolean isValidResponse(APIResponse<DynamicMapResult> response) {
        return response != null
                && response.status == 200
                && response.result != null
                && response.result.getPoiDetail() != null
                && !TextUtils.isEmpty(response.result.getPoiDetail().getName())
                && !TextUtils.isEmpty(response.result.getPoiDetail().getLocation());
    }

    public void loadPoiDetail(String poiId, int sourceType, boolean showError, String id, boolean getFronts, Location userLocation) {
        // With no user location these stay empty strings and are sent as such to getPoiDetail.
        String userLatitude = "";
        String userLongitude = "";
        if (userLocation != null) {
            userLatitude = String.valueOf(userLocation.getLatitude());
            userLongitude = String.valueOf(userLocation.getLongitude());
        }
        HttpManager2.getInstance().getPoiDetail(poiId, sourceType, userLatitude, userLongitude, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((APIResponse<DynamicMapResult>) o);
            }

            void handleResponse(APIResponse<DynamicMapResult> response) {
                if (isValidResponse(response)) {
                    // Uses setValue, which LiveData allows only on the main thread, while every
                    // other write in this class uses postValue.
                    detailLiveData.setValue(new PoiDetailHolder(response.result, id));
                    // The detail is already published at this point, so skipping fronts still
                    // delivers the POI.
                    if (!getFronts) {
                        return;
                    }
                    final DynamicMapResult result = response.result;
                    final String frontPoiId;
                    // Prefers mtId and falls back to id; with both empty no fronts request is
                    // made. For example, an empty mtId and an id of "123" give a frontPoiId of
                    // "123".
                    if (!TextUtils.isEmpty(result.getPoiDetail().getMtId())) {
                        frontPoiId = result.getPoiDetail().getMtId();
                    } else {
                        if (!TextUtils.isEmpty(result.getPoiDetail().getId())) {
                            frontPoiId = result.getPoiDetail().getId();
                        } else {
                            return;
                        }
                    }
                    HttpManager2.getInstance().getFrontAndComments(frontPoiId,
                            new HttpSubscriber(
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleFronts((APIResponse<FrontDetail>) o);
                                        }

                                        void handleFronts(APIResponse<FrontDetail> response) {
                                            // frontPoiId is passed along so the marker records
                                            // which POI it belongs to; addFrontMarker itself does
                                            // nothing for a null or single-front result.
                                            addFrontMarker(response.result, frontPoiId);
                                        }

                                        @Override
                                        public void onError(int retCode, String msg) {
                                            // A fronts failure is only logged and never reaches
                                            // errorCodeLiveData, so the already published detail
                                            // stands.
                                            Log.e(TAG, "getFrontAndComments: " + msg);
                                        }
                                    },
                                    lifecycle
                            )
                    );
                } else {
                    if (showError) {
                        // 1000 marks a response that arrived but failed isValidResponse, as
                        // opposed to a network retCode.
                        errorCodeLiveData.postValue(1000); // poi数据异常
                    }
                }
            }

            @Override
            public void onError(int retCode, String msg) {
                Log.e(TAG, retCode + " : " + msg);
                // The same showError flag gates network errors, so a silent load reports nothing
                // on any failure.
                if (showError) {
                    errorCodeLiveData.postValue(retCode);
                }
            }
        }, lifecycle));
    }

    /**
     * Acts only when hasMultipleFronts holds and uses the first front's small picture. The marker
     * is created at once, but descriptor and poiId are filled in and the marker posted only inside
     * onBitmapLoaded.
     */
    private void addFrontMarker(FrontDetail front, final String poiId) {
        if (hasMultipleFronts(front)) {
            String smallPicUrl = ((FrontItem) front.getFronts().get(0)).getSmallPicUrl();
            final FrontMarker marker = new FrontMarker();
            marker.front = front;
            BaseTarget target = new BaseTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The last argument is true when the front detail has at least one comment,
                    // which lets the marker view show the comment state.
                    BitmapDescriptor fromView = BitmapDescriptorFactory.fromView(BitmapUtils.createFrontMarkerView(getApplication(),
                            bitmap, R.drawable.unity_front_frame_red, R.drawable.unity_front_frame_tip,
                            (marker.front.getComments() != null && marker.front.getComments().size() > 0)));
                    marker.descriptor = BitmapDescriptorFactory.fromBitmap("guide_selecting", fromView.getBitmap());
                    marker.poiId = poiId;
                    markerLiveData.postValue(marker);
                }

                @Override
                public void getSize(SizeReadyCallback callback) {
                    super.getSize(callback);
                    // The target reports a square of 50 dp converted to pixels for the picture.
                    int sizePx = DensityUtils.dp2px(getApplication(), 50.0F);
                    callback.a(sizePx, sizePx);
                }
            };
            Picasso.k(getApplication())
                    .d(smallPicUrl)
                    .a(target);

        }
    }

    /**
     * True only for two or more fronts, so a single front produces no marker.
     */
    private boolean hasMultipleFronts(FrontDetail front) {
        return (front != null
                && front.getFronts() != null
                && front.getFronts().size() > 1);
    }


    /**
     * Delegates to the five-argument overload, so fronts are also fetched.
     */
    public void loadPoi(String poiId, int sourceType, boolean showError, String id, Location userLocation) {
        loadPoiDetail(poiId, sourceType, showError, id, userLocation);
    }

    public MutableLiveData<CardResultBean> getCardResult() {
        return cardResultLiveData;
    }

    /**
     * 路线页的动态底图卡片：同一个 POI 动态图层接口，结果按路线页的 CardResultBean 读出；失败时发 null
     */
    public void requestDynamicMap(String poiId, int stage, double latitude, double longitude) {
        // stage fills the sourceType slot of getPoiDetail; the coordinates go as String.valueOf,
        // so 39.9 is sent as "39.9".
        HttpManager2.getInstance().getPoiDetail(poiId, stage, String.valueOf(latitude), String.valueOf(longitude),
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        APIResponse<DynamicMapResult> response = (APIResponse<DynamicMapResult>) o;
                        // This check is looser than isValidResponse: a missing POI name or
                        // location still yields a card.
                        if (response == null || response.status != 200 || response.result == null) {
                            cardResultLiveData.postValue(null);
                            return;
                        }
                        // Converts through a Gson JSON tree, so only fields whose serialized names
                        // match CardResultBean are carried over and the rest keep their defaults.
                        Gson gson = new Gson();
                        cardResultLiveData.postValue(gson.fromJson(gson.toJsonTree(response.result), CardResultBean.class));
                    }

                    @Override
                    public void onError(int retCode, String msg) {
                        Log.e(TAG, retCode + " : " + msg);
                        cardResultLiveData.postValue(null);
                    }
                }, lifecycle));
    }

    /**
     * Built in addFrontMarker; front is set first, while descriptor and poiId are set only once
     * the picture is loaded.
     */
    public static class FrontMarker {
        public BitmapDescriptor descriptor;
        public FrontDetail front;
        public String poiId;
    }

    /**
     * Carries the id given to loadPoiDetail unchanged alongside the fetched result.
     */
    public static class PoiDetailHolder {
        public DynamicMapResult poiDetail;
        public String id;

        public PoiDetailHolder(DynamicMapResult poiDetail, String id) {
            this.poiDetail = poiDetail;
            this.id = id;
        }
    }
}
