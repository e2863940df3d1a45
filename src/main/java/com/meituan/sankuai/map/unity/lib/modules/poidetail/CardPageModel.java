package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.arch.lifecycle.MutableLiveData;

import com.meituan.sankuai.map.unity.lib.modules.unitymap.PageUiState;

import java.util.List;

/**
 * The map home's controls under the names the POI card uses: its search bar texts and hints, the
 * card mode, and the text and visibility of the business button (the map's switch button).
 */
class CardPageModel {
    final MutableLiveData<List<String>> searchTexts;
    final MutableLiveData<List<String>> searchHints;
    final MutableLiveData<Integer> cardMode;
    final MutableLiveData<Integer> businessTitle;
    final MutableLiveData<Integer> businessVisibility;

    CardPageModel(PageUiState uiState) {
        searchTexts = uiState.searchKeywords;
        searchHints = uiState.searchHints;
        cardMode = uiState.cardState;
        businessTitle = uiState.switchTextRes;
        businessVisibility = uiState.switchButtonVisibility;
    }
}
