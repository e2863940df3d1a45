/*
 * Shows a horizontal strip of route or travel tabs that it gets through TravelViewModel, with a
 * placeholder frame visible until a tab list arrives. init binds the view model and lifecycle
 * owner, sets travel mode from the owner's type and loads the stored icon map, so it must run
 * before requestTabs. requestTabs shows the placeholder, applies a stored response whose request
 * URL matches, starts the network request and schedules a 2-second fallback that calls
 * refreshTabs. The LiveData observers track visibility, report exposure and apply a new list only
 * when it differs from the cached one. On selection, a background view slides from the previous
 * tab to the new one while the strip scrolls for the first or last tab.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.LifecycleOwner;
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
import com.meituan.sankuai.map.unity.lib.common.CommonConstants;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteSettingsStore;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.AppContextProvider;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.StatisticsReporter2;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.meituan.sankuai.map.unity.lib.utils.TabConfigUtils;
import com.meituan.sankuai.map.unity.lib.utils.TabViewFactory;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.OnTabSelectListener;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.anim.MapChannelTabLayoutAnim;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * RouteTab 公共wrapper
 */
public class RouteTabView extends ConstraintLayout {
    private static final String TAG = "RouteTabView";
    private MapChannelTabLayoutAnim tabLayout;
    private View fishFrame;
    private TravelViewModel travelViewModel;
    /**
     * Set false by showFishFrame and true at the end of applyTabListModel; together with visible
     * it decides whether later LiveData lists are ignored.
     */
    private boolean dataLoaded = false;
    /**
     * Written only on the cache path in loadCachedTabs, so without a matching cache it stays null
     * and every network list counts as changed.
     */
    private TabListModel lastTabListModel;
    /**
     * True only when the lifecycle owner is a TravelModelActivity; it turns on last-tab
     * persistence, restoring the selected key and the mobike flag.
     */
    private boolean travelMode = false;
    private boolean groupTestEnabled = false;//标识是否走分层相关逻辑
    private LifecycleOwner lifecycleOwner;
    /**
     * Mirrors loadStatusLiveData and is reset to false by requestTabs.
     */
    private boolean visible = false;
    /**
     * Rebuilt only when the tab cache config is on; otherwise it keeps its earlier value, empty at
     * first, which is still passed to saveTabsCache.
     */
    private String requestUrl = "";
    private OnTabSelectListener tabSelectListener;
    private TabListModel tabListModel;
    /**
     * The selection listener updates this only after both animations have read it, so during them
     * it still holds the previous position.
     */
    private int lastTabIndex;//上一次选中后tab在列表中的位置
    private int tabCount;//tab数量
    private View bgView;
    private ValueAnimator scrollAnimator;
    private String selectedTabKey;//标识选中的tabKey
    private ObjectAnimator translationAnimator;
    private ResultListener resultListener;
    /**
     * Maps tabKey to iconUrl and is stored in preferences as JSON; init makes sure it is non-null.
     */
    private HashMap<String, String> iconCache;

    public RouteTabView(Context context) {
        this(context, null);
    }

