/*
 * Drives the default map search from the launching intent: onCreate reads the keyword, filters and
 * optional position, then lays out the page, whose initView wires the map and view listeners. The
 * search starts once, in startSearch, either right away from the intent's position or from the
 * first location fix. The filter bar, handed the same view model, is asked to reload, and answers
 * on either of the model's two streams reach showResults, which redraws the markers. A tapped
 * marker opens the result card and a long press opens the point panel, never both at once; map
 * taps, close buttons, new results and back close them.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.MapSearchDelegate;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter.ShowResultListener;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.BusinessInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchModel;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchResultGroup;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.view.BottomLongClickView;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.view.BottomPoiDetailView;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel.MapSearchViewModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.mapsearchheaderfilter.MapSearchHeaderFilterView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The map search of MapSearchActivity (every search type but "food"): the keyword searched around
 * the given position (or the first location fix), the filter bar above the map, the results as
 * markers, the card of a tapped marker, and the panel of a long-pressed point with its "search
 * nearby" and "route" buttons.
 */
public class DefaultMapSearchDelegate extends MapSearchDelegate {

    /**
     * Intent extra names read once in onCreate; they are package-visible, so code in this package
     * can fill the intent with the same names.
     */
    static final String KEY_MAP_SOURCE = "key_map_source";
    static final String KEY_KEYWORD = "key_keyword";
    static final String KEY_SELECTED_KEYS = "key_selected_keys";
    static final String KEY_LAND_MARK_NAME = "key_land_mark_name";
    static final String KEY_LAND_MARK_POS = "key_land_mark_pos";
    static final String KEY_HOTEL_TIME_COND = "key_hotel_time_cond";
    static final String KEY_CITY_ID = "key_city_id";
    static final String KEY_LATITUDE = "key_latitude";
    static final String KEY_LONGITUDE = "key_longitude";
    static final String KEY_SHOULD_MARK = "key_should_mark";
    static final String KEY_MARK_NAME = "key_markname";

    protected MapSearchViewModel viewModel;
    protected String mapSource;
    protected String keyword;
    /**
     * -1 when the intent carries no city.
     */
    protected long cityId;
    /**
     * Null when the intent gave no position; the search then waits for a location fix.
     */
    protected LatLng center;
    protected boolean shouldMark;
    protected String markName;
    private String selectedKeys;
    private String landMarkName;
    private String landMarkPos;
    private String hotelTimeCond;

    protected MapSearchHeaderFilterView headerFilterView;
    protected BottomPoiDetailView poiDetailView;
    protected BottomLongClickView longClickView;
    protected TextView emptyView;
    /**
     * Markers of the results now shown; showResults removes them all before adding new ones, so
     * answers do not pile up on the map.
     */
    protected final List<Marker> resultMarkers = new ArrayList<>();
    /**
     * Added at most once, and only when shouldMark is set.
     */
    protected Marker centerMarker;
    /**
     * Set by startSearch so onLocationChanged starts the first search only once.
     */
    private boolean searched;

