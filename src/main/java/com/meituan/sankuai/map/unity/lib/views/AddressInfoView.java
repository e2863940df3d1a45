/*
 * Shows up to three pieces of place info in one row: distance, business area and address. Each
 * text view is hidden when its value is empty, and a divider appears only between two values that
 * are both present. Values come from XML attributes at construction or from setInfo, which sets
 * the dividers first and then each text. Once an address is set, a posted task measures the space
 * from the address view's left edge to this view's right edge. It then either caps the address
 * width or, in line-break mode, moves the part that doesn't fit into a second text view.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

public class AddressInfoView extends ConstraintLayout {
    public TextView distanceView;
    public TextView businessAreaView;
    public TextView addressView;
    /**
     * Second line that holds the tail of an address too wide for the first line; it is shown only
     * in line-break mode.
     */
    public TextView exceedLengthAddressView;

    public View businessAreaDivideLine;
    public View addressDivideLine;

    // 是否将超出宽度的地址拆分到 exceedLengthAddressView 中显示
    private boolean addressLineBreak = false;

    public AddressInfoView(Context context) {
        this(context, null);
    }

    public AddressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressInfoView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_address_info, this);
        this.applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Views must be bound before the setters below, because the setters dereference these
        // fields. A missing attribute reads as null and hides its view, and the dividers keep
        // whatever visibility the inflated layout gives them.
        this.bindViews();

        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.AddressInfoView);
        try {
            this.setDistance(a.getString(R.styleable.AddressInfoView_distance));
            this.setAddress(a.getString(R.styleable.AddressInfoView_address));
            this.setBusinessArea(a.getString(R.styleable.AddressInfoView_business_area));
        } finally {
            a.recycle();
        }
    }

    private void bindViews() {
        distanceView = (TextView) findViewById(R.id.distance);
        businessAreaDivideLine = findViewById(R.id.business_area_divide_line);
        businessAreaView = (TextView) findViewById(R.id.business_area);
        addressDivideLine = findViewById(R.id.address_divide_line);
        addressView = (TextView) findViewById(R.id.address);
        exceedLengthAddressView = findViewById(R.id.exceed_length_address);
    }

    public void setInfo(String distance, String businessArea, String address) {
        updateDividers(distance, businessArea, address);
        setDistance(distance);
        setBusinessArea(businessArea);
        setAddress(address);
    }

    private void updateDividers(String distance, String businessArea, String address) {
        // Both dividers start hidden, so a value cleared since the last call also hides the
        // divider that went with it.
        businessAreaDivideLine.setVisibility(GONE);
        addressDivideLine.setVisibility(GONE);

        if (!TextUtils.isEmpty(distance) && !TextUtils.isEmpty(businessArea)) {
            businessAreaDivideLine.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(businessArea) && !TextUtils.isEmpty(address)) {
            addressDivideLine.setVisibility(VISIBLE);
        }

        // With no business area, the address divider separates distance from address instead; for
        // example "1.2km", "", "Main St" shows only the address divider.
        if (!TextUtils.isEmpty(distance) && !TextUtils.isEmpty(address)) {
            addressDivideLine.setVisibility(VISIBLE);
        }
    }

    public void setDistance(String distance) {
        if (!TextUtils.isEmpty(distance)) {
            distanceView.setText(distance);
            distanceView.setVisibility(VISIBLE);
        } else {
            distanceView.setVisibility(GONE);
        }
    }

    public void setBusinessArea(String businessArea) {
        if (!TextUtils.isEmpty(businessArea)) {
            businessAreaView.setText(businessArea);
            businessAreaView.setVisibility(VISIBLE);
        } else {
            businessAreaView.setVisibility(GONE);
        }
    }

    public void setAddress(String address) {
        // Hiding the overflow line first keeps the tail of an earlier split from showing under a
        // new or empty address.
        exceedLengthAddressView.setVisibility(GONE);

        if (!TextUtils.isEmpty(address)) {
            addressView.setText(address);
            addressView.setVisibility(VISIBLE);
            //前段布局动态变化，测量父布局宽度时排在布局计算时之后
            refreshAddressLayout();
        } else {
            addressView.setVisibility(GONE);
        }
    }

    //设置地址是否手动换行
    public void setAddressLineBreak(boolean isLineBreak) {
        addressLineBreak = isLineBreak;
        refreshAddressLayout();
    }

    //布局完成后按可用宽度拆分地址，或限制 addressView 的最大宽度
    private void refreshAddressLayout() {
        if (addressLineBreak) {
            post(new Runnable() {
                @Override
                public void run() {
                    TextPaint paint = addressView.getPaint();
                    CharSequence address = addressView.getText();
                    // Width left from the address view's left edge to this view's right edge, for
                    // example 360 - 120 = 240 px; a non-positive result skips the split.
                    int maxWidth = getMeasuredWidth() - addressView.getLeft();
                    if (maxWidth > 0) {
                        // breakText counts how many leading characters fit in maxWidth. With a
                        // 20-character address of which 12 fit, the first 12 stay here and the
                        // last 8 move to the overflow line. When everything fits, the count equals
                        // the length and nothing is split.
                        int countBreak = paint.breakText(address, 0, address.length(), true, maxWidth, null);
                        //使用手动换行时不处理未超出屏幕时的情况
                        if (countBreak > 0 && countBreak < address.length()) {
                            addressView.setText(address.subSequence(0, countBreak));
                            exceedLengthAddressView.setText(address.subSequence(countBreak, address.length()));
                            exceedLengthAddressView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // Without line breaking, only the address view's maximum width is capped, and only
            // when the view has text.
            if (!TextUtils.isEmpty(addressView.getText())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        //测量最大可显示宽度
                        int maxWidth = getMeasuredWidth() - addressView.getLeft();
                        if (maxWidth > 0) {
                            //限制最大宽度
                            addressView.setMaxWidth(maxWidth);
                        }
                    }
                });
            }
        }
    }
}
