/*
 * Runs the search page's views through the activity delegate. Typing calls suggest() and the
 * search key calls search(); both go through SearchViewModel, whose search-results LiveData feeds
 * showResults(). searchKind and appendNextPage record what the latest request was, so the shared
 * observer and error callback know whether to replace the list or append a page.
 * loadMoreIfAtFooter() asks for the next POI page once the footer row scrolls into view. An empty
 * box shows the stored history under the header view. A tapped result, a history row or a
 * map-selected point goes through onPlacePicked(), which saves it at the front of the history and
 * then calls deliverResult().
 */
package com.meituan.sankuai.map.unity.lib.modules.search.business;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchFooter;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchHeaderView;
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;
import com.meituan.sankuai.map.unity.lib.modules.search.viewmodel.SearchViewModel;
import com.meituan.sankuai.map.unity.lib.utils.MRNStorageUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page (SearchActivity without a target): a search box, the search history under the
 * header entries while the box is empty, suggestions while typing, the POI results when the search
 * key is pressed (more pages as the list reaches its loading footer), and the picked place handed
 * back to the caller; the header's "select point" opens the point selector, whose point is picked
 * the same way.
 */
public class SearchDefaultBusiness extends MapActivityDelegate {

    /**
     * The most places the history keeps, newest first.
     */
    public static final int MAX_HISTORY = 10;

    protected final String pageInfoKey;
    protected SearchViewModel viewModel;
    /**
     * When empty, requests use the range "NEARBY"; otherwise they use "CITY".
     */
    protected String searchCity;
    /**
     * The centre the caller gave. When it is null, getSearchCenter falls back to the activity's
     * location.
     */
    protected LatLng searchCenter;
    protected POI currentLocationPoi;
    protected String mapSource;

    protected EditText searchInput;
    protected View clearView;
    protected TextView emptyView;
    protected RecyclerView listView;
    protected SearchHeaderView headerView;
    /**
     * One adapter serves the history, suggestion answers and POI results, switched by setRows and
     * setFooter.
     */
    protected final ResultAdapter adapter = new ResultAdapter();

    /**
     * The last trimmed text typed or searched; loadMoreIfAtFooter reuses it for the next page.
     */
    private String keyword = "";
    /**
     * True after a next-page request until the next suggestion or new search. While true,
     * showResults appends to the shown places and the error callback only marks the footer.
     */
    private boolean appendNextPage;
    /**
     * Blocks further page requests until showResults or the error callback clears it, because
     * every scroll event calls loadMoreIfAtFooter.
     */
    private boolean loadingMore;
    /**
     * Kind of the latest request; paging only follows POI searches, never suggestions.
     */
    private int searchKind;
    private static final int KIND_SUGGEST = 1;
    private static final int KIND_POI = 2;

