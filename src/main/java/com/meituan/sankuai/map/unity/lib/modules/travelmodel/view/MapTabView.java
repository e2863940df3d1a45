/*
 * Shows a row of channel tabs fed by TravelViewModel, first from a cached response kept in
 * MapPreferences and then from the tabsLiveData result, with fishFrame shown until either arrives.
 * init must run before requestTabs, since it stores the view model and activity and subscribes to
 * the login and tab LiveData. requestTabs resets state, applies a matching cache, starts the
 * request and schedules a refresh after 2000 ms that any tab result cancels. applyTabList is the
 * one path that puts tabs on screen: it fills icon URLs, sets the tabs, notifies
 * OnGetResultListener and, once logged in, saves the cache. Selecting a tab slides a background
 * view to it.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseActivity;
import com.meituan.sankuai.map.unity.lib.common.CommonConfig;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.OutsideTouchListener;
import com.meituan.sankuai.map.unity.lib.utils.TabListUtils;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabSelectListener;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.anim.MapChannelTabLayoutAnim;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图通用channel tab组件
 */
public class MapTabView extends ConstraintLayout {

    private static final String TAG = "MapTabView";

    private MapChannelTabLayoutAnim tabLayout;
    private TravelViewModel viewModel;
    private BaseActivity activity;
    private MapChannelTabSelectListener tabSelectListener;
    //是否已展示过tab数据
    private boolean hasTabData=false;
    private View fishFrame;
    //判断是否是出行方式页面
    private boolean isTravelModel=false;
    //分组测试
    private boolean isGroupTest =false;
    //列表选中的下标
    private int selectedIndex;
    //当前页面的tab列表数据
    private TabListModel tabListModel;
    //选中滚动动画
    private ObjectAnimator indicatorAnimator;
    /**
     * Tab key to select: the last saved key on the travel page, otherwise empty; set in
     * requestTabs and sent with the delayed refresh.
     */
    private String selectedKey;
    /**
     * Tab key to icon URL, loaded from preferences in init and used to fill in icons missing from
     * later responses.
     */
    private HashMap<String, String> iconUrlCache;
    // tab选中背景
    private View tabBgView;

    // 页面是否登陆
    private boolean isLoggedIn = false;

    private OnGetResultListener onGetResultListener;

    //从缓存读取的tab数据
    private TabListModel lastTabListModel;

    /**
     * Query string identifying the current tab request; matched against the cached requestUrl and
     * saved with new cache. Keeps its previous value, empty at first, when tabs caching is off.
     */
    private String cacheKey = "";

