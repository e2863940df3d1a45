package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.arch.lifecycle.MutableLiveData;

import java.util.List;

/**
 * What a page of the map home asks the map fragment's controls to show. The pages know it as
 * uiState or mapViewModel; each value is the share model's value the map fragment observes for
 * that control: the search bar's hints and keywords, the switch button's text, icon and
 * visibility, the function buttons (bottom bar), the report button (float view), the search
 * bar's mode (page type) and the card state. The back button, channel tabs, locate button and panel state have
 * no control on the map and are kept for the page.
 */
public class PageUiState {
    public final MutableLiveData<List<String>> searchHints;
    public final MutableLiveData<List<String>> searchKeywords;
    public final MutableLiveData<Integer> switchTextRes;
    public final MutableLiveData<Integer> switchIconRes;
    public final MutableLiveData<Integer> switchButtonVisibility;
    public final MutableLiveData<Integer> bottomBarVisibility;
    public final MutableLiveData<Integer> floatViewVisibility;
    public final MutableLiveData<Integer> pageType;
    public final MutableLiveData<Integer> cardState;
    public final MutableLiveData<Integer> backButtonVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> channelTabVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> panelState = new MutableLiveData<>();
    public final MutableLiveData<Integer> locateButtonVisibility = new MutableLiveData<>();

    public PageUiState(UnityShareViewModel shareViewModel) {
        searchHints = shareViewModel.shareChannels;
        searchKeywords = shareViewModel.shareTags;
        switchTextRes = shareViewModel.pageIndex;
        switchIconRes = shareViewModel.pageSize;
        switchButtonVisibility = shareViewModel.sceneType;
        bottomBarVisibility = shareViewModel.trafficEnabled;
        floatViewVisibility = shareViewModel.mapType;
        pageType = shareViewModel.shareStatus;
        cardState = shareViewModel.shareCount;
    }
}
