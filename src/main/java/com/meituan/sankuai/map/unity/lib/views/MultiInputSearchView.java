/*
 * Drives a two-field route search bar, with a start field and an end field, each a
 * SingleInputSearchView whose view tag holds the SearchParamModel that the rest of the class
 * treats as that field's data. resolveIntent fills both models from URI query parameters, using
 * plain keys for the start and "extra_"-prefixed keys for the end, and chooses which field gets
 * the keyword selection. From then on, focus listeners record which field last gained focus, and
 * updateView writes a picked POI into that field's tag. It then either reports onRouteReady, when
 * both fields have a name and valid coordinates, or moves focus to the other field. The switch
 * icon slides the two fields past each other and swaps their tags and text when the animation
 * stops, and events from either field are forwarded to a single OnMultiInputStateChangedListener.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.CommonConfig;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.statistics.AnalyticsReporter;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.HashMap;

/**
 * resolveIntent must run with a non-null URI before updateView, the LatLng getters,
 * updateMyLocation or a switch tap, because those read the fields' tags as SearchParamModel and
 * use their fields directly.
 */
@Keep
public class MultiInputSearchView extends ConstraintLayout {

    /*
        第一个输入框（起点）是否处于焦点状态
     */
    private boolean mFirstInputViewFocus = false;

    /*
        退回到输入状态的时候，光标的位置；
     */
    private int selectionIndex = 0;

    private SingleInputSearchView mOriginInputView;

    private SingleInputSearchView mDestinationInputView;

    /**
     * These two objects become the fields' tags in resolveIntent, so updateTag and
     * updateMyLocation mutate them in place; after a swap, the origin field's tag is mEndParam and
     * the destination's is mStartParam.
     */
    private SearchParamModel mStartParam = new SearchParamModel();

    private SearchParamModel mEndParam = new SearchParamModel();

    private OnMultiInputStateChangedListener mOnMultiInputStateChangedListener;

    /**
     * Vertical distance between the tops of the two fields, measured after layout; it stays 0
     * until the posted runnable runs, so a switch tap before then animates no movement.
     */
    private int mTranslateYForExchange;

    /**
     * Both analytics keys stay empty until resolveIntent stores the caller's values.
     */
    private String pageInfoKey = "";

    private String mapSource = "";

    /**
     * One instance is registered on both fields, so forwarded events carry nothing that tells
     * which field raised them; note the renamed mapping, for example text changes arrive as
     * onPoiSelected and submitted text as onTextChanged.
     */
    private SingleInputSearchView.SingleInputListener mOnSingleInputStateChanged = new SingleInputSearchView.SingleInputListener() {
        @Override
        public void onInputTextChanged(String title, String subTitle) {
            if (mOnMultiInputStateChangedListener != null) {
                mOnMultiInputStateChangedListener.onPoiSelected(title, subTitle);
            }
        }

        @Override
        public void onTextSubmitted(String text) {
            if (mOnMultiInputStateChangedListener != null) {
                mOnMultiInputStateChangedListener.onTextChanged(text);
            }
        }

        @Override
        public void onInputCleared() {
            if (mOnMultiInputStateChangedListener != null) {
                mOnMultiInputStateChangedListener.onInputCleared();
            }
        }

        @Override
        public void onEnterPressed() {
            if (mOnMultiInputStateChangedListener != null) {
                mOnMultiInputStateChangedListener.onStateReset();
            }
        }

        /**
         * 当关键词被选中
         * @param focusView
         */
        @Override
        public void onKeywordSelected(EditText focusView) {
            if (mOnMultiInputStateChangedListener != null) {
                mOnMultiInputStateChangedListener.onEditFocused(focusView);
            }
        }
    };