    /**
     * Message 1 is the delayed refresh posted by requestTabs; every tabs result removes it first,
     * so the refresh fires only if no result arrives within 2000 ms.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    viewModel.refreshTabs(selectedKey);
                    break;
            }
            return true;
        }
    };
    private Handler handler = new CallbackHandler(handlerCallback);

    public MapTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_map_tabview, this);
        initViews();
    }

    public MapTabView(Context context) {
        this(context, null);
    }

    private void initViews() {
        fishFrame = findViewById(R.id.bottom_tab_fish_frame);
        tabBgView = findViewById(R.id.map_tab_view_bg);
        tabLayout = (MapChannelTabLayoutAnim) findViewById(R.id.tabLayout);
        // selectedIndex is updated last because startIndicatorAnim reads it as the slide's
        // starting tab; the travel page also saves each selection so requestTabs can restore it.
        tabLayout.addListener(new MapChannelTabSelectListener() {

            @Override
            public void onTabSelected(ChannelTab channelTab, int position, boolean notify) {
                if(isTravelModel){
                    MapPreferences.getInstance(getContext()).saveSelectedTab(channelTab.tabKey);
                }
                if (notify) {
                    updateBgSize(channelTab.width, channelTab.height);
                    startIndicatorAnim(channelTab, position);
                }
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(channelTab, position, notify);
                }
                selectedIndex = position;
            }
        });

    }

    /**
     * 滑动背景动画
     *
     * @param t 新选中的tab
     * @param newPos 新选中的下标
     */
    private void startIndicatorAnim(ChannelTab t, int newPos) {
        // Animates only when the tab has a size and both the old and new indices are within the
        // tab strip's children; otherwise the checked background is set directly with no slide.
        if (t.height != 0 && t.width != 0 && tabLayout.getChildAt(0) != null
                && tabLayout.getChildAt(0) instanceof ViewGroup
                && selectedIndex < ((ViewGroup) tabLayout.getChildAt(0)).getChildCount()
                && newPos < ((ViewGroup) tabLayout.getChildAt(0)).getChildCount()
        ) {
            // Positions are child left edges minus the scroll offset; for example lefts 120 and
            // 360 with scrollX 40 slide the background from 80 to 320.
            int tLastX = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedIndex).getLeft()
                    - tabLayout.getScrollX();
            int tNewX = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(newPos).getLeft()
                    - tabLayout.getScrollX();
            LogUtils.log(TAG, "startAnim => tLastX: " + tLastX + ", tNewX: " + tNewX);
            // A running slide is cancelled so only the new animator drives translationX.
            if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                indicatorAnimator.cancel();
            }
            indicatorAnimator = ObjectAnimator.ofFloat(tabBgView, "translationX", tLastX, tNewX);
            indicatorAnimator.setDuration(300);
            indicatorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            indicatorAnimator.addListener(new AnimatorListenerAdapter() {

                // Set on cancel because Animator also calls onAnimationEnd after a cancel, and a
                // cancelled slide must not swap in the checked background and hide the sliding
                // view.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LogUtils.log(TAG, "onAnimationCancel");
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LogUtils.log(TAG, "onAnimationEnd");
                    if (cancelled) {
                        return;
                    }
                    tabLayout.setCheckedItemBackground(R.drawable.poi_detail_tab_indicator_bg_black);
                    tabBgView.setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    LogUtils.log(TAG, "onAnimationStart");
                    tabBgView.setVisibility(VISIBLE);
                }

            });
            indicatorAnimator.start();
        } else {
            tabLayout.setCheckedItemBackground(R.drawable.poi_detail_tab_indicator_bg_black);
        }
    }

    /**
     * Also clears the reference, unlike the cancel inside startIndicatorAnim; called on detach so
     * no slide keeps running on a detached view.
     */
    private void cancelIndicatorAnim() {
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
        }
    }

    /**
     * 更新滑动背景大小
     *
     * @param width
     * @param height
     */
    private void updateBgSize(int width, int height) {
        // A zero width or height keeps the previous background size.
        if (width == 0 || height == 0) {
            return;
        }
        LogUtils.log(TAG, "updateViewBgSize => width: " + width + ", height: " + height);
        ViewGroup.LayoutParams params = tabBgView.getLayoutParams();
        params.width = width;
        params.height = height;
        tabBgView.setLayoutParams(params);
    }

    /**
     * Must be called before requestTabs: it sets the page type, view model and activity used
     * there, subscribes to the LiveData and loads the icon URL map; unreadable JSON is ignored and
     * leaves an empty map.
     */
    public void init(@NonNull TravelViewModel viewModel, BaseActivity activity,final boolean isGroupTest) {
        //是否启用分组测试
        this.isGroupTest = isGroupTest;
        //判断是否是出行方式页面
        if(activity instanceof TravelModelActivity){
            isTravelModel =true;
        }else{
            isTravelModel =false;
        }

        this.viewModel = viewModel;
        this.activity = activity;
        observeViewModel();
        String iconUrls = MapPreferences.getInstance(getContext()).getIconUrlCache();
        if (!TextUtils.isEmpty(iconUrls)) {
            try {
                iconUrlCache = new Gson().fromJson(iconUrls, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        if (iconUrlCache == null) {
            iconUrlCache = new HashMap<>();
        }
    }

    /**
     * Resets to the loading frame and the logged-out state, restores the saved key on the travel
     * page, and encodes the location as "longitude,latitude" (longitude 116.4 and latitude 39.9
     * give "116.4,39.9"), or empty without a location. A matching cache is applied before the
     * request; an empty key is sent as null and the group test value only when enabled. Message 1,
     * posted 2000 ms later, asks the view model to refresh with the same key.
     */
    public void requestTabs(long cityId, Location latLng) {
        //请求数据的时候显示loading效果
        showFish();
        //默认没有登陆
        isLoggedIn = false;
        //出行方式页面需要加载上次选中的tab
        selectedKey = isTravelModel?MapPreferences.getInstance(getContext()).getLastSelectedKey():"";
        //若之前未访问过定位，此时为空
        String location = latLng != null ? latLng.getLongitude() + "," + latLng.getLatitude() : "";

        //请求缓存数据
        loadCachedTabs(cityId);

        //请求tab数据
        viewModel.requestTabs(String.valueOf(cityId), TextUtils.isEmpty(selectedKey)?null:selectedKey, isTravelModel?"1":"0", location, isGroupTest? CommonConfig.groupTest:null, activity.getLifecycle());

        //启动一个定时的handler
        handler.sendEmptyMessageDelayed(1, 2000);

    }

    /**
     * 加载城市tab缓存
     *
     * @param cityId
     */
    private void loadCachedTabs(long cityId) {
        // Caching is used only when the config value tabs_cache is 1.
        if (OutsideTouchListener.getConfig(activity).tabs_cache != 1) {
            return;
        }

        //tab缓存key
        cacheKey = viewModel.buildQueryString(String.valueOf(cityId),
                isTravelModel?"1":"0", isGroupTest?CommonConfig.groupTest:null);

        TabsRequestCacheModel cachedModel;
        // Travel and other pages keep separate caches.
        if(isTravelModel){
            //读取出行方式页面缓存数据
            cachedModel = MapPreferences.getInstance(getContext()).getTravelTabsCache();
        }else{
            //读取默认的tabs缓存数据
            cachedModel = MapPreferences.getInstance(getContext()).getTabsCache();
        }

        // A missing entry, an empty stored key or one that differs from the key just built shows
        // nothing from cache.
        if (cachedModel == null || TextUtils.isEmpty(cachedModel.getRequestUrl())
                || !cachedModel.getRequestUrl().equals(cacheKey)) {
            return;
        }

        String response = cachedModel.getResponse();
        TabListModel model = null;
        try {
            Type type = new TypeToken<TabListModel>() {
            }.getType();
            model = new Gson().fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparseable JSON leaves model null and nothing is shown.
        if (model == null) {
            return;
        }

        //缓存存在，显示tab缓存(有数据可以直接显示)
        lastTabListModel = model;
        //根据获取到的用户上次选中，赋值给新选中的
        model.tabSelectedKey = selectedKey;
        // requestTabs has just reset isLoggedIn and showFish cleared hasTabData, so this apply
        // neither syncs the selected key nor rewrites the cache.
        applyTabList(model);
    }

    /**
     * Also clears hasTabData, so the next result is applied even while logged out.
     */
    public void showFish() {
        //开始的时候设置首次有tab数据无，且隐藏tabLayout
        hasTabData = false;
        fishFrame.setVisibility(VISIBLE);
        tabLayout.setVisibility(GONE);
    }

    public void showTabs(){
        fishFrame.setVisibility(GONE);
        tabLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelIndicatorAnim();
    }

    /**
     * 订阅数据
     */
    private void observeViewModel() {
        //判断用户是否登陆态
        viewModel.loadStatusLiveData.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                // The login flag decides whether tab results may replace shown tabs and whether
                // they are saved as cache.
                isLoggedIn = isLogin;
                // While logged out, one exposure event is tracked, plus a second one if tabs are
                // already shown.
                if (!isLogin&&activity != null) {
                    trackExposure("b_ditu_l3midg45_mv");

                    if (hasTabData) {
                        trackExposure("b_ditu_cufn1f66_mv");
                    }
                }
            }
        });

        // 订阅视图需要展示的tabs信息
        viewModel.tabsLiveData.observe(activity, new Observer<TabListModel>(){
            @Override
            public void onChanged(@NonNull TabListModel tabList){
                // Any result cancels the pending delayed refresh, even one that is then dropped.
                handler.removeMessages(1);

                // While logged out, results are dropped once tabs are shown, including tabs shown
                // from cache.
                if (!isLoggedIn && hasTabData) {
                    return;
                }

                  // Skips re-applying a result equal to the tabs read from cache; with no cache
                  // every result counts as changed.
                  if (isTabListChanged(tabList, lastTabListModel)) {
                      applyTabList(tabList);
                  }
            }
        });
    }

    /**
     * Compares with the cached model: a null model or list, a different size, differing JSON of
     * the lists, or a change in feedbackOpen, os or ridingTestGroup counts as changed. A
     * serialization failure also counts as changed, so the new list is applied.
     */
    private boolean isTabListChanged(TabListModel newModel, TabListModel oldModel) {
        if (newModel == null || oldModel == null ||
                newModel.list == null || oldModel.list == null) {
            return true;
        }
        if (newModel.list.size() != oldModel.list.size()) {
            return true;
        }
        try {
            return !TextUtils.equals(new Gson().toJson(newModel.list), new Gson().toJson(oldModel.list)) ||
                    newModel.feedbackOpen != oldModel.feedbackOpen ||
                    !TextUtils.equals(newModel.os, oldModel.os) ||
                    newModel.ridingTestGroup != oldModel.ridingTestGroup;
        } catch (Throwable th) {
            LogUtils.log(th.getMessage());
        }
        return true;
    }

    /**
     * Sends the exposure with the current group test value; pages other than the two activity
     * types send nothing.
     */
    private void trackExposure(String ele) {
        HashMap<String, Object> val = new HashMap<>();
        val.put("groupTest", CommonConfig.groupTest);
        if(activity instanceof TravelModelActivity) {
            PageTracker2.track(((TravelModelActivity) activity).getPageInfoKey(),
                    ele, "c_ditu_l3soir55", val);
        }else if(activity instanceof MainRouteActivity){
            PageTracker2.track(((MainRouteActivity) activity).getPageInfoKey(),
                    ele, "c_ditu_l3soir55", val);
        }
    }

    /**
     * 处理tabs数据请求，并在tabLayout上展示
     *
     * @param tabListModel
     */
    private void applyTabList(TabListModel tabListModel) {
        if (tabListModel == null) {
            return;
        }

        showTabs();
        // Before the first data is shown, or while logged out, the model's own selected key is
        // kept.
        if (hasTabData && isLoggedIn) {
            syncSelectedKey(tabListModel);
        }
        //将列表赋值给tab
        this.tabListModel = tabListModel;

        // On the travel page, ridingTestGroup 1 stores flag 1 in RouteDataStore and any other
        // value stores 0.
        if(isTravelModel){
            //出行方式页面，需要更新是否展示摩拜的标志
            if(tabListModel.ridingTestGroup == 1){
                RouteDataStore.getInstance().put("is_show_mobike_flag",1);
            }else{
                RouteDataStore.getInstance().put("is_show_mobike_flag",0);
            }
        }
        // Must run before setTabItems so icon URLs filled in from the map reach the built tab
        // items.
        cacheIconUrls(tabListModel.list);
        //展示tab list数据
        if(!isTravelModel) {
            tabLayout.setTabItems(TabListUtils.toTabItems(getContext(), tabListModel.list));
        }else{
            tabLayout.setTabItems(TabListUtils.toTabItems(getContext(), tabListModel.list));
            // Only the travel page selects the model's key here, passing false for notify.
            tabLayout.selectItem(tabListModel.tabSelectedKey, false);
        }
        if (onGetResultListener != null) {
            onGetResultListener.onResult(this.tabListModel);
        }

        // Set after the listener call; from here logged-out results are dropped until showFish
        // clears it.
        hasTabData = true;
        // Only logged-in results are saved as cache, under the current cacheKey.
        if (isLoggedIn) {
            OutsideTouchListener.saveTabsCache(activity, tabListModel, cacheKey);
        }
    }

    /**
     * Replaces the model's key with the stored selectedKey only when that key exists in the list;
     * otherwise the model's key stands.
     */
    private void syncSelectedKey(TabListModel tabListModel) {
        if (tabListModel == null || TextUtils.equals(tabListModel.tabSelectedKey, selectedKey) || tabListModel.list == null) {
            return;
        }
        for (TabItem tabItem : tabListModel.list) {
            if (!TextUtils.isEmpty(tabItem.tabKey) && tabItem.tabKey.equals(selectedKey)) {
                tabListModel.tabSelectedKey = selectedKey;
                break;
            }
        }
    }
    /**
     * 添加tab改变的回调
     *
     * @param tabSelectListener
     */
    public void setTabSelectListener(MapChannelTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * 选中tab
     *
     * @param key
     */
    public void setChecked(String key) {
        // Selects with notify true, then sets selectedIndex to the key's position in the list; an
        // unknown key leaves selectedIndex unchanged.
        if (tabLayout != null) {
            tabLayout.selectItem(key, true);

            if (tabListModel == null || tabListModel.list == null) {
                return;
            }
            int index = 0;
            for (TabItem tabItem : tabListModel.list) {
                if (tabItem != null && key.equals(tabItem.tabKey)) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
        }
    }

    public TabListModel getTabListModel() {
        return tabListModel;
    }

    /**
     * Unlike setChecked, passes false to selectItem and leaves selectedIndex alone.
     */
    public void setCheckedWithCallback(String key) {
        if (tabLayout != null) {
            tabLayout.selectItem(key, false);
        }
    }

    /**
     * Items with an icon URL update the map; items without one get the URL stored for their key.
     * The map is saved as JSON only when at least one item had a URL, so a list where every URL is
     * empty writes nothing.
     */
    private void cacheIconUrls(List<TabItem> tabList) {
        if (tabList == null) {
            return;
        }
        boolean hasIconUrl = false;
        for (TabItem tabItem : tabList) {
            if (tabItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(tabItem.iconUrl)) {
                hasIconUrl = true;
                iconUrlCache.put(tabItem.tabKey, tabItem.iconUrl);
            } else if (iconUrlCache.containsKey(tabItem.tabKey)) {
                tabItem.iconUrl = iconUrlCache.get(tabItem.tabKey);
            }
        }
        if (hasIconUrl && iconUrlCache.size() > 0) {
            try {
                String string = new JSONObject(iconUrlCache).toString();
                MapPreferences.getInstance(getContext()).saveIconUrlCache(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the applied model each time applyTabList runs with data, cached data included.
     */
    public interface OnGetResultListener {
        void onResult(TabListModel tabListModel);
    }

    public void setOnGetResultListener(OnGetResultListener listener) {
        this.onGetResultListener = listener;
    }
}