    public SearchDefaultBusiness(BaseMapActivity activity, String pageInfoKey) {
        super(activity);
        this.pageInfoKey = pageInfoKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            searchCity = intent.getStringExtra(SearchActivity.KEY_SEARCH_CITY);
            searchCenter = intent.getParcelableExtra(SearchActivity.KEY_SEARCH_LOCATION);
            currentLocationPoi = intent.getParcelableExtra(SearchActivity.KEY_CURRENT_LOCATION_POI);
            mapSource = intent.getStringExtra(SearchActivity.KEY_MAP_SOURCE);
        }
        // The ViewModel is scoped to the activity. The observer is registered before
        // setContentView, but LiveData only delivers once the activity is started, after initView
        // has created the views that showResults uses.
        viewModel = ViewModelProviders.of(mActivity).get(SearchViewModel.class);
        viewModel.getSearchResults().observe(mActivity, new Observer<List<POISearchResultModel>>() {
            @Override
            public void onChanged(@Nullable List<POISearchResultModel> results) {
                showResults(results);
            }
        });
        // setContentView runs initView.
        setContentView(R.layout.activity_unity_search);
    }

    @Override
    public void initView() {
        searchInput = findViewById(R.id.search_input);
        clearView = findViewById(R.id.search_clear);
        emptyView = findViewById(R.id.search_empty);
        listView = findViewById(R.id.search_list);
        listView.setLayoutManager(new LinearLayoutManager(mActivity));
        listView.setAdapter(adapter);
        headerView = new SearchHeaderView(mActivity);
        headerView.setMyCollectionShow(false);
        headerView.setRecommendVisibility(View.GONE);
        headerView.setOnHeadViewClickListener(new SearchHeaderView.HeadViewClickListener() {
            @Override
            public void onMyLocationClick() {
                // Without a current-location POI from the caller, the page stays open and shows a
                // toast.
                if (currentLocationPoi == null) {
                    ToastUtils.showToast(mActivity, getString(R.string.search_no_location), false);
                    return;
                }
                // The current location goes straight back to the caller without being added to the
                // history.
                deliverResult(currentLocationPoi);
            }

            @Override
            public void onSelectPointClick() {
                // The point selector opens centred on getSearchCenter(). The point chosen there
                // comes back through onActivityResult.
                MapNavigator.openSelectPoint(mActivity, mapSource, MapUtils.latlngToStr(getSearchCenter()), 0, null, 0,
                        mActivity.isOverseasChannel() ? 1 : 0, true);
            }

            @Override
            public void onMyCollectionClick() {
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty and shows the history.
                keyword = s.toString().trim();
                clearView.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
                if (keyword.isEmpty()) {
                    showHistory();
                } else {
                    suggest(keyword);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or the release of an Enter key. Returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    search(searchInput.getText().toString().trim(), true);
                    return true;
                }
                return false;
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Called on every scroll; loadMoreIfAtFooter itself filters out repeated and
                // unneeded requests.
                loadMoreIfAtFooter();
            }
        });
        // The page opens on the history list with the header entries.
        showHistory();
    }

    /**
     * The centre a search is made around: the one the caller gave, else the current fix.
     */
    protected LatLng getSearchCenter() {
        if (searchCenter != null) {
            return searchCenter;
        }
        // Used only when the caller gave no centre; with no location fix either, the result is
        // null.
        Location location = mActivity.getLocation();
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    private String getSearchRange() {
        // A given city limits the search to that city; without one the search stays near the
        // centre.
        return TextUtils.isEmpty(searchCity) ? "NEARBY" : "CITY";
    }

    /**
     * Suggestions for the typed text. With no centre to search around nothing is asked.
     */
    protected void suggest(String key) {
        LatLng center = getSearchCenter();
        // Nothing is requested for an empty key or when no centre is known, so the list keeps what
        // it showed.
        if (TextUtils.isEmpty(key) || center == null) {
            return;
        }
        searchKind = KIND_SUGGEST;
        // Suggestion answers always replace the list and never append.
        appendNextPage = false;
        viewModel.searchSuggest(true, key, center, searchCity, getSearchRange(), 50000, "", false, "",
                0, "", "", "", mActivity.getLifecycle(), errorCallback);
    }

    /**
     * The POI search for the key (search key pressed), or its next page.
     */
    protected void search(String key, boolean isNewSearch) {
        // An empty key falls back to the history instead of searching.
        if (TextUtils.isEmpty(key)) {
            showHistory();
            return;
        }
        keyword = key;
        searchKind = KIND_POI;
        // A new search replaces the list. A next-page call (isNewSearch false) makes showResults
        // append to the places already shown.
        appendNextPage = !isNewSearch;
        mActivity.removeKeyBoard();
        viewModel.searchPoi(isNewSearch, key, getSearchCenter(), searchCity, getSearchRange(), 50000, "weight",
                "GENERAL", false, false, "", 0, "", "", mActivity.getLifecycle(), errorCallback);
    }

    private final ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(final String message) {
            // The view changes are posted to the UI thread, since views may only be touched there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the paging guard so the user can scroll again to retry.
                    loadingMore = false;
                    // A failed next page keeps the loaded places and sets the footer to state 2. A
                    // failed first request empties the list and shows the failure text.
                    if (appendNextPage) {
                        adapter.setFooterState(2);
                    } else {
                        adapter.setRows(null, new ArrayList<POISearchResultModel>());
                        emptyView.setText(R.string.search_result_loading_failed);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    private void loadMoreIfAtFooter() {
        LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
        POISearchResultModel footer = adapter.getFooter();
        // Pages only when the last answer ended in a loading footer, no page is in flight, and the
        // latest request was a POI search.
        if (manager == null || footer == null || !footer.loadingFooter || loadingMore || searchKind != KIND_POI) {
            return;
        }
        // The footer is the last row, so this fires once it is visible. For example, 20 places
        // plus a footer make 21 rows, and paging triggers at position 20.
        if (manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            loadingMore = true;
            search(keyword, false);
        }
    }

    protected void showResults(List<POISearchResultModel> results) {
        // Cleared first, so any answer, even one dropped below, reopens paging.
        loadingMore = false;
        // An answer that comes after the box was emptied is not shown over the history.
        if (results == null || TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            return;
        }
        List<POISearchResultModel> rows = new ArrayList<>();
        if (appendNextPage) {
            // getPlaces returns a copy, so the old rows survive setRows clearing the adapter's
            // list.
            rows.addAll(adapter.getPlaces());
        }
        for (POISearchResultModel model : results) {
            // Only results with a POI become place rows; results without one are left out here.
            if (model.poi != null) {
                rows.add(model);
            }
        }
        // The last result is the footer candidate and becomes the footer only when its poi is
        // null. For example, results A, B and a POI-less marker give rows A and B plus that marker
        // as footer.
        POISearchResultModel footer = results.isEmpty() ? null : results.get(results.size() - 1);
        adapter.setRows(null, rows);
        adapter.setFooter(footer != null && footer.poi == null ? footer : null);
        // When appending, rows include earlier pages, so the empty text only shows when nothing at
        // all was found.
        if (rows.isEmpty()) {
            emptyView.setText(R.string.search_list_no_result_title);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The box is empty: the header entries and the search history.
     */
    protected void showHistory() {
        List<POISearchResultModel> history = loadHistory();
        // The header's own empty text shows only when there is no history.
        headerView.setEmptyTextVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(View.GONE);
        // The header view is a row only in history mode; results are always set with no header.
        adapter.setRows(headerView, history);
        // No footer, so scrolling the history never triggers paging.
        adapter.setFooter(null);
    }

    protected List<POISearchResultModel> loadHistory() {
        List<POISearchResultModel> history = null;
        // Any exception while reading or converting the stored history gives an empty list
        // instead.
        try {
            history = MRNStorageUtils.getPOISearchResultModelsFromMrnPois(MRNStorageUtils.getMrnHistory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns a new list, so callers can change it without touching what the storage
        // util returned.
        return history == null ? new ArrayList<POISearchResultModel>() : new ArrayList<>(history);
    }

    /**
     * The picked place goes first in the history (an earlier entry of the same place is dropped).
     */
    protected void addToHistory(POI poi) {
        List<POISearchResultModel> history = loadHistory();
        List<POISearchResultModel> kept = new ArrayList<>();
        for (POISearchResultModel model : history) {
            // Drops entries without a POI and earlier entries with the same poiId. If the picked
            // place has no poiId, nothing counts as a duplicate.
            if (model.poi != null && (TextUtils.isEmpty(poi.getPoiId()) || !TextUtils.equals(model.poi.getPoiId(), poi.getPoiId()))) {
                kept.add(model);
            }
        }
        POISearchResultModel picked = new POISearchResultModel("", poi.getPoiType(), poi);
        kept.add(0, picked);
        // For example, 10 stored entries that differ from the pick, plus the new one, make 11, and
        // the oldest is cut to keep 10.
        if (kept.size() > MAX_HISTORY) {
            kept = kept.subList(0, MAX_HISTORY);
        }
        // The whole trimmed list is written back as JSON, replacing the stored history.
        MRNStorageUtils.saveMrnHistory(new Gson().toJson(MRNStorageUtils.getMrnPoisFromPOIs(kept)));
    }

    protected void onPlacePicked(POI poi) {
        addToHistory(poi);
        deliverResult(poi);
    }

    /**
     * Hands the picked place back to the caller and closes the page.
     */
    protected void deliverResult(POI poi) {
        // Only KEY_RESULT_POI is set here; SearchBusinessConfig overrides this to add both route
        // ends.
        Intent data = new Intent();
        data.putExtra(SearchActivity.KEY_RESULT_POI, poi);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void initStatistic() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_CANCELED with no data, so the caller receives no pick.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    /**
     * A point picked on the map comes back as the picked place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful point-selector result that carries data.
        if (requestCode != MapNavigator.REQUEST_SELECT_POINT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        POI poi = new POI();
        poi.setName(data.getStringExtra("name"));
        poi.setAddress(data.getStringExtra("address"));
        // Stored as "longitude,latitude"; a missing coordinate becomes 0.
        poi.setLocation(data.getDoubleExtra("longitude", 0) + "," + data.getDoubleExtra("latitude", 0));
        poi.setCityName(data.getStringExtra("cityname"));
        poi.setMeituanId(data.getStringExtra("meituanId"));
        poi.setPoiId(data.getStringExtra("poiId"));
        poi.setPoiType(data.getStringExtra("poiType"));
        // Goes through onPlacePicked, so a map-selected point also enters the history.
        onPlacePicked(poi);
    }

    @Override
    public void onLoadComplete(Location location) {
    }

    /**
     * The rows: an optional header view, the places (results or history), and the footer row of the
     * last page.
     */
    protected class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row order is the header (zero or one row), then the places, then the footer (zero or one
         * row).
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_PLACE = 1;
        private static final int TYPE_FOOTER = 2;
        private View header;
        private final List<POISearchResultModel> places = new ArrayList<>();
        private POISearchResultModel footer;
        /**
         * The value passed to SearchFooter.setLoadState. setFooter derives 1 for a loading footer
         * and 6 otherwise, and the error callback sets 2.
         */
        private int footerState;

        void setRows(View header, List<POISearchResultModel> rows) {
            this.header = header;
            places.clear();
            // Copies the rows in, so later changes to the caller's list do not reach the adapter.
            places.addAll(rows);
            notifyDataSetChanged();
        }

        void setFooter(POISearchResultModel footer) {
            this.footer = footer;
            footerState = footer == null ? 0 : (footer.loadingFooter ? 1 : 6);
            notifyDataSetChanged();
        }

        void setFooterState(int state) {
            footerState = state;
            notifyDataSetChanged();
        }

        POISearchResultModel getFooter() {
            return footer;
        }

        List<POISearchResultModel> getPlaces() {
            // A copy, so callers can build a new row list from it while setRows clears this one.
            return new ArrayList<>(places);
        }

        private int headerCount() {
            return header == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            // Example with a header and 3 places: position 0 is the header, 1 to 3 are places, and
            // 4 is the footer.
            return position - headerCount() < places.size() ? TYPE_PLACE : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_HEADER) {
                // The same header view serves every header holder, so it is detached from any
                // earlier parent first, because a view can have only one parent.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                view = header;
            } else if (viewType == TYPE_FOOTER) {
                view = new SearchFooter(parent.getContext());
            } else {
                view = View.inflate(parent.getContext(), R.layout.item_unity_search_result, null);
            }
            // Every row spans the list's full width and wraps its content height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_FOOTER) {
                ((SearchFooter) holder.itemView).setLoadState(footerState);
                return;
            }
            if (type == TYPE_HEADER) {
                // The header is shown as built; nothing is bound to it.
                return;
            }
            final POISearchResultModel model = places.get(position - headerCount());
            TextView name = holder.itemView.findViewById(R.id.search_result_name);
            TextView address = holder.itemView.findViewById(R.id.search_result_address);
            // matchedName is parsed as HTML, so markup in it is rendered; a missing name shows
            // blank.
            name.setText(Html.fromHtml(TextUtils.isEmpty(model.matchedName) ? "" : model.matchedName));
            address.setText(model.poi.getAddress());
            // Rows without an address hide the address line instead of leaving a blank gap.
            address.setVisibility(TextUtils.isEmpty(model.poi.getAddress()) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a result or a history row picks that POI.
                    onPlacePicked(model.poi);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must match getItemViewType: one extra row each for a set header and a set footer.
            return headerCount() + places.size() + (footer == null ? 0 : 1);
        }
    }
}
