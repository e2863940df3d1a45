/*
 * Each test parses a SearchItem from JSON with Gson and builds a BottomPoiDetailView from it,
 * calling initView and then updateView. It then checks the name, rating and deal tags the card
 * shows. The result listener appends each clicked result to tapped in click order, so the
 * assertions can tell one deal's click from the other's. ITEM has one slot, the review score, so
 * the score tests change only that.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.view.BottomPoiDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The card of a tapped map search result, inflated from the app's layouts and given one result of
 * a search answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCardTest {
    /**
     * Two abstracts: a pay deal with an icon and dealId 9000, and a group deal with dealId 9001.
     * Only dealId 9001 matches a key in dealBusiness, whose entry has id 555. The score slot goes
     * in unquoted, so a value like 4.5 stays a JSON number.
     */
    private static final String ITEM = "{\"business\":{\"id\":42,\"typeId\":\"999\",\"cates\":\"1\","
            + "\"dealBusiness\":{\"9001\":{\"id\":555,\"typeId\":\"999\",\"iUrl\":\"deal://9001\"}}},"
            + "\"display\":{\"displayTemplate\":\"geoItemA\",\"geoItemA\":{\"title\":\"湘菜馆\",\"reviewScore\":%s,"
            + "\"price\":\"¥58/人\",\"abstracts\":[{\"type\":\"pay\",\"icon\":\"i\",\"message\":\"9折\",\"dealId\":9000},"
            + "{\"type\":\"group\",\"message\":\"双人餐\",\"price\":\"99\",\"dealId\":9001}]}}}";

    /**
     * Results passed to the listener, in the order the deal tags were clicked.
     */
    private final List<SearchItem> tapped = new ArrayList<>();

    private BottomPoiDetailView card(String score) {
        return cardOf(String.format(ITEM, score));
    }

    private BottomPoiDetailView cardOf(String json) {
        SearchItem item = new Gson().fromJson(json, SearchItem.class);
        BottomPoiDetailView card = new BottomPoiDetailView(RuntimeEnvironment.getApplication(), null);
        card.setOnMapSearchResultItemListener((view, result) -> tapped.add(result));
        // The card is filled by initView, given the item and a keyword, and then by updateView.
        // The assertions read the views only after both calls.
        card.initView(item, "湘菜");
        card.updateView(item);
        return card;
    }

    @Test
    public void cardShowsTheResultAndATappedDealOpensThatDeal() {
        BottomPoiDetailView card = card("4.5");

        assertEquals("湘菜馆", ((TextView) card.findViewById(R.id.poiNameTV)).getText().toString());
        assertEquals("4.5分", ((TextView) card.findViewById(R.id.ratingTV)).getText().toString());
        ViewGroup deals = card.findViewById(R.id.tags_container);
        assertEquals(2, deals.getChildCount());
        // The pay deal's tag shows the label 买单, not its message 9折.
        assertEquals("买单", ((TextView) deals.getChildAt(0).findViewById(R.id.item_btn)).getText().toString());

        // The group tag is clicked first, so tapped.get(0) is the group deal's result and
        // tapped.get(1) is the pay deal's.
        deals.getChildAt(1).performClick();
        deals.getChildAt(0).performClick();
        // the group deal has its own business entry; the pay deal has none
        assertEquals(555L, tapped.get(0).getBusiness().getId());
        assertEquals("deal://9001", tapped.get(0).getBusiness().getIUrl());
        assertNull(tapped.get(1).getBusiness());
    }

    @Test
    public void dealOfAnotherKindWithAnIconStillShows() {
        // Changing the pay deal's type to coupon, and keeping its icon, still leaves two tags on
        // the card.
        BottomPoiDetailView card = cardOf(String.format(ITEM, "4.5").replace("\"type\":\"pay\"", "\"type\":\"coupon\""));

        assertEquals(2, ((ViewGroup) card.findViewById(R.id.tags_container)).getChildCount());
    }

    @Test
    public void scoreOutsideOneToFiveShowsNoStar() {
        // 5.1 lies above 5, so the rating shows the no_star text instead of a score.
        BottomPoiDetailView card = card("5.1");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_star),
                ((TextView) card.findViewById(R.id.ratingTV)).getText().toString());
    }
}
