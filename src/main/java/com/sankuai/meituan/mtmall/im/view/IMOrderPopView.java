/*
 * Popup card for an order that shows the first product image and a count-and-total line, with
 * close and send buttons. create builds the view and binds OrderData. Close only hides the card,
 * while send serializes the order into message bytes, wraps them as a GeneralMessage of type 40,
 * passes it on and then hides the card.
 */
package com.sankuai.meituan.mtmall.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.common.ui.widget.RoundImageView;
import com.sankuai.meituan.mtmall.im.model.OrderData;
import com.sankuai.meituan.mtmall.im.utils.AlertDialogDelegate;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.common.util.c;

public class IMOrderPopView extends RelativeLayout implements View.OnClickListener{
    private RoundImageView productImageView;
    private TextView tipsText;
    private TextView countPriceText;
    private ImageView closeButton;
    private TextView sendButton;

    private OrderData orderData;

    public IMOrderPopView(Context context) {
        super(context);
        initViews();
    }

    public IMOrderPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both constructors inflate the layout and wire the listeners, but orderData is set only by
     * create.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mtm_im_order_view, this);
        productImageView = findViewById(R.id.iv_product);
        tipsText = findViewById(R.id.tv_tips);
        countPriceText = findViewById(R.id.tv_count_price);
        closeButton = findViewById(R.id.iv_close);
        sendButton = findViewById(R.id.tv_send);

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public static IMOrderPopView create(Context context, OrderData data) {
        IMOrderPopView view = new IMOrderPopView(context);
        view.setData(data);
        return view;
    }

    /**
     * The image URL may be an empty string when the order has no details. The format string
     * receives the count and then the total, for example 5 and "39.90".
     */
    private void setData(OrderData data) {
        orderData = data;
        AlertDialogDelegate.getInstance().with(getContext()).load(data.getProductImage()).into(productImageView);

        String productInfoText = getResources().getString(R.string.im_order_msg_product_info_text);
        countPriceText.setText(String.format(productInfoText, data.getProductCount(), data.getTotalMoney()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // GONE keeps the card in its parent, unlike IMProductPopView, which removes itself.
            setVisibility(GONE);
        } else if (id == R.id.tv_send) {
            // convert2MsgData dereferences order and the first detail, so send needs an order with
            // at least one SKU.
            Gson gson = new Gson();
            // 40: message type of the order card
            GeneralMessage item = c.a(gson.toJson(orderData.convert2MsgData()).getBytes(), 40, "[订单]");
            com.sankuai.xm.imui.a.a().b(item, false);
            setVisibility(GONE);
        }
    }
}
