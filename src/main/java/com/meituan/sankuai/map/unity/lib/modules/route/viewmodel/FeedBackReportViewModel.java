/*
 * Turns a route feedback report into a nested parameter map, submits it and exposes the outcome
 * through a single LiveData. report first merges the two naming schemes of ReportParam, copies the
 * values into a ReportData and calls submitReport. submitReport fills the user, app, start, end,
 * line, issue and image sections and picks the API client by whether both endpoints are in China.
 * Observers get the response only when its status is 200, and null on any other status or error.
 * isErrorForPoi and buildPdcUrl are separate helpers: one decides whether a point error can be
 * passed on, and the other builds the address that passes it on.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.FeedbackResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackReportViewModel extends AndroidViewModel {

    /**
     * Created lazily by getResult or postResult, whichever runs first.
     */
    private MutableLiveData<FeedbackResponse> resultLiveData;

    public FeedBackReportViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * postValue lets the network callbacks deliver from any thread.
     */
    private void postResult(FeedbackResponse result) {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        resultLiveData.postValue(result);
    }

    public LiveData<FeedbackResponse> getResult() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public void submitReport(ReportData reportData, Lifecycle lifecycle) {
        // A missing POI leaves its flag true, so only a known endpoint outside China switches to
        // the other API client.
        boolean startInChina = true, endInChina = true;

        if (reportData.startPoi != null) {
            startInChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(reportData.startPoi.getLocation()));
        }
        if (reportData.endPoi != null) {
            endInChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(reportData.endPoi.getLocation()));
        }
        // Every section object is sent even when it stays empty, for example startInfo when there
        // is no start POI.
        JSONObject jsonObject = new JSONObject();
        JSONObject userInfoJson = new JSONObject();
        JSONObject appInfoJson = new JSONObject();
        JSONObject startInfoJson = new JSONObject();
        JSONObject endJson = new JSONObject();
        JSONObject lineInfoJson = new JSONObject();
        JSONObject issueDetailsJson = new JSONObject();
        JSONArray imgsJson = new JSONArray();

        HashMap<String, Object> parameters = new HashMap<>();

        // A JSONException stops filling at the failing put, but the request below still goes out
        // with whatever had been added by then.
        try {
            //用户信息
            userInfoJson.put("uuid", AppInfoProvider.getInstance().getUuid(getApplication()));
            userInfoJson.put("userid", UserCenter.getInstance(getApplication()).getUserId());
            // With org.json, putting a null value removes the key, so an absent phone number or
            // any other null field is simply missing from its section.
            userInfoJson.put("tel", reportData.tel);

            //App信息
            appInfoJson.put("os", "Android");
            appInfoJson.put("osVersion", Build.VERSION.RELEASE);
            appInfoJson.put("branch", Build.MODEL);
            appInfoJson.put("appVersion", Constants.getAppVersionName(getApplication()));
            appInfoJson.put("mapType", reportData.mapType);

            //起点信息
            if (reportData.startPoi != null) {
                startInfoJson.put("name", reportData.startPoi.getName());
                startInfoJson.put("latLng", reportData.startPoi.getLocation());
                startInfoJson.put("source", reportData.startPoi.getPoiType());

                startInfoJson.put("poiid", reportData.startPoi.getPoiId());
                startInfoJson.put("pdcId",  reportData.startPoi.getMeituanId());
                startInfoJson.put("errorSource", reportData.startPoi.getPoiFromType());

            }


            //终点信息
            if (reportData.endPoi != null) {
                endJson.put("name", reportData.endPoi.getName());
                endJson.put("latLng", reportData.endPoi.getLocation());
                endJson.put("source", reportData.endPoi.getPoiType());
                endJson.put("poiid", reportData.endPoi.getPoiId());
                endJson.put("pdcId",  reportData.endPoi.getMeituanId());
                endJson.put("errorSource", reportData.endPoi.getPoiFromType());
            }

            //线路信息
            lineInfoJson.put("source", reportData.lineSource);

            // The line is sent as its toString text, not as a nested structure.
            lineInfoJson.put("lineInfo", reportData.lineInfo == null ? null : reportData.lineInfo.toString());

            //报错详情
            issueDetailsJson.put("detail", reportData.detail);
            issueDetailsJson.put("selectLatlng", reportData.selectLatlng);
            issueDetailsJson.put("selectAddress", reportData.selectAddress);
            issueDetailsJson.put("updateName", reportData.updateName);
            issueDetailsJson.put("category", reportData.category);


            //整理参数
            parameters.put("travelType", reportData.travelType);
            parameters.put("issueType", reportData.issueType);
            parameters.put("userInfo", userInfoJson);
            parameters.put("appInfo", appInfoJson);
            parameters.put("startInfo", startInfoJson);
            parameters.put("endInfo", endJson);
            parameters.put("lineInfo", lineInfoJson);
            parameters.put("lineIndex", reportData.lineIndex);
            parameters.put("issueDetails", issueDetailsJson);
            parameters.put("token",  UserCenter.getInstance(getApplication()).getToken());


            //图片
            if (reportData.imgList != null) {
                for (String img : reportData.imgList) {
                    imgsJson.put(img);
                }
            }
            parameters.put("imgList", imgsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getInstance receives true when either known endpoint lies outside China, and the
        // subscriber is bound to the caller's lifecycle.
        ApiClient.getInstance(!startInChina || !endInChina).submitFeedback(parameters, new HttpSubscriber<>(new ResponseCallback<FeedbackResponse>() {
            @Override
            public void onSuccess(FeedbackResponse data) {
                handleResponse(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are dropped, so observers see only null.
                postResult((FeedbackResponse) null);
            }

            public void handleResponse(FeedbackResponse result) {
                // A null body or any status other than 200 is reported as null, the same as a
                // network error.
                if (result == null || result.status != 200) {
                    postResult((FeedbackResponse) null);
                    return;
                }
                postResult(result);
            }
        }, lifecycle));
    }

    /**
     * 判断是否是点错误（目前规则是有pdcId才受理）
     */
    public boolean isErrorForPoi(String error, POI errorPoi) {
        // Returns true only when all three conditions hold: the POI is present, the error text
        // equals the endpoint-error string resource, and getMeituanId is not empty, not "0" and
        // not the text "null".
        if (errorPoi == null) {
            return false;
        }
        if (!getApplication().getString(R.string.route_feedback_endpoint_error).equals(error)) {
          return false;
        }

        // An id of "12" passes, while "0" returns false even though the string is not empty.
        return !TextUtils.isEmpty(errorPoi.getMeituanId()) && !"0".equals(errorPoi.getMeituanId()) && !"null".equals(errorPoi.getMeituanId());
    }

    /**
     *  创建前往PDC的地址
     */
    public String buildPdcUrl(POI poi){
        // A null POI yields null instead of an address.
        if (poi == null) {
            return null;
        }
        StringBuilder pdcTargetUrlSb_Explosed = new StringBuilder();
        StringBuilder pdcTargetUrlSb = new StringBuilder();
        // The inner web address carries the POI's getMeituanId value as shopId, plus a fixed mark
        // value.
        pdcTargetUrlSb.append("https://pdc.shop.example/shop-update")
                .append("?").append("shopId=").append(poi.getMeituanId()).append("&")
                .append("mark=").append("mt-map");

        pdcTargetUrlSb_Explosed.append("appscheme://www.app.example/web?url=");

        try {
            // The whole inner address, query included, is percent-encoded so it travels as a
            // single url parameter of the outer app-scheme link; every Java platform supports
            // UTF-8, so the catch is not expected to run.
            pdcTargetUrlSb_Explosed.append(URLEncoder.encode(pdcTargetUrlSb.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pdcTargetUrlSb_Explosed.toString();
    }


    /**
     * The route page's report: sent through submitReport with its values in the report's slots.
     */
    public void report(ReportParam param, Lifecycle lifecycle) {
        // merge must run first so that fields set only under the transit screen's names reach the
        // report.
        param.merge();
        ReportData reportData = new ReportData();
        // routeType maps to travelType, routeNo to lineIndex and feedbackIndex to issueType;
        // selectAddress and updateName are never set here, so they stay null and are left out of
        // issueDetails.
        reportData.travelType = param.routeType;
        reportData.lineIndex = param.routeNo;
        reportData.issueType = param.feedbackIndex;
        reportData.startPoi = param.startPoi;
        reportData.endPoi = param.endPoi;
        reportData.lineSource = param.routeData;
        reportData.lineInfo = param.selectedRoute;
        reportData.detail = param.remark;
        reportData.category = param.type;
        reportData.mapType = param.renderType;
        reportData.imgList = param.imageUrls;
        reportData.selectLatlng = param.pickLocation;
        reportData.tel = param.phone;
        submitReport(reportData, lifecycle);
    }

    /**
     * One screen fills the first group of fields and the transit detail screen fills the second;
     * merge folds the second group into the first.
     */
    public static class ReportParam {
        public int routeType;
        public int routeNo;
        public int feedbackIndex;
        public POI startPoi;
        public POI endPoi;
        public String routeData;
        public Object selectedRoute;
        public String remark;
        public String type;
        public String renderType;
        public List<String> imageUrls;
        public String pickLocation;
        /** The route page's contact phone: its feedback dialog's fourth value, sent as tel. */
        public String routeTypeName;
        public String feedbackKey;
        /*
         * The transit detail screen fills the same report under these names.
         */
        public int routeIndex;
        public int feedbackTypeIndex;
        public String source;
        public Object routeList;
        public String message;
        public String phone;
        public String mapName;
        public String category;

        /**
         * Each first-group field keeps its own value unless it is still 0 or null, in which case
         * it takes its counterpart: routeNo 0 with routeIndex 2 becomes 2. Because 0 counts as
         * unset, a real value of 0 is replaced too, so feedbackIndex 0 with feedbackTypeIndex 3
         * becomes 3.
         */
        void merge() {
            if (routeNo == 0) routeNo = routeIndex;
            if (feedbackIndex == 0) feedbackIndex = feedbackTypeIndex;
            if (routeData == null) routeData = source;
            if (selectedRoute == null) selectedRoute = routeList;
            if (remark == null) remark = message;
            if (renderType == null) renderType = mapName;
            if (type == null) type = category;
            if (phone == null) phone = routeTypeName;
        }
    }

    /**
     * Matches the submitted request field for field: travelType, issueType and lineIndex go in at
     * the top level, and every other field goes into its own section.
     */
    public static class ReportData {
        public int travelType;
        public int issueType;
        public String tel;
        public String mapType;
        public String detail;
        public String selectLatlng;
        public String selectAddress;
        public String updateName;
        public String category;
        public int lineIndex;
        public String lineSource;
        public Object lineInfo;
        public List<String> imgList;

        public POI startPoi;
        public POI endPoi;
    }
}
