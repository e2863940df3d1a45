/*
 * Shows a bottom card for a point picked by long-pressing the map, switching between the fishFrame
 * view, an error view and a detail panel. The constructor runs initView, which inflates the layout
 * and wires the close, retry, route and nearby-search buttons; these forward to listeners and a
 * DefaultMapSearchDelegate supplied later through setters. Callers then push data in order:
 * updateView stores the POIDetail and fills name, distance and address, while updateETA and
 * updateTaxiView fill the drive-time and taxi-cost fields that updateView leaves hidden.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.business.DefaultMapSearchDelegate;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.statistics.Analytics;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;

import java.util.HashMap;

@Keep
public class BottomLongClickView extends ConstraintLayout {

    private TextView poiNameTV;
    private View fishFrame;
    private ExceptionView exceptionView;
    private View detail;
    private View.OnClickListener onCloseClickListener;
    private TextView addressTV;
    private TextView distanceTV;
    private TextView driveTimeTV;
    private TextView taxiCostTV;
    private DefaultMapSearchDelegate hugeMapSearchActivity;
    private POIDetail poiDetail;
    private ExceptionView.OnRetryClickListener onRetryClickListener;
    private View divideView;

    public BottomLongClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The delegate receives the route and nearby-search taps, so it must be set before the user
     * can press those buttons.
     */
    public void setHugeMapSearchActivity(DefaultMapSearchDelegate hugeMapSearchActivity) {
        this.hugeMapSearchActivity = hugeMapSearchActivity;
    }

    /**
     * Runs once from the constructor; the retry and close handlers read their listener fields only
     * at tap time, so the setters may be called after construction.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_mapsearch_longclick_detail, this);
        poiNameTV = (TextView) findViewById(R.id.longclick_poiNameTV);
        fishFrame = findViewById(R.id.mapsearch_longclick_fishframe);
        exceptionView = (ExceptionView) findViewById(R.id.layout_faild_view);
        exceptionView.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                onRetryClickListener.onRetryClicked();
            }
        });
        detail = findViewById(R.id.item_detail_container);
        findViewById(R.id.longclick_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClickListener.onClick(v);
            }
        });
        distanceTV = (TextView) findViewById(R.id.distance_tv);
        addressTV = (TextView) findViewById(R.id.address_tv);
        driveTimeTV = (TextView) findViewById(R.id.drive_time_tv);
        taxiCostTV = (TextView) findViewById(R.id.taxi_cost_tv);

        findViewById(R.id.longclick_view_roadTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before updateView has stored a POI are ignored.
                if (poiDetail == null) {
                    return;
                }
                // Tags the POI with a source type before handing it to the delegate's detail
                // screen.
                poiDetail.poiFromType = "选点";
                hugeMapSearchActivity.showPoiDetail(null, poiDetail);

                Analytics.logClick("b_ditu_l91q6c2b_mc", null);
            }
        });
        // Logged once per view construction, not each time a POI is shown.
        Analytics.logView("b_ditu_l91q6c2b_mv", (HashMap) null);

        findViewById(R.id.longclick_search_nearbyBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if (poiDetail == null) {
                  return;
              }
              // The location is passed as one "lat,lng" string, e.g. latitude 39.9 and longitude
              // 116.4 become "39.9,116.4".
              hugeMapSearchActivity.searchNearby(true,"",poiDetail.latitude+","+poiDetail.longitude,"",poiDetail.cityId,"");
                Analytics.logClick("b_ditu_39lxujfq_mc",null);
            }
        });
        Analytics.logView("b_ditu_39lxujfq_mv", (HashMap) null);
        divideView = findViewById(R.id.divide_line);
    }

    /**
     * Stores the POI for the button handlers. A distance of zero or less hides both the distance
     * text and the divider; otherwise the number gets a "km" suffix, e.g. 3 becomes "3km".
     */
    public void updateView(POIDetail poiDetail) {
        this.poiDetail = poiDetail;
        poiNameTV.setText(poiDetail.name);
        if (poiDetail.distance <= 0) {
            distanceTV.setVisibility(GONE);
            divideView.setVisibility(GONE);
        } else {
            distanceTV.setVisibility(VISIBLE);
            distanceTV.setText(poiDetail.distance + "km");
        }
        if (TextUtils.isEmpty(poiDetail.addr)) {
            // INVISIBLE rather than GONE, so the address row keeps its space in the layout.
            addressTV.setVisibility(INVISIBLE);
        } else {
            addressTV.setVisibility(VISIBLE);
            addressTV.setText(getContext().getString(R.string.address_text, poiDetail.addr));
        }
        // Drive time and taxi cost start hidden and are shown only by the later updateETA and
        // updateTaxiView calls.
        driveTimeTV.setVisibility(INVISIBLE);
        taxiCostTV.setVisibility(INVISIBLE);
    }

    public void updateTaxiView(int distance) {
        // Only distances above 100 show a fare, e.g. 100 hides the field and 101 shows the cost
        // from TaxiState(true, 101).getCost().
        if (distance > 100) {
            taxiCostTV.setVisibility(VISIBLE);
            taxiCostTV.setText(getContext().getString(R.string.taxi_cost_text, new TaxiState(true, distance).getCost()));
        } else {
            taxiCostTV.setVisibility(INVISIBLE);
        }
    }

    /**
     * Runs after updateView and overrides its distance text with the ETA's own kilometre string. A
     * null ETA, empty text or a negative distance or duration hides drive time, distance and
     * divider together.
     */
    public void updateETA(ETAInfo etaInfo) {
        if (etaInfo == null
                || etaInfo.etaInfo == null
                || etaInfo.etaInfo.isEmpty()
                || etaInfo.distance < 0
                || etaInfo.duration < 0) {
            driveTimeTV.setVisibility(GONE);
            distanceTV.setVisibility(GONE);
            divideView.setVisibility(GONE);
        } else {
            driveTimeTV.setText(etaInfo.etaInfo);
            distanceTV.setText(etaInfo.getDistanceKmString());
            driveTimeTV.setVisibility(VISIBLE);
            distanceTV.setVisibility(VISIBLE);
            divideView.setVisibility(VISIBLE);
        }
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnRetryClickListener(ExceptionView.OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    /**
     * Shows exactly one of fishFrame, the error view and the detail panel. States 2, 4 and 5
     * differ only in the code passed to exceptionView.initView, and any other value leaves the
     * visibilities unchanged.
     */
    public void updateState(int state) {
        switch (state) {
            case 1:
                detail.setVisibility(GONE);
                exceptionView.setVisibility(GONE);
                fishFrame.setVisibility(VISIBLE);
                break;
            case 2:
                detail.setVisibility(GONE);
                fishFrame.setVisibility(GONE);
                exceptionView.setVisibility(VISIBLE);
                exceptionView.initView(7);
                break;
            case 3:
                exceptionView.setVisibility(GONE);
                fishFrame.setVisibility(GONE);
                detail.setVisibility(VISIBLE);
                break;
            case 4:
                detail.setVisibility(GONE);
                fishFrame.setVisibility(GONE);
                exceptionView.setVisibility(VISIBLE);
                exceptionView.initView(2);
                break;
            case 5:
                detail.setVisibility(GONE);
                fishFrame.setVisibility(GONE);
                exceptionView.setVisibility(VISIBLE);
                exceptionView.initView(11);
                break;
        }
    }
}
