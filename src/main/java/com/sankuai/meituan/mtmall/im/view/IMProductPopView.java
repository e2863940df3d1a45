/*
 * Popup card for a product. create builds the view and binds a ProductDetail together with the poi
 * and spu ids from RouteParams, filling in the image, name, price and an optional coupon line.
 * Tapping close removes the card from its parent. Tapping send serializes the product with those
 * ids into a GeneralMessage of type 15, passes it on and then removes the card.
 */
package com.sankuai.meituan.mtmall.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.common.ui.widget.RoundImageView;
import com.sankuai.meituan.mtmall.im.model.ProductDetail;
import com.sankuai.meituan.mtmall.im.model.RouteParams;
import com.sankuai.meituan.mtmall.im.utils.AlertDialogDelegate;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.common.util.c;

public class IMProductPopView extends RelativeLayout implements View.OnClickListener{
    private RoundImageView productImageView;
    private TextView productNameText;
    private TextView priceText;
    private TextView couponPriceText;
    private ImageView closeButton;
    private TextView sendButton;

    private ProductDetail productDetail;
    /**
     * Copied from RouteParams in bindData and read only at send time by convert2MsgData.
     */
    private String poiId;
    private String spuId;

    public IMProductPopView(Context context) {
        super(context);
        initViews();
    }

    public IMProductPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by both constructors; productDetail stays null until create calls bindData.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mtm_im_product_view, this);
        productImageView = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        priceText = findViewById(R.id.tv_price);
        couponPriceText = findViewById(R.id.tv_coupon_price);
        closeButton = findViewById(R.id.iv_close);
        sendButton = findViewById(R.id.tv_send);

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public static IMProductPopView create(Context context, ProductDetail detail, RouteParams params) {
        IMProductPopView view = new IMProductPopView(context);
        view.bindData(detail, params);
        return view;
    }

    private void bindData(ProductDetail detail, RouteParams params) {
        productDetail = detail;

        // params must be non-null; its ids are copied here for the send step.
        poiId = params.poiId;
        spuId = params.spuId;

        AlertDialogDelegate.getInstance().with(getContext()).load(productDetail.getProductImage()).into(productImageView);
        productNameText.setText(detail.getProductName());

        String priceText1 = getResources().getString(R.string.im_product_msg_price_text);
        priceText.setText(String.format(priceText1, productDetail.getPrice()));

        // The coupon line is hidden when the coupon price is empty, but its text is still
        // formatted and set either way.
        couponPriceText.setVisibility(TextUtils.isEmpty(productDetail.getCouponPrice()) ? View.GONE : View.VISIBLE);
        // A single-SKU product uses the text2 template and any other product uses the default one;
        // both are formatted with the coupon price.
        String couponPriceText1 = getResources().getString(productDetail.isSingleSku() ? R.string.im_product_msg_coupon_price_text2 : R.string.im_product_msg_coupon_price_text);
        couponPriceText.setText(String.format(couponPriceText1, productDetail.getCouponPrice()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Casting getParent() requires the card to sit in a ViewGroup when it is clicked.
        if (id == R.id.iv_close) {
            ((ViewGroup) getParent()).removeView(this);
        } else if (id == R.id.tv_send) {
            // productDetail, poiId and spuId are set only by create, so send needs a view built
            // through it.
            Gson gson = new Gson();
            // 15: message type of the product card
            GeneralMessage item = c.a(gson.toJson(productDetail.convert2MsgData(poiId, spuId)).getBytes(), 15, "[商品]");
            com.sankuai.xm.imui.a.a().b(item, false);
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
