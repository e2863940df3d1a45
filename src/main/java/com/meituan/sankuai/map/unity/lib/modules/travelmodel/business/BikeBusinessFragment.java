/*
 * Shows the bike tab: nearby bike options, a scan-to-ride button, banners and a bottom panel for
 * choosing a destination. requestBikeInfo sets the loading state, checks the network and asks
 * TravelViewModel for data. The observer registered by observeBikeInfo receives the result and
 * rebuilds every view from it. setViewState switches between four numeric states: 1 loading, 2 no
 * data, 3 content and 4 no network. The hasBike and hasMotorbike flags remember what the last
 * result showed, so onResume and onHiddenChanged can report view events again when the tab
 * reappears.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeInfoResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.BikeItemView;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TravelBottomPanel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单车 - 单车Fragment
 */
public class BikeBusinessFragment extends BaseTravelFragment {

    /**
     * Last result from the view model, or null while loading or after an empty result; the ride
     * button reads its scan URL from here.
     */
    private BikeInfoResult bikeData;
    private View fishFrame;
    private ExceptionView exceptionView;
    private TextView rideButton;
    private UnityBannerView bannerView;
    private LinearLayout bikeContainer;
    /**
     * Tab key read from the "tab_key" argument; it is passed on to every navigation call.
     */
    private String tabKey2;
    /**
     * Reused banner list, cleared and refilled on each result so items from earlier results never
     * pile up.
     */
    private List<BannerItem> banners = new ArrayList<>();
    private TravelViewModel viewModel;