    /**
     * The children inflated here are looked up in onFinishInflate, which runs after this view's
     * own XML inflation finishes.
     */
    public MultiInputSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_multi_input_search, this);
    }

    /**
     * focusWhere 1 selects the origin keyword and 2 the destination; any other value selects
     * neither. A null URI returns before any tag is set.
     */
    public void resolveIntent(Uri uri, final int focusWhere, String pageInfoKey, String mapSource, final boolean mNeedAutoFillMyLocation) {
        if (uri == null) {
            return;
        }
        // If either coordinate is missing, both stay unchanged. If the latitude parses but the
        // longitude does not, only the latitude is updated, and the exception is printed while
        // parsing goes on.
        try {
            String lat = uri.getQueryParameter("latitude");
            String lng = uri.getQueryParameter("longitude");
            if (lat != null && lng != null) {
                mStartParam.latitude = Double.parseDouble(lat);
                mStartParam.longitude = Double.parseDouble(lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Absent parameters come back as null and overwrite these fields, as does a missing name.
        mStartParam.name = uri.getQueryParameter("name");
        mStartParam.address = uri.getQueryParameter("address");
        mStartParam.meituanId = uri.getQueryParameter("meituan_id");
        mStartParam.poiId = uri.getQueryParameter("poi_id");
        mStartParam.poiType = uri.getQueryParameter("poi_type");
        mStartParam.poiFromType = uri.getQueryParameter("poi_from_type");

        // Both a missing and an empty placeholder fall back to the localized start-point string.
        String startPlaceHolder = uri.getQueryParameter("placeholder");
        if (TextUtils.isEmpty(startPlaceHolder)) {
            startPlaceHolder = getResources().getString(R.string.input_start_point);
        }

        mStartParam.placeholder = startPlaceHolder;
        this.pageInfoKey = pageInfoKey;
        this.mapSource = mapSource;
        try {
            String elat = uri.getQueryParameter("extra_latitude");
            String elng = uri.getQueryParameter("extra_longitude");
            if (elat != null && elng != null) {
                mEndParam.latitude = Double.parseDouble(elat);
                mEndParam.longitude = Double.parseDouble(elng);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mEndParam.name = uri.getQueryParameter("extra_name");
        mEndParam.address = uri.getQueryParameter("extra_address");
        mEndParam.meituanId = uri.getQueryParameter("extra_meituan_id");
        mEndParam.poiId = uri.getQueryParameter("extra_poi_id");
        mEndParam.poiType = uri.getQueryParameter("extra_poi_type");
        mEndParam.poiFromType = uri.getQueryParameter("extra_poi_from_type");

        String endPlaceHolder = uri.getQueryParameter("extra_placeholder");
        if (TextUtils.isEmpty(endPlaceHolder)) {
            endPlaceHolder = getResources().getString(R.string.input_end_point);
        }

        int focusIndex = focusWhere;
        // Both names are checked only after both models are parsed. Example: a URI with neither
        // "name" nor "extra_name" and auto-fill off forces focusIndex to 1, whatever focusWhere
        // was.
        if (TextUtils.isEmpty(mStartParam.name) && TextUtils.isEmpty(mEndParam.name)) {
            if (mNeedAutoFillMyLocation) {
                // Only the name is set here; coordinates keep whatever was parsed until
                // updateMyLocation fills them for a field named this way.
                mStartParam.name = getContext().getString(R.string.my_location);
            } else {
                // 起终点名称都为空且不自动填充我的位置时，焦点切到起点输入框
                focusIndex = 1;
            }
        }
        mEndParam.placeholder = endPlaceHolder;

        // setSearchParam updates what the field shows, while setTag installs the model that every
        // other method reads.
        mOriginInputView.setSearchParam(mStartParam);
        mDestinationInputView.setSearchParam(mEndParam);
        mOriginInputView.setTag(mStartParam);
        mDestinationInputView.setTag(mEndParam);
        if (focusIndex == 1) {
            mOriginInputView.setKeyWodSelected();
        } else if (focusIndex == 2) {
            mDestinationInputView.setKeyWodSelected();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mOriginInputView = (SingleInputSearchView) findViewById(R.id.start_location);
        mDestinationInputView = (SingleInputSearchView) findViewById(R.id.end_location);

        // Deferred with post so getTop returns laid-out positions. Example: origin top 0 and
        // destination top 120 give 120, so the origin slides down 120 px while the destination
        // slides up 120 px.
        post(new Runnable() {
            @Override
            public void run() {
                mTranslateYForExchange = mDestinationInputView.getTop() - mOriginInputView.getTop();
            }
        });

        findViewById(R.id.switch_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFirstInputViewFocus) {
                    selectionIndex = mOriginInputView.getEditText().getSelectionEnd();
                } else {
                    selectionIndex = mDestinationInputView.getEditText().getSelectionEnd();
                }

                exchange();

                HashMap<String, Object> map = new HashMap<>();
                map.put("mapsource", mapSource);
                // The home-page parameter is added only for the "mthome" source, and only when one
                // is stored.
                if (TextUtils.equals(mapSource, "mthome") && !TextUtils.isEmpty(CommonConfig.homePageParam)) {
                    map.put(PageTracker2.KEY_HOME_PAGE_PARAM, CommonConfig.homePageParam);
                }
                AnalyticsReporter.reportClick(pageInfoKey, "b_ditu_gb19xmf6_mc", map);
            }
        });

        mOriginInputView.setPointType("start");
        mDestinationInputView.setPointType("end");
        mOriginInputView.setOnSingleInputStateChanged(mOnSingleInputStateChanged);
        mDestinationInputView.setOnSingleInputStateChanged(mOnSingleInputStateChanged);
        // Losing focus never clears the flag, so focus leaving both fields keeps the last value.
        mOriginInputView.setSingleInputEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFirstInputViewFocus = true;
                    AnalyticsReporter.reportInputFocus(pageInfoKey, mapSource, "start");
                }
            }
        });

        mDestinationInputView.setSingleInputEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFirstInputViewFocus = false;
                    AnalyticsReporter.reportInputFocus(pageInfoKey, mapSource, "end");
                }
            }
        });
    }

    /**
     * Writes the POI into the focused field, unless its coordinates match the other field's, in
     * which case a toast is shown and nothing changes.
     */
    public void updateView(POI poi) {
        if (mFirstInputViewFocus) {
            if (isSamePoiPoint(poi, mDestinationInputView)) {
                return;
            }
            updateTag(mOriginInputView, poi);
        } else {
            if (isSamePoiPoint(poi, mOriginInputView)) {
                return;

            }

            updateTag(mDestinationInputView, poi);
        }
    }

    /**
     * @return 如果起终点一致 返回true 否则返回false
     */
    private boolean isSamePoiPoint(POI poi, View input) {
        SearchParamModel param = getSearchParam(input);
        if (null != param && null != poi) {
            LatLng ll = MapUtils.strToLatlng(poi.getLocation());
            if (null == ll) {
                return false;
            }
            if (Math.abs(param.latitude - ll.latitude) < 0.0000001 &&
                    Math.abs(param.longitude - ll.longitude) < 0.0000001) {
                ToastUtils.showToast((Activity) this.getContext(), getResources().getString(R.string.orgin_and_dest_is_same), false);
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null for a null view or a tag of any other type, which makes isSamePoiPoint answer
     * false.
     */
    private SearchParamModel getSearchParam(View v) {
        if (null != v && v.getTag() instanceof SearchParamModel) {
            return (SearchParamModel) v.getTag();
        }
        return null;
    }

    /**
     * The null checks let this run before onFinishInflate has found the fields.
     */
    public void removeListener() {
        if (mOriginInputView != null) {
            mOriginInputView.removeListener();
        }
        if (mDestinationInputView != null) {
            mDestinationInputView.removeListener();
        }
    }

    //更新输入框数据以及view的显示
    private void updateTag(SingleInputSearchView targetInputView, POI poi) {

        if (poi == null || targetInputView.getTag() == null) {
            return;
        }

        SearchParamModel targetTag = (SearchParamModel) targetInputView.getTag();

        com.sankuai.meituan.mapsdk.maps.model.LatLng latLng = MapUtils.strToLatlng(poi.getLocation());

        if (latLng != null) {
            targetTag.latitude = latLng.latitude;
            targetTag.longitude = latLng.longitude;

        }

        targetTag.address = poi.getAddress();
        targetTag.name = poi.getName();
        targetTag.cityName = poi.getCityName();
        targetTag.poiId = poi.getPoiId();
        targetTag.poiType = poi.getPoiType();
        targetTag.meituanId = poi.getMeituanId();
        targetTag.poiFromType = poi.getPoiFromType();
        targetInputView.setTag(targetTag);

        if (isInputComplete()) {
            jump2MainRoute();
        } else {
            /*
                恢复输入状态。
             */
            if (mFirstInputViewFocus) {
                mDestinationInputView.getEditText().requestFocus();
                mDestinationInputView.getEditText().setSelection(mDestinationInputView.getEditTextStr().length());
            } else {
                mOriginInputView.getEditText().requestFocus();
                mOriginInputView.getEditText().setSelection(mOriginInputView.getEditTextStr().length());
            }

            /*
                设置新的poi的名称
             */
            targetInputView.setSearchParam(targetTag);
        }
    }

    /**
     * Complete means both names are non-empty and both coordinate pairs pass
     * CoordinateUtils.isValidLatLng; both tags must already be set.
     */
    private boolean isInputComplete() {
        /*
            确认状态是否为ok的
         */
        SearchParamModel originTag = (SearchParamModel) mOriginInputView.getTag();
        SearchParamModel destinationTag = (SearchParamModel) mDestinationInputView.getTag();
        if (TextUtils.isEmpty(originTag.name) || TextUtils.isEmpty(destinationTag.name)) {
            return false;
        }
        return CoordinateUtils.isValidLatLng(originTag.latitude, originTag.longitude) &&
                CoordinateUtils.isValidLatLng(destinationTag.latitude, destinationTag.longitude);
    }

    /**
     * An empty name yields (0,0) even if coordinates are stored, so callers cannot use a leftover
     * position from a cleared field.
     */
    public LatLng getStartPointLatLng() {

        SearchParamModel originTag = (SearchParamModel) mOriginInputView.getTag();
        if (TextUtils.isEmpty(originTag.name)) {
            return new LatLng(0, 0);
        }
        return new LatLng(originTag.latitude, originTag.longitude);
    }

    public LatLng getEndPointLatLng() {

        SearchParamModel destination = (SearchParamModel) mDestinationInputView.getTag();
        if (TextUtils.isEmpty(destination.name)) {
            return new LatLng(0, 0);
        }
        return new LatLng(destination.latitude, destination.longitude);
    }


    /*
        跳转到route页面
     */
    private void jump2MainRoute() {
        if (mOnMultiInputStateChangedListener != null) {
            SearchParamModel originTag = (SearchParamModel) mOriginInputView.getTag();
            SearchParamModel destinationTag = (SearchParamModel) mDestinationInputView.getTag();

            mOnMultiInputStateChangedListener.onRouteReady(originTag, destinationTag);
        }
    }

    //交换两个输入框的内容
    private void exchange() {
        //加平移动画
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(mOriginInputView,
                "translationY", mTranslateYForExchange);
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(mDestinationInputView,
                "translationY", -mTranslateYForExchange);
        AnimatorSet exchange = new AnimatorSet();
        exchange.playTogether(translate1, translate2);
        exchange.setDuration(200);
        exchange.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetState();
            }

            private void resetState() {
                try {
                    //动画结束的时候，我们才需要将其中的内容换到新的view中。
                    resetInputState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exchange.start();
    }

    /**
     * Tags are swapped first; each field's text is then read while it still shows its old content
     * and written to the other field. Example: origin "Station" with cursor 3, focused, goes to
     * the destination, which takes focus with the cursor at 3. Translations reset to 0 so the
     * views snap back while holding the swapped content.
     */
    private void resetInputState() {
        SearchParamModel originTag = (SearchParamModel) mOriginInputView.getTag();
        SearchParamModel destinationTag = (SearchParamModel) mDestinationInputView.getTag();

        //交换两个输入框的数据
        mOriginInputView.setTag(destinationTag);
        mDestinationInputView.setTag(originTag);

        //取值
        String originText = mOriginInputView.getEditTextStr();
        String destinationText = mDestinationInputView.getEditTextStr();

        if (destinationTag != null) {
            mOriginInputView.setEditText(destinationText);
        }
        if (originTag != null) {
            mDestinationInputView.setEditText(originText);
        }

        if (mFirstInputViewFocus) {//设置焦点状态
            mDestinationInputView.getEditText().requestFocus();
            // The cursor is restored only when the moved text is non-empty and long enough, since
            // setSelection past the text length would throw.
            if (!TextUtils.isEmpty(originText) && originText.length() >= selectionIndex) {
                mDestinationInputView.getEditText().setSelection(selectionIndex);
            }
        } else {
            mOriginInputView.getEditText().requestFocus();
            if (!TextUtils.isEmpty(destinationText) && destinationText.length() >= selectionIndex) {
                mOriginInputView.getEditText().setSelection(selectionIndex);
            }
        }

        mOriginInputView.setTranslationY(0);
        mDestinationInputView.setTranslationY(0);
        if (isInputComplete()) {
            jump2MainRoute();
        }
    }

    /**
     * Refreshes coordinates only in tags whose name equals the localized my-location string, and
     * ignores a null position. It neither redisplays the fields nor checks for a complete route.
     */
    public void updateMyLocation(LatLng latLng) {
        SearchParamModel originTag = (SearchParamModel) mOriginInputView.getTag();
        SearchParamModel destinationTag = (SearchParamModel) mDestinationInputView.getTag();

        if (TextUtils.equals(originTag.name, getContext().getResources().getString(R.string.my_location))) {
            if (null != latLng) {
                originTag.longitude = latLng.longitude;
                originTag.latitude = latLng.latitude;
            }
        }
        if (TextUtils.equals(destinationTag.name, getContext().getResources().getString(R.string.my_location))) {
            if (null != latLng) {
                destinationTag.longitude = latLng.longitude;
                destinationTag.latitude = latLng.latitude;
            }
        }
    }


    public void setClearTvShow(boolean show) {
        mOriginInputView.setShowClearTv(show);
        mDestinationInputView.setShowClearTv(show);
    }

    public boolean isFirstInputViewFocus() {
        return mFirstInputViewFocus;
    }

    public void setOnMultiInputStateChangedListener(OnMultiInputStateChangedListener listener) {
        mOnMultiInputStateChangedListener = listener;
    }

    /**
     * Callbacks run on whichever thread drives the fields and the swap animation, and onRouteReady
     * fires both after a POI pick and after a swap that leaves both fields complete.
     */
    public interface OnMultiInputStateChangedListener {
        void onPoiSelected(String title, String subTitle);

        void onTextChanged(String text);

        void onEditFocused(EditText focusView);

        void onInputCleared();

        void onRouteReady(SearchParamModel startPoint, SearchParamModel endPoint);

        void onStateReset();
    }

}