    public DefaultMapSearchDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mapSource = intent.getStringExtra(KEY_MAP_SOURCE);
        keyword = intent.getStringExtra(KEY_KEYWORD);
        selectedKeys = intent.getStringExtra(KEY_SELECTED_KEYS);
        landMarkName = intent.getStringExtra(KEY_LAND_MARK_NAME);
        landMarkPos = intent.getStringExtra(KEY_LAND_MARK_POS);
        hotelTimeCond = intent.getStringExtra(KEY_HOTEL_TIME_COND);
        cityId = intent.getLongExtra(KEY_CITY_ID, -1);
        double latitude = intent.getDoubleExtra(KEY_LATITUDE, 0);
        double longitude = intent.getDoubleExtra(KEY_LONGITUDE, 0);
        // 0,0 means the caller gave no position: the first location fix is used instead.
        center = latitude == 0 && longitude == 0 ? null : new LatLng(latitude, longitude);
        shouldMark = intent.getBooleanExtra(KEY_SHOULD_MARK, false);
        markName = intent.getStringExtra(KEY_MARK_NAME);
        // The model is scoped to the activity, so the filter bar, handed the same instance in
        // initView, shares its data.
        viewModel = ViewModelProviders.of(mActivity).get(MapSearchViewModel.class);
        Observer<ApiResponse<MapSearchModel>> resultObserver = new Observer<ApiResponse<MapSearchModel>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<MapSearchModel> response) {
                showResults(response);
            }
        };
        // One observer serves both streams, so whichever answer arrives last decides the markers
        // on the map.
        viewModel.getListLiveData().observe(mActivity, resultObserver);
        viewModel.getMapLiveData().observe(mActivity, resultObserver);
        // setContentView runs initView.
        setContentView(R.layout.activity_map_search);
    }

    @Override
    public void initView() {
        MapView mapView = findViewById(R.id.map_search_map_view);
        // initMapView runs before getMap, and the map may still be null, so every use of mtMap in
        // this class is guarded.
        initMapView(mapView);
        mtMap = mActivity.getMap();
        if (mtMap != null) {
            mtMap.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Only result markers carry a SearchItem; consuming their tap opens the card,
                    // while any other marker falls through to the map's default handling.
                    if (marker.getObject() instanceof SearchItem) {
                        showCard((SearchItem) marker.getObject());
                        return true;
                    }
                    return false;
                }
            });
            mtMap.setOnMapClickListener(new MTMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    hideCards();
                }
            });
            mtMap.setOnMapLongClickListener(new MTMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    showLongClickPoint(latLng);
                }
            });
        }
        ((TextView) findViewById(R.id.map_search_keyword)).setText(keyword);
        findViewById(R.id.map_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.map_search_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.meituan.sankuai.map.unity.lib.modules.mapsearch.MapSearchActivity) mActivity).locationClick();
            }
        });
        emptyView = findViewById(R.id.map_search_empty);
        poiDetailView = findViewById(R.id.map_search_poi_detail);
        poiDetailView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCards();
            }
        });
        poiDetailView.setOnMapSearchResultItemListener(new ShowResultListener() {
            @Override
            public void onResultItemClick(View view, SearchItem item) {
                showPoiDetail(item, null);
            }
        });
        longClickView = findViewById(R.id.map_search_long_click_detail);
        longClickView.setHugeMapSearchActivity(this);
        longClickView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCards();
            }
        });
        longClickView.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                // Retry puts the panel back into the same state showLongClickPoint gives it.
                longClickView.updateState(3);
            }
        });
        headerFilterView = findViewById(R.id.map_search_header_filter);
        // The filter bar receives the shared view model, the keyword and the city as both current
        // and target city, then the selections passed in the intent are restored before any load.
        headerFilterView.setMapSearchViewModel(viewModel);
        headerFilterView.setKeyWord(keyword);
        headerFilterView.setCityID(cityId);
        headerFilterView.setTargetCityID(cityId);
        headerFilterView.restoreState(selectedKeys, landMarkName, landMarkPos, hotelTimeCond);
        // A changed filter asks for the results again from the first page.
        headerFilterView.setFilterChangedListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                headerFilterView.reload(true, false);
                return Unit.INSTANCE;
            }
        });
        // With a position from the intent the search starts here; otherwise onLocationChanged
        // starts it on the first fix.
        if (center != null) {
            startSearch(center);
        }
    }

    /**
     * The first search around a position ("lat,lng" as the filter bar sends it): the filters for the
     * keyword and the results.
     */
    protected void startSearch(LatLng position) {
        // Marked before anything else so a location fix arriving later does not start a second
        // search.
        searched = true;
        if (shouldMark && centerMarker == null && mtMap != null) {
            centerMarker = mtMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_marker)).anchor(0.5f, 1f).tag(markName));
        }
        if (mtMap != null) {
            mtMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        }
        // The position goes as "lat,lng", latitude first: 39.9 and 116.4 become "39.9,116.4".
        headerFilterView.setMyPosition(position.latitude + "," + position.longitude);
        headerFilterView.setCanIVisible(true);
        // Filters for the keyword are loaded, then the results from the first page, the same
        // reload a changed filter makes.
        headerFilterView.loadFilter();
        headerFilterView.reload(true, false);
    }

    /**
     * Searches around a point (the long-pressed point's "search nearby"): position is "lat,lng".
     */
    public void searchNearby(boolean needLoadFilter, String keyword, String position, String geoPosition, long cityId, String distance) {
        hideCards();
        // An empty or non-numeric distance becomes null: "500" gives 500, while "0.5" or "500m"
        // gives null.
        Integer distanceValue = null;
        if (!TextUtils.isEmpty(distance)) {
            try {
                distanceValue = Integer.parseInt(distance);
            } catch (NumberFormatException e) {
                distanceValue = null;
            }
        }
        headerFilterView.setKeyWord(keyword);
        headerFilterView.setCityID(cityId);
        headerFilterView.setMyPosition(position);
        headerFilterView.setGeoPosition(geoPosition);
        headerFilterView.setDistance(distanceValue);
        // Filters are fetched again only when the caller asks; otherwise the current filter bar
        // stays.
        if (needLoadFilter) {
            headerFilterView.loadFilter();
        }
        // The keyword is read back from the filter bar, where it was just set, and the request
        // uses the position, geo position and distance passed here.
        headerFilterView.reloadWithParams(cityId, headerFilterView.getKeyWord(), position, geoPosition, distanceValue);
    }

    /**
     * Opens the detail page of a result (item) or of a point (poiDetail).
     */
    public void showPoiDetail(SearchItem item, POIDetail poiDetail) {
        // A given poiDetail wins over item; with neither, or with an item lacking business info,
        // nothing is launched.
        POIDetailActivity.LaunchParams params = new POIDetailActivity.LaunchParams();
        params.accessKey = mapSource;
        params.overseas = mActivity.isOverseasChannel();
        params.target = "map_search";
        if (poiDetail != null) {
            params.poiId = poiDetail.poiId;
            params.poiName = poiDetail.name;
            params.poiAddress = poiDetail.addr;
            params.locationLat = poiDetail.latitude;
            params.locationLon = poiDetail.longitude;
            params.cityId = poiDetail.cityId;
        } else if (item != null && item.getBusiness() != null) {
            BusinessInfo business = item.getBusiness();
            // The numeric business id is sent as text; the name comes from the title of the
            // display's GeoItemA when present.
            params.poiId = String.valueOf(business.getId());
            if (item.getDisplay() != null && item.getDisplay().getGeoItemA() != null) {
                params.poiName = item.getDisplay().getGeoItemA().getTitle();
            }
            // An unparsable location leaves the coordinates unset.
            LatLng latLng = MapUtils.strToLatlng(business.getLocation());
            if (latLng != null) {
                params.locationLat = latLng.latitude;
                params.locationLon = latLng.longitude;
            }
            params.cityId = (int) business.getPoiCityId();
        } else {
            return;
        }
        POIDetailActivity.launch(mActivity, params);
    }

    protected void showResults(ApiResponse<MapSearchModel> response) {
        // Old markers and any open card go first, even when the answer is empty or failed, so the
        // map never mixes two answers.
        for (Marker marker : resultMarkers) {
            marker.remove();
        }
        resultMarkers.clear();
        hideCards();
        List<SearchItem> items = null;
        if (response != null && response.getData() != null && response.getData().getSearchResult() != null
                && !response.getData().getSearchResult().isEmpty()) {
            // Only the first result group is shown.
            SearchResultGroup group = response.getData().getSearchResult().get(0);
            items = group == null ? null : group.getItems();
        }
        if (items == null || items.isEmpty()) {
            // An empty or failed answer leaves the map without result markers and shows the empty
            // hint.
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        for (SearchItem item : items) {
            // Items without business info or a parsable location get no marker; with ten items of
            // which two lack a location, eight markers appear and the empty hint stays hidden.
            if (item == null || item.getBusiness() == null || mtMap == null) {
                continue;
            }
            LatLng latLng = MapUtils.strToLatlng(item.getBusiness().getLocation());
            if (latLng == null) {
                continue;
            }
            Marker marker = mtMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_detail_poi_marker)).anchor(0.5f, 1f));
            // The item is attached so the marker click listener can open its card.
            marker.setObject(item);
            resultMarkers.add(marker);
        }
    }

    protected void showCard(SearchItem item) {
        // The long-press panel closes first so only one card is visible; the card is filled with
        // the item and the filter bar's current keyword.
        longClickView.setVisibility(View.GONE);
        poiDetailView.initView(item, headerFilterView.getKeyWord());
        poiDetailView.updateView(item);
        poiDetailView.setVisibility(View.VISIBLE);
    }

    protected void showLongClickPoint(LatLng latLng) {
        poiDetailView.setVisibility(View.GONE);
        // The panel gets a POIDetail with no poiId, named by a string resource, placed at the
        // pressed point and in the city from the intent.
        POIDetail poiDetail = new POIDetail();
        poiDetail.name = getString(R.string.map_msearch_selected_point);
        poiDetail.latitude = latLng.latitude;
        poiDetail.longitude = latLng.longitude;
        poiDetail.cityId = (int) cityId;
        longClickView.updateView(poiDetail);
        longClickView.updateState(3);
        longClickView.setVisibility(View.VISIBLE);
    }

    protected boolean hideCards() {
        // Reports whether either card was visible before closing both, which lets onBackPressed
        // consume back only when something closed.
        boolean shown = poiDetailView.getVisibility() == View.VISIBLE || longClickView.getVisibility() == View.VISIBLE;
        poiDetailView.setVisibility(View.GONE);
        longClickView.setVisibility(View.GONE);
        return shown;
    }

    /**
     * Without a position from the caller, the first fix starts the search.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes are ignored once a search has started, and a null fix is ignored.
        if (!searched && location != null) {
            startSearch(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Back first closes a shown card; then it leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (hideCards()) {
            return;
        }
        mActivity.onSuperBackPressed();
    }
}