    /**
     * Set only while rebuilding the list from a result, and read by onResume and onHiddenChanged
     * to repeat the view tracking.
     */
    private boolean hasBike = false;
    private boolean hasMotorbike = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_biz_bike_layout, container, false);
        // The view model is scoped to this fragment, so a retry reuses the same instance and the
        // same infoLiveData.
        viewModel = ViewModelProviders.of(this).get(TravelViewModel.class);
        bottomPanel = contentView.findViewById(R.id.travel_bottom_panel);
        bottomPanel.applyTopPadding();
        bottomPanel.setPanelListener(new TravelBottomPanel.PoiSelectListener() {
            @Override
            public void onPoiSelected(POI poi) {
                // For a single selected POI the start point is a new POI that carries only the
                // localized "my location" name; the pair callback passes both chosen points
                // through unchanged.
                final POI source = new POI();
                source.setName(getString(R.string.my_location));

                MapNavigator.navigate(getActivity(), source, poi, getMapSource(), tabKey2);
            }

            @Override
            public void onPoiPairSelected(POI source, POI destination) {
                MapNavigator.navigate(getActivity(), source, destination, getMapSource(), tabKey2);
            }
        });
        fishFrame = contentView.findViewById(R.id.fragment_bike_fish_frame);
        rideButton = contentView.findViewById(R.id.go_to_ride);
        rideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker2.trackClick(getPageInfoKey(), "b_ditu_i0lixbln_mc", title, getMapSource());
                // bikeData is null while loading or after a null result, and the URL may be empty,
                // so a click in either case is tracked but opens nothing.
                if (bikeData != null && !TextUtils.isEmpty(bikeData.scanBikeUrl)) {
                    MapNavigator.openUrl(getContext(), bikeData.scanBikeUrl);
                }
            }
        });
        bannerView = contentView.findViewById(R.id.banner_view);
        bikeContainer = contentView.findViewById(R.id.bike_container);
        exceptionView = contentView.findViewById(R.id.exception_view);
        exceptionView.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                // Retry runs the same path as the first load: loading state, network check, then a
                // new request.
                requestBikeInfo();
            }
        });

        bottomPanel.setPageInfo(this, getCurrentLocation(), getMapSource(), getPageInfoKey());

        // "title" is stored in the inherited title field and used as a label on every tracking
        // call; "tab_key" sets the panel mode.
        if (getArguments() != null) {
            Bundle data = getArguments();
            title = data.getString("title");
            tabKey2 = data.getString("tab_key");
            bottomPanel.setTitle(title);

            bottomPanel.setMode(tabKey2);
        }

        // The observer is registered before the first request is sent.
        observeBikeInfo();
        requestBikeInfo();
        bottomPanel.setBikeIcons();

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    private void observeBikeInfo() {
        viewModel.infoLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The observer is declared without a type, so the value is cast here; any other
                // type would throw ClassCastException.
                updateBikeInfo((BikeInfoResult) o);
            }

            public void updateBikeInfo(@Nullable BikeInfoResult result) {
                bikeData = result;
                // A null result switches to the no-data state, which hides the banner, panel, list
                // and ride button; bikeData stays null.
                if (result == null) {
                    setViewState(2);
                    return;
                }
                setViewState(3);

                // The button is shown only when isShowBikeScan is exactly 1, and its view event is
                // tracked on the same update.
                rideButton.setVisibility(result.isShowBikeScan == 1 ? View.VISIBLE : View.GONE);
                if (rideButton.getVisibility() == View.VISIBLE) {
                    PageTracker2.trackView(getPageInfoKey(), "b_ditu_i0lixbln_mv", title, getMapSource());
                }

                // add banner
                banners.clear();
                // Null banners and banners with an empty image URL are dropped, so two items with
                // one missing its image leave one banner.
                if (result.banners != null && result.banners.size() > 0) {
                    for (BannerItem item : result.banners) {
                        if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
                            banners.add(item);
                        }
                    }
                }
                // The banner view is set to GONE here and no other line in this class shows it,
                // although its items and a click handler that opens each item's jump URL are still
                // bound.
                bannerView.setVisibility(View.GONE);
                bannerView.setItems(banners, new UnityBannerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(BannerItem bannerItem, int position) {
                        MapNavigator.openUrl(getContext(), bannerItem.getJumpUrl());
                    }
                });

                // The bottom card is shown only when showBikeBottomCard is exactly 1.
                bottomPanel.setVisibility(result.showBikeBottomCard == 1 ? View.VISIBLE : View.GONE);

                // The list and both flags are reset before rebuilding. For example, bikeList
                // [bike, null, motorbike] yields two item views with both flags true, and a later
                // result without a motorbike clears hasMotorbike.
                bikeContainer.removeAllViews();
                hasBike = false;
                hasMotorbike = false;
                if (result.bikeList != null && result.bikeList.size() > 0) {
                    for (BikeItem item : result.bikeList) {
                        if (item == null) {
                            continue;
                        }
                        final BikeItemView itemView = new BikeItemView(getContext());
                        // The item is kept as the view's tag, and the click handler reads it back
                        // from there.
                        itemView.setTag(item);
                        itemView.bind(item);
                        bikeContainer.addView(itemView);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BikeItem item = (BikeItem) itemView.getTag();
                                if (item != null) {
                                    MapNavigator.openUrl(getContext(), item.url);
                                    // Every item opens its URL on click, but only the "bike" and
                                    // "motorbike" ids are tracked; other ids are opened without
                                    // tracking.
                                    if (TextUtils.equals("bike", item.bikeId)) {
                                        PageTracker2.trackClick(getPageInfoKey(), "b_ditu_7ngrx0ic_mc", title, getMapSource());
                                    } else if (TextUtils.equals("motorbike", item.bikeId)) {
                                        PageTracker2.trackClick(getPageInfoKey(), "b_ditu_1wf38e5s_mc", title, getMapSource());

                                    }
                                }
                            }
                        });

                        // Items with other ids set neither flag, so onResume does not re-report
                        // them.
                        if (TextUtils.equals("bike", item.bikeId)) {
                            hasBike = true;
                            PageTracker2.trackView(getPageInfoKey(), "b_ditu_7ngrx0ic_mv", title, getMapSource());
                        } else if (TextUtils.equals("motorbike", item.bikeId)) {
                            hasMotorbike = true;
                            PageTracker2.trackView(getPageInfoKey(), "b_ditu_1wf38e5s_mv", title, getMapSource());
                        }
                    }
                }

            }
        });
    }

    /**
     * Clears old data and shows the loading state before sending a request. A network type of 0
     * ends in the no-network state without any request.
     */
    private void requestBikeInfo() {
        // setup default
        bikeData = null;
        setViewState(1);
        int type = NetworkChecker.getNetworkType(getContext());
        // no network
        if (type == 0) {
            setViewState(4);
            return;
        }

        // The location is sent as "longitude,latitude", longitude first, or as null when no
        // location is known; the city id becomes a string through concatenation.
        String location = getCurrentLocation() != null ?
                (getCurrentLocation().getLongitude() + "," + getCurrentLocation().getLatitude()) :
                null;
        viewModel.requestInfo("" + getCurrentLocationCityId(), location, getLifecycle());

    }

    /**
     * Maps a numeric state to view visibility, and unknown values do nothing. Loading (1) touches
     * only the exception view and the loading frame, so other views keep their last visibility
     * until the result arrives.
     */
    private void setViewState(int viewState) {
        switch (viewState) {
            case 1: // loading
                exceptionView.setVisibility(View.GONE);
                fishFrame.setVisibility(View.VISIBLE);
                break;

            case 3: // content
                exceptionView.setVisibility(View.GONE);
                bikeContainer.setVisibility(View.VISIBLE);
                fishFrame.setVisibility(View.GONE);
                break;
            case 2: // no bike data
                // The exception view takes a different argument in the no-data and no-network
                // states; apart from that, both states hide the same views.
                exceptionView.initView(14);
                exceptionView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                bikeContainer.setVisibility(View.GONE);
                rideButton.setVisibility(View.GONE);
                fishFrame.setVisibility(View.GONE);
                break;
            case 4: // no network
                exceptionView.initView(2);
                exceptionView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                bikeContainer.setVisibility(View.GONE);
                rideButton.setVisibility(View.GONE);
                fishFrame.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // View events are re-sent only while the fragment is not hidden, from the ride button's
        // visibility and the flags set by the last result.
        if (!isHidden()) {
            if (rideButton.getVisibility() == View.VISIBLE) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_i0lixbln_mv", title, getMapSource());
            }

            if (hasBike) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_7ngrx0ic_mv", title, getMapSource());
            }
            if (hasMotorbike) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_1wf38e5s_mv", title, getMapSource());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Checks rideButton for null before reading its visibility; the two flags are plain
            // fields and need no check.
            if (rideButton != null && rideButton.getVisibility() == View.VISIBLE) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_i0lixbln_mv", title, getMapSource());
            }

            if (hasBike) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_7ngrx0ic_mv", title, getMapSource());
            }
            if (hasMotorbike) {
                PageTracker2.trackView(getPageInfoKey(), "b_ditu_1wf38e5s_mv", title, getMapSource());
            }
        }

    }
}
