/*
 * Bottom card that shows one POI's name, distance and address, with a single action button and a
 * close control. updateView fills the texts and picks the button style from the mode, and keeps
 * the POI for getPoiDetailData. updateState switches between placeholder frames and the detail
 * content. Clicks on the close and action buttons are forwarded to listeners the caller sets, and
 * a click made before a listener is set does nothing.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;

@Keep
public class BottomDoorCard extends ConstraintLayout {
    /**
     * Mode values for updateView. Only MODE_DELETE_VIA changes the button; any other value,
     * MODE_SET_DEST included, gets the normal style.
     */
    public static final int MODE_SET_DEST = 1;
    public static final int MODE_DELETE_VIA = 2;
    private int mode;
    private View.OnClickListener onCloseClickListener;
    private View.OnClickListener onSetDestClickListener;
    private TextView poiNameTV;
    /**
     * Last POI passed to updateView, or null until the first call.
     */
    private POI poiDetailData;
    private View detailContainer;
    private View btnContainer;
    private View distanceContainer;
    private View btnFishFrame;
    private View detailFishFrame;
    private TextView distanceTV;
    private TextView addressTV;
    private View divideView;
    private Button singleBtn;

    /**
     * The layout is inflated here, so every view field is set before any other method can run.
     */
    public BottomDoorCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.layout_door_detail, this);
        poiNameTV = findViewById(R.id.poiNameTV);
        detailContainer = findViewById(R.id.item_detail_container);
        btnContainer = findViewById(R.id.bottom_btn_container);
        btnFishFrame = findViewById(R.id.btn_fish_frame);
        detailFishFrame = findViewById(R.id.detail_fish_frame);
        distanceContainer = findViewById(R.id.distance_container);
        // The inner listener reads the field at click time, so setOnCloseClickListener works
        // whenever it is called, and a later call replaces the earlier listener.
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            }
        });
        distanceTV = findViewById(R.id.distance_tv);
        addressTV = findViewById(R.id.address_tv);
        singleBtn = findViewById(R.id.btn_set_dest);
        // Same forwarding as the close button: the listener is looked up at click time, not
        // captured here.
        findViewById(R.id.btn_set_dest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSetDestClickListener != null) {
                    onSetDestClickListener.onClick(v);
                }
            }
        });
        divideView = findViewById(R.id.divide_line);
    }

    /**
     * Replaces the label, the text colour and the rounded background of the shared button, so it
     * fully undoes setNormalBtnStyle and the reverse is also true.
     */
    public void setViaBtnStyle() {
        singleBtn.setText("删除途经点");
        singleBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_E61F30));
        singleBtn.setBackgroundResource(R.drawable.round_theme_red);
    }

    public void setNormalBtnStyle() {
        singleBtn.setText("设为终点");
        singleBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        singleBtn.setBackgroundResource(R.drawable.round_theme_blue);
    }

    /**
     * poiDetailData must be non-null because its name, distance and address are read directly.
     * Every visibility is set again on each call, so one card can be reused for a new POI.
     */
    public void updateView(POI poiDetailData, int mode) {
        this.mode = mode;
        this.poiDetailData = poiDetailData;
        poiNameTV.setText(poiDetailData.getName());

        float distance = 0;
        // A null, empty or non-numeric distance string throws here and leaves distance at 0, which
        // hides the distance text. For example, "1500" parses to 1500.0 and goes to
        // DistanceFormatter, while "abc" hides the text.
        try {
            distance = Float.parseFloat(poiDetailData.getDistance());
        } catch (Exception ignore) {
        }

        if (distance <= 0) {
            distanceTV.setVisibility(GONE);
            divideView.setVisibility(GONE);
        } else {
            distanceTV.setVisibility(VISIBLE);
            distanceTV.setText(DistanceFormatter.formatDistance(distance));
            divideView.setVisibility(VISIBLE);
        }

        // This check runs after the distance branch, so an empty or null address leaves the
        // divider INVISIBLE even when a distance is shown. INVISIBLE keeps the address row's space
        // in the layout, unlike the GONE used above.
        if (TextUtils.isEmpty(poiDetailData.getAddress())) {
            addressTV.setVisibility(INVISIBLE);
            divideView.setVisibility(INVISIBLE);
        } else {
            addressTV.setVisibility(VISIBLE);
            addressTV.setText(poiDetailData.getAddress());
        }

        if (mode == MODE_DELETE_VIA) {
            this.setViaBtnStyle();
        } else {
            this.setNormalBtnStyle();
        }
    }

    public POI getPoiDetailData() {
        return poiDetailData;
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnSetDestClickListener(OnClickListener onSetDestClickListener) {
        this.onSetDestClickListener = onSetDestClickListener;
    }

    /**
     * Fires the close listener as if the close button had been tapped, but passes the card itself
     * as the view argument.
     */
    public void close() {
        if (onCloseClickListener != null) {
            onCloseClickListener.onClick(this);
        }
    }

    /**
     * Only states 1 to 4 change anything; any other value leaves visibility as it was. State 1
     * hides the details with INVISIBLE, keeping their space, and shows both placeholder frames.
     * States 2, 3 and 4 all end the same way: details shown and both frames GONE.
     */
    public void updateState(int state) {
        switch (state) {
            case 1: {
                detailContainer.setVisibility(View.INVISIBLE);
                btnFishFrame.setVisibility(View.VISIBLE);
                detailFishFrame.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            case 4: {
                detailContainer.setVisibility(View.VISIBLE);
                btnFishFrame.setVisibility(View.GONE);
                detailFishFrame.setVisibility(View.GONE);
                break;
            }
            case 3: {
                btnFishFrame.setVisibility(View.GONE);
                detailFishFrame.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }
}
