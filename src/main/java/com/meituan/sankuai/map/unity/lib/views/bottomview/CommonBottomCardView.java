/*
 * Bottom card that shows one place through a DetailView child and forwards its clicks. bind stores
 * the model and distance, then has the DetailView inflate its layout and fill its fields. The left
 * icon sends the stored model as a route destination, the right icon opens the detail link, and
 * the DetailView's close button reports the model. updateEta works only after a bind with a
 * non-null model, because the ETA field is looked up in initView.
 */
package com.meituan.sankuai.map.unity.lib.views.bottomview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.common.CommonBottomCardModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;

public class CommonBottomCardView extends ConstraintLayout {

    private RouteClickListener routeClickListener;
    /**
     * Last distance passed to bind, used when the route icon turns the model into a destination;
     * it is 0 until then.
     */
    private double distance = 0;
    private CommonBottomCardModel model;
    private DetailView detailView;

    public CommonBottomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_common_bottom_card_view, this);
        detailView = (DetailView) findViewById(R.id.card_detail_container);
        findViewById(R.id.bottom_left_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Route clicks do nothing until a listener is set and bind has stored a model, and
                // the route origin is always passed as null.
                if (null != routeClickListener && model != null) {
                    routeClickListener.onRouteClick(null, model.toPoiDetail(distance));
                }
            }
        });
        findViewById(R.id.bottom_right_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false logs the click under the icon's event id rather than the
                // container's.
                detailView.jump2Detail(false);
            }
        });
        detailView.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != routeClickListener && model != null) {
                    routeClickListener.onCloseClick(model);
                }
            }
        });
    }


    public void bind(CommonBottomCardModel model, double distance) {
        // A null model leaves the previous model, distance and views unchanged.
        if (model == null) {
            return;
        }
        this.distance = distance;
        this.model = model;
        // Any exception while building the views is printed and swallowed, leaving whatever was
        // built before the failure.
        try {
            detailView.initView(this.model);
            detailView.updateView(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateEta(String eta) {
        detailView.updateETA(eta);
    }

    public void setOnRouteClickListener(RouteClickListener listener) {
        this.routeClickListener = listener;
    }

    public interface RouteClickListener {
        void onRouteClick(POIDetail from, POIDetail to);
        void onCloseClick(CommonBottomCardModel model);
    }

}
