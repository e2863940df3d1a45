/*
 * Renders the chat screen's card and bar views with real data in a bare resumed activity. The
 * customer-service and floating product cards draw through a template view only when their bundle
 * is installed on the bundle manager singleton. The order and product bars build their labels from
 * model objects parsed by Gson. Pressing their send buttons appends a typed message card with a
 * JSON payload to the sent-message list and then hides or detaches the bar.
 */
package com.sankuai.meituan.mtmall.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sankuai.meituan.mtmall.MachTestViews;
import com.sankuai.meituan.mtmall.im.mach.chatview.CustomerServiceMachView;
import com.sankuai.meituan.mtmall.im.mach.component.FloatView.FloatViewMachView;
import com.sankuai.meituan.mtmall.im.model.CustomerServiceData;
import com.sankuai.meituan.mtmall.im.model.OrderData;
import com.sankuai.meituan.mtmall.im.model.ProductDetail;
import com.sankuai.meituan.mtmall.im.model.RouteParams;
import com.sankuai.meituan.mtmall.im.view.IMOrderPopView;
import com.sankuai.meituan.mtmall.im.view.IMProductPopView;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.waimai.mach.manager.MachBundleManager;
import com.sankuai.waimai.mach.manager.cache.c;
import com.sankuai.waimai.mach.widget.MachTemplateView;
import com.sankuai.xm.im.message.bean.GeneralMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IMViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void customerServiceCardRendersTypeAndQuestions() {
        // The bundle is installed before the view is built and given data, so rendering can find
        // it.
        MachBundleManager.getInstance().installBundle(new c("thh-user-center-im-moses-form-qa-card", "1"));
        CustomerServiceMachView view = new CustomerServiceMachView(activity);
        activity.setContentView(view);
        CustomerServiceData data = new Gson().fromJson(
                "{\"height\":100,\"title\":\"猜你想问\",\"list\":[{\"title\":\"几天发货\",\"intentionId\":7}]}",
                CustomerServiceData.class);
        // The type argument 2 and the parsed data reach the template's render data under "type"
        // and "data".
        view.setData(2, data);

        MachTemplateView card = MachTestViews.find(view);
        assertEquals(2, card.getRenderData().get("type"));
        assertEquals("猜你想问", ((Map<?, ?>) card.getRenderData().get("data")).get("title"));
        // 100 dp is converted with density rounding, e.g. density 1.5 gives (int) (150 + 0.5) =
        // 150; the first child of the content frame must get that height.
        int px = (int) (100 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(px, ((FrameLayout) view.findViewById(R.id.mtm_im_fl_content)).getChildAt(0).getLayoutParams().height);

        // Once the bundle is removed, giving the same data renders no template view at all.
        MachBundleManager.getInstance().removeBundle("thh-user-center-im-moses-form-qa-card");
        CustomerServiceMachView noBundle = new CustomerServiceMachView(activity);
        activity.setContentView(noBundle);
        noBundle.setData(2, data);
        assertNull(MachTestViews.find(noBundle));
    }

    @Test
    public void floatCardRendersTheProductAndClosesOnItsEvent() {
        MachBundleManager.getInstance().installBundle(new c("thh-marketing-feed-commodity-style-2", "1"));
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        FloatViewMachView view = new FloatViewMachView(activity, parent, LayoutInflater.from(activity));
        parent.addView(view);
        // Gson reads JSON numbers in a Map as Double, so the product id is compared with 1.0.
        view.setData("{\"id\":1}");

        MachTemplateView card = MachTestViews.find(view);
        assertEquals(2.0, card.getRenderData().get("sourceType"));
        assertEquals(1.0, ((Map<?, ?>) card.getRenderData().get("product")).get("id"));
        card.emitJsEvent("close", null);
        // The close event from the card empties the float view of its children.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void orderBarShowsCountAndTotalAndSendsTheOrderCard() throws Exception {
        // The item counts 2 and 3 add up to the 5 in the label, and the total "39.9" is shown as
        // given; the second detail has only a count.
        OrderData order = new Gson().fromJson("{\"order\":{\"order_view_id\":\"o1\",\"total\":\"39.9\",\"poi_id\":5},"
                + "\"details\":[{\"spu_id\":8,\"count\":2,\"spu_name\":\"苹果\"},{\"count\":3}]}", OrderData.class);
        IMOrderPopView view = IMOrderPopView.create(activity, order);
        assertEquals("共5件商品，合计¥39.9", ((TextView) view.findViewById(R.id.tv_count_price)).getText().toString());

        view.findViewById(R.id.tv_send).performClick();
        List<GeneralMessage> sent = com.sankuai.xm.imui.a.a().getSentMessages();
        GeneralMessage card = sent.get(sent.size() - 1);
        // The last sent message is the order card, type 40, whose JSON carries the order's view id
        // as orderId and the summed count of 5; the bar then goes GONE.
        assertEquals(40, card.getType());
        JSONObject json = new JSONObject(new String(card.getData()));
        assertEquals("o1", json.getString("orderId"));
        assertEquals(5, json.getInt("count"));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void productBarShowsPricesAndSendsWithRouteIds() throws Exception {
        ProductDetail detail = new Gson().fromJson("{\"productName\":\"橙子\",\"price\":\"12.5\",\"skuCount\":1}", ProductDetail.class);
        RouteParams params = new RouteParams();
        params.poiId = "p9";
        params.spuId = "s3";
        FrameLayout parent = new FrameLayout(activity);
        IMProductPopView view = IMProductPopView.create(activity, detail, params);
        parent.addView(view);
        assertEquals("¥12.5", ((TextView) view.findViewById(R.id.tv_price)).getText().toString());
        // The detail has no coupon price, so the coupon price view is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.tv_coupon_price).getVisibility());

        view.findViewById(R.id.tv_send).performClick();
        List<GeneralMessage> sent = com.sankuai.xm.imui.a.a().getSentMessages();
        GeneralMessage card = sent.get(sent.size() - 1);
        // The product card is type 15 and takes poiId from the route params; after sending, the
        // bar is detached from its parent.
        assertEquals(15, card.getType());
        assertEquals("p9", new JSONObject(new String(card.getData())).getString("poiId"));
        assertTrue(view.getParent() == null);
    }
}