    public RouteTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come first, because initViews looks up the children that this layout
        // adds.
        inflate(context, R.layout.layout_map_tabview, this);
        initViews();
    }

    private void initViews() {
        fishFrame = findViewById(R.id.bottom_tab_fish_frame);
        bgView = findViewById(R.id.map_tab_view_bg);
        tabLayout = (MapChannelTabLayoutAnim) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(MapChannelTab channelTab, int position, boolean selected) {
                // The key is saved on every callback, whether the tab was selected or unselected.
                if (travelMode) {
                    //记录上次使用的tab
                    MapPreferences.getInstance(getContext()).saveLastTabKey(channelTab.key);
                }

                if (selected) {
                    //根据选中tab的尺寸，设置背景大小
                    updateBgSize(channelTab.bgWidth, channelTab.bgHeight);
                    // Both animations read lastTabIndex before it is overwritten below, so they go
                    // from the old tab to the new one.
                    animateScrollToTab(channelTab, position);
                    animateIndicator(channelTab, position);
                }

                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(channelTab, position, selected);
                }
                lastTabIndex = position;
            }
        });
    }

    /**
     * tab选中时的滑动效果
     */
    private void animateScrollToTab(MapChannelTab channelTab, int position) {
        // Falls back to setting the checked background directly when the tab has no measured
        // background size, the strip's first child is missing or is not a ViewGroup, or either
        // index is past its child count; this keeps getChildAt from returning null below.
        if (channelTab.bgHeight == 0 || channelTab.bgWidth == 0 || tabLayout.getChildAt(0) == null
                || !(tabLayout.getChildAt(0) instanceof ViewGroup)
                || lastTabIndex >= ((ViewGroup) (tabLayout.getChildAt(0))).getChildCount()
                || position >= ((ViewGroup) (tabLayout.getChildAt(0))).getChildCount()) {
            tabLayout.setCheckedItemBackground(R.drawable.poi_detail_tab_indicator_bg_black);
            return;
        }

        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        // Animates from 0 to the previous tab's width; the listener turns each value into a
        // per-frame delta, so the total scroll equals that width.
        scrollAnimator = ValueAnimator.ofInt(0, ((ViewGroup) (tabLayout.getChildAt(0))).getChildAt(lastTabIndex).getWidth());
        scrollAnimator.setDuration(300);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int current = (int) animation.getAnimatedValue();
                // Example: animated values 0, 40 and 100 give deltas 40 and 60, which add up to
                // the full width of 100.
                int value = current - lastValue;
                lastValue = current;

                // Only the first and last positions scroll; decreasing scrollX moves the content
                // right for position 0, and increasing it moves the content left for the last tab,
                // while middle tabs do not scroll.
                if (position == 0) {
                    tabLayout.scrollTo(tabLayout.getScrollX() - value, tabLayout.getScrollY());
                } else if (position == tabCount - 1) {
                    tabLayout.scrollTo(tabLayout.getScrollX() + value, tabLayout.getScrollY());
                }
            }
        });
        scrollAnimator.start();
    }

    private void animateIndicator(MapChannelTab channelTab, int position) {
        if (channelTab.bgHeight == 0 || channelTab.bgWidth == 0 || tabLayout.getChildAt(0) == null
                || !(tabLayout.getChildAt(0) instanceof ViewGroup)
                || lastTabIndex >= ((ViewGroup) (tabLayout.getChildAt(0))).getChildCount()
                || position >= ((ViewGroup) (tabLayout.getChildAt(0))).getChildCount()) {
            tabLayout.setCheckedItemBackground(R.drawable.poi_detail_tab_indicator_bg_black);
            return;
        }

        // Makes up for the scroll that runs at the same time: the target is measured against the
        // current scrollX, but the strip will shift by the previous tab's width. Example: width
        // 120 and position 0 shift the content right, so the target is +120.
        int marginOffsetX = 0;
        if (position == 0) {
            //点击的是第一个，以上次选中tab的宽度为基准
            marginOffsetX = ((ViewGroup) (tabLayout.getChildAt(0))).getChildAt(lastTabIndex).getWidth();
        } else if (position == tabCount - 1) {
            //点击的是最后一个，以上次选中tab的宽度为基准
            marginOffsetX = -((ViewGroup) (tabLayout.getChildAt(0))).getChildAt(lastTabIndex).getWidth();
        }

        int oLastX = ((ViewGroup) (tabLayout.getChildAt(0))).getChildAt(lastTabIndex).getLeft();
        // Screen-relative x is the child's left minus the strip's scroll; for example, left 300
        // with scrollX 100 gives 200.
        int tLastX = oLastX - tabLayout.getScrollX();
        int oNewX = ((ViewGroup) (tabLayout.getChildAt(0))).getChildAt(position).getLeft();
        int tNewX = oNewX - tabLayout.getScrollX() + marginOffsetX;
        Logger.log(TAG, "startAnim => tLastX: " + tLastX + ", tNewX: " + tNewX );

        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
        }

        // The separate bgView slides between the two screen positions, and the real checked
        // background is applied only when the slide finishes.
        translationAnimator = ObjectAnimator.ofFloat(bgView, "translationX", tLastX, tNewX);
        translationAnimator.setDuration(300);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd after onAnimationCancel; this flag
            // stops a cancelled run from hiding bgView while a newer animation is using it.
            private boolean cancelled;//标识动画是否被取消
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.log(TAG, "onAnimationStart");
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log(TAG, "onAnimationEnd");
                if (cancelled) {
                    return;
                }
                // When the slide completes, the real checked background is set and the moving copy
                // is hidden.
                tabLayout.setCheckedItemBackground(R.drawable.poi_detail_tab_indicator_bg_black);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.log(TAG, "onAnimationCancel");
                cancelled = true;
            }
        });
        translationAnimator.start();
    }

    /**
     * Clears the reference only when an animation was running.
     */
    private void cancelIndicatorAnim() {
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }

    private void updateBgSize(int width, int height) {
        // A zero width or height leaves the previous background size unchanged.
        if (!(width == 0 || height == 0)) {
            Logger.log(TAG, "updateViewBgSize => width: " + width + ", height: " + height);
            ViewGroup.LayoutParams lp = bgView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            bgView.setLayoutParams(lp);
        }
    }

    /**
     * 初始化，绑定ViewModel并开始监听数据
     *
     * @param tabViewModel   提供tab数据的ViewModel
     * @param lifecycleOwner 用于监听数据和统计
     * @param groupTest      是否走分层分组逻辑
     */
    public void init(TravelViewModel tabViewModel, LifecycleOwner lifecycleOwner, boolean groupTest) {
        groupTestEnabled = groupTest;
        // Travel mode depends only on the concrete type of the owner.
        if (lifecycleOwner instanceof TravelModelActivity) {
            this.travelMode = true;
        } else {
            this.travelMode = false;
        }
        travelViewModel = tabViewModel;
        this.lifecycleOwner = lifecycleOwner;
        observeViewModel();

        String iconString = MapPreferences.getInstance(getContext()).getTabIconCache();
        if (!TextUtils.isEmpty(iconString)) {
            // A parse failure is ignored and leaves iconCache null, which the check below replaces
            // with an empty map.
            try {
                iconCache = new Gson().fromJson(iconString, new TypeToken<HashMap<String, String>>() {}.getType());
            } catch (Exception e) {
            }
        }

        // cacheTabIcons relies on a non-null map.
        if (iconCache == null) {
            iconCache = new HashMap<>();
        }
    }

    public void requestTabs(long sid, Location loc) {
        // The placeholder also resets dataLoaded, so the first list to arrive is applied whatever
        // its visibility.
        showFishFrame();
        visible = false;
        // Outside travel mode the key is empty, and it is sent to the request as null.
        selectedTabKey = travelMode ? MapPreferences.getInstance(getContext()).getLastTabKey() : "";
        // The location is formatted as "longitude,latitude", or as empty when there is no fix.
        String location = loc != null ? (loc.getLongitude() + "," + loc.getLatitude()) : "";
        // Cached tabs are applied before the request goes out, so the strip can show at once.
        loadCachedTabs(sid);
        travelViewModel.requestTabs("" + sid, TextUtils.isEmpty(selectedTabKey) ? null : selectedTabKey, travelMode ? "1" : "0",
                location, groupTestEnabled ? CommonConstants.GROUP_TEST : null, lifecycleOwner.getLifecycle());
        // Message 1 fires after 2000 ms unless the tabsLiveData observer removes it first.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void loadCachedTabs(long sid) {
        // The cache is used only when tabs_cache is 1 in the config.
        if (TabConfigUtils.getConfig(AppContextProvider.getContext()).tabs_cache == 1) {
            requestUrl = travelViewModel.buildQueryString("" + sid, travelMode ? "1" : "0", groupTestEnabled ? CommonConstants.GROUP_TEST : null);
            TabsRequestCacheModel cacheModel;
            if (travelMode) {
                cacheModel = MapPreferences.getInstance(getContext()).getTravelTabsCache();
            } else {
                cacheModel = MapPreferences.getInstance(getContext()).getMapTabsCache();
            }
            //比较缓存的requestUrl是否和此次请求的相同
            if (cacheModel != null && !TextUtils.isEmpty(cacheModel.getRequestUrl())
                    && cacheModel.getRequestUrl().equals(requestUrl)) {
                String oldJson = cacheModel.getResponse();
                //解析缓存的tab数据
                TabListModel model = null;
                try {
                    Type type = new TypeToken<TabListModel>() {}.getType();
                    model = new Gson().fromJson(oldJson, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model != null) {
                    lastTabListModel = model;//缓存model,用于更新时候对比
                    // The stored selection is replaced by the local key, which may be empty
                    // outside travel mode.
                    model.tabSelectedKey = selectedTabKey;//传入上次选中的tabKey
                    applyTabListModel(model);
                }
            }
        }
    }

    public void showFishFrame() {
        dataLoaded = false;
        fishFrame.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
    }

    public void showTabLayout() {
        fishFrame.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelIndicatorAnim();
    }

    private void observeViewModel() {
        // A false status triggers the first exposure event; the second is reported only when tabs
        // have already been applied.
        travelViewModel.loadStatusLiveData.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                //更新可见性
                visible = aBoolean;
                if (!aBoolean && lifecycleOwner != null) {
                    //曝光统计
                    reportTabExposure("b_ditu_l3midg45_mv");
                    if (dataLoaded) {
                        reportTabExposure("b_ditu_cufn1f66_mv");
                    }
                }
            }
        });
        travelViewModel.tabsLiveData.observe(lifecycleOwner, new Observer<TabListModel>() {
            @Override
            public void onChanged(@NonNull TabListModel tabListModel) {
                handler.removeMessages(1);
                //如果为不可见，并且数据已经加载好，就不处理
                if (!visible && dataLoaded) {
                    return;
                }
                //数据有变化或没有缓存时需要更新页面
                if (isTabListChanged(tabListModel, lastTabListModel)) {
                    applyTabListModel(tabListModel);
                }
            }
        });
    }

    /**
     * Returns true when either model or list is null, the sizes differ, or the lists differ as
     * Gson JSON, or feedbackOpen, os or ridingTestGroup differ; a serialization error also counts
     * as changed.
     */
    private boolean isTabListChanged(TabListModel tabListModel, TabListModel oldModel) {
        if (tabListModel == null || oldModel == null) {
            return true;
        }

        //tab列表、反馈开关、os、骑行分组任一变化都需要触发页面更新
        if (tabListModel.list == null || oldModel.list == null) {
            return true;
        }

        if (tabListModel.list.size() != oldModel.list.size()) {
            return true;
        }

        try {
            boolean need = !(TextUtils.equals(new Gson().toJson(tabListModel.list), new Gson().toJson(oldModel.list))
                    && tabListModel.feedbackOpen == oldModel.feedbackOpen
                    && TextUtils.equals(tabListModel.os, oldModel.os)
                    && tabListModel.ridingTestGroup == oldModel.ridingTestGroup);
            return need;
        } catch (Throwable e) {
            Logger.log(e.getMessage());
        }

        return true;
    }

    /**
     * The page key comes from the owner's type; owners of any other type report nothing.
     */
    private void reportTabExposure(String eventId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("groupTest", CommonConstants.GROUP_TEST);
        if (lifecycleOwner instanceof TravelModelActivity) {
            StatisticsReporter2.reportModuleView(((TravelModelActivity) lifecycleOwner).getPageInfoKey(),
                    eventId, "c_ditu_l3soir55", data);
        } else if (lifecycleOwner instanceof UnityMapActivity) {
            StatisticsReporter2.reportModuleView(((UnityMapActivity) lifecycleOwner).getPageInfoKey(),
                    eventId, "c_ditu_l3soir55", data);
        }
    }

    private void applyTabListModel(TabListModel tabListModel) {
        if (tabListModel == null) {
            return;
        }

        showTabLayout();

        // Syncing happens only on a refresh after data has already been applied while visible.
        if (dataLoaded && visible) {//同步选中的tabKey
            syncSelectedTabKey(tabListModel);
        }

        this.tabListModel = tabListModel;

        // Stores 1 when ridingTestGroup is 1 and 0 otherwise, in travel mode only.
        if (travelMode) {
            if (tabListModel.ridingTestGroup == 1) {
                RouteSettingsStore.getInstance().put("is_show_mobike_flag", 1);
            } else {
                RouteSettingsStore.getInstance().put("is_show_mobike_flag", 0);
            }
        }

        // Runs before createTabs so that items without an iconUrl get the cached URL filled in
        // first.
        cacheTabIcons(tabListModel.list);
        if (!travelMode) {
            tabLayout.setTabs(TabViewFactory.createTabs(getContext(), tabListModel.list));
        } else {
            tabLayout.setTabs(TabViewFactory.createTabs(getContext(), tabListModel.list));
            // Travel mode also applies the model's tabSelectedKey after building the tabs.
            tabLayout.setCurrentTab(tabListModel.tabSelectedKey, false);
        }

        if (resultListener != null) {
            resultListener.onResult(this.tabListModel);
        }

        dataLoaded = true;
        // The response is stored only while visible, under the current requestUrl.
        if (visible) {
            TabConfigUtils.saveTabsCache(AppContextProvider.getContext(), tabListModel, requestUrl);
        }
        //计算tab个数
        if (tabListModel.list != null) {
            tabCount = tabListModel.list.size();
        }
    }

    /**
     * 新数据中存在本地选中的tabKey时，保持选中该tab
     *
     * @param tabListModel 新的数据
     */
    private void syncSelectedTabKey(TabListModel tabListModel) {
        // The server's selection is replaced only when the local key differs from it and appears
        // in the new list; otherwise the server's choice stays.
        if (tabListModel == null || TextUtils.equals(tabListModel.tabSelectedKey, selectedTabKey)
                || tabListModel.list == null) {
            return;
        }

        for (TabItem item : tabListModel.list) {
            if (!TextUtils.isEmpty(item.tabKey) && item.tabKey.equals(selectedTabKey)) {
                //列表中存在本地选中的tab ---> 选中
                tabListModel.tabSelectedKey = selectedTabKey;
                break;
            }
        }
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Besides selecting the tab, this sets lastTabIndex to the key's position so the next
     * animation starts there; null items are skipped but still counted.
     */
    public void setChecked(String tabKey) {
        if (tabLayout != null) {
            tabLayout.setCurrentTab(tabKey, true);
            if (tabListModel == null || tabListModel.list == null) {
                return;
            }

            int index = 0;
            for (TabItem item : tabListModel.list) {
                if (item != null && tabKey.equals(item.tabKey)) {
                    lastTabIndex = index;
                    return;
                }
                index++;
            }
        }
    }

    public TabListModel getTabListModel() {
        return tabListModel;
    }

    /**
     * Unlike setChecked, this leaves lastTabIndex unchanged.
     */
    public void setCheckedWithCallback(String tabKey) {
        if (tabLayout != null) {
            tabLayout.setCurrentTab(tabKey, false);
        }
    }

    /**
     * Items that have an iconUrl update the map, and items without one are filled from it; the
     * whole map is written back only when at least one URL came from the list.
     */
    private void cacheTabIcons(List<TabItem> list) {
        if (list == null) {
            return;
        }
        boolean hasNewCache = false;
        for (TabItem item : list) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(item.iconUrl)) {
                hasNewCache = true;
                iconCache.put(item.tabKey, item.iconUrl);
            } else {
                if (iconCache.containsKey(item.tabKey)) {
                    item.iconUrl = iconCache.get(item.tabKey);
                }
            }
        }
        if (hasNewCache && iconCache.size() > 0) {
            try {
                String cacheJson = new JSONObject(iconCache).toString();
                MapPreferences.getInstance(getContext()).saveTabIconCache(cacheJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 1 is the 2-second fallback and asks the view model to refresh with the selected key;
     * every message is reported as handled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                //请求2s内未返回时的处理
                travelViewModel.refreshTabs(selectedTabKey);
            }
            return true;
        }
    };
    /**
     * Field initializers run in order before the constructor body, so messageCallback is already
     * set here.
     */
    private Handler handler = new CallbackHandler(messageCallback);

    public void setOnGetResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Called each time a model is applied, including one restored from the cache.
     */
    public interface ResultListener {
        void onResult(TabListModel result);
    }
}
