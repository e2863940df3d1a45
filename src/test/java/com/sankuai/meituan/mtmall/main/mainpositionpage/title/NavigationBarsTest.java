/*
 * Robolectric tests drive three navigation bar views inside a bare activity and check what they
 * show and what they launch. Each test builds a bar, hands it data parsed by Gson from JSON, finds
 * child views by resource id and reads the intent the shadow activity records after a click. The
 * young and white bars fill their layouts asynchronously, so their tests pump the main looper in a
 * bounded wait loop before looking for children. The home bar test also checks that recommend
 * words are kept between bar instances, so its last assertion depends on the bind made earlier in
 * the same test.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.LoadInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.message.MessageBadgeView;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.MTMNavigationBar;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.MTMNavigationBarWhiteStyle;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.MTMNavigationBarYoungBStyle;
import com.sankuai.meituan.mtmall.platform.uibase.widgets.view.TextSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarsTest {

    /**
     * The payload is parsed both as LoadInfo and as TitleBarInfo, so its field names must suit
     * both classes. It holds one recommend word and two bar items, which become the two right-area
     * children the tests count.
     */
    private static final String INFO = "{\"stId\":\"st1\",\"abType\":1,"
            + "\"recommendWordList\":[{\"displayWord\":\"苹果\",\"searchWord\":\"apple\",\"recommendType\":2}],"
            + "\"navigationBarItems\":[{\"type\":1,\"linkUrl\":\"shopapp://mall.example/im\"},"
            + "{\"type\":2,\"linkUrl\":\"shopapp://mall.example/orders?targetPath=%2Forder\"}]}";

    private Activity activity;

    @Before
    public void setUp() {
        // The singleton gets the application before any bar is created, and setUp runs before each
        // test.
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through its lifecycle to resumed, so it can host views and
        // record the activities it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void homeBarShowsWordsIconsCollapsesAndSearchesTheShownWord() throws Exception {
        MTMNavigationBar bar = new MTMNavigationBar(activity);
        // The layout height comes from getMaxHeight, so the bar starts expanded, and the collapse
        // check later compares against getMinHeight.
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar.getMaxHeight()));
        // built-in words until data comes
        assertEquals(TitleBarInfo.DEFAULT_RECOMMEND_WORDS[0],
                ((TextSwitchView) bar.findViewById(R.id.tv_search_text)).getShowingText().displayWord);

        // Binding replaces the built-in words and builds one right-area child per bar item, two
        // here.
        bar.bindLoadInfo(new Gson().fromJson(INFO, LoadInfo.class));
        LinearLayout right = bar.findViewById(R.id.ll_right_area);
        assertEquals(2, right.getChildCount());
        // The second child must be the badge view, so the order of the children is part of what is
        // checked.
        assertTrue(right.getChildAt(1) instanceof MessageBadgeView);

        bar.findViewById(R.id.ll_search).performClick();
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        // getQueryParameter decodes targetPath only once, so the display word inside it is still
        // percent-encoded in UTF-8 next to the plain search word.
        String targetPath = Uri.parse(search.getDataString()).getQueryParameter("targetPath");
        // The path is passed as the assertion message, so a failure prints the whole path.
        assertTrue(targetPath, targetPath.contains("displayWord=%E8%8B%B9%E6%9E%9C&searchWord=apple"));
        assertTrue(targetPath, targetPath.contains("thh_source=352"));

        // An offset of 1000 is expected to pass the collapse range. The height drops to the
        // minimum and the slogan goes INVISIBLE, which keeps its space, rather than GONE.
        bar.setScrollOffset(1000);
        assertEquals(bar.getMinHeight(), bar.getLayoutParams().height);
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.iv_slogan).getVisibility());

        // the words were cached: a new bar starts with them
        MTMNavigationBar next = new MTMNavigationBar(activity);
        assertEquals("苹果", ((TextSwitchView) next.findViewById(R.id.tv_search_text)).getShowingText().displayWord);
    }

    @Test
    public void youngBarAppliesDataGivenBeforeItsAsyncInflation() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MTMNavigationBarYoungBStyle bar = new MTMNavigationBarYoungBStyle(activity);
        root.addView(bar);
        // Data and startSwitch arrive before the inflated layout exists, so the bar has to keep
        // them and apply them once inflation completes.
        bar.bindData(new Gson().fromJson(INFO, TitleBarInfo.class));
        bar.startSwitch();
        // Up to 200 rounds of a 10 ms sleep plus a main-looper drain, about two seconds at most,
        // let the background inflation post its result. The loop stops as soon as the search text
        // view appears.
        for (int i = 0; i < 200 && bar.findViewById(R.id.tv_search_text) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        TextSwitchView words = bar.findViewById(R.id.tv_search_text);
        assertNotNull(words);
        // The switcher still shows the first built-in word, while the right area already holds
        // both bound items.
        assertEquals(TitleBarInfo.DEFAULT_RECOMMEND_WORDS[0], words.getShowingText().displayWord);
        assertEquals(2, ((LinearLayout) bar.findViewById(R.id.ll_right_area)).getChildCount());

        // Advancing the looper clock by three seconds moves the switch started earlier one step,
        // to index 1.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, words.getShowingTextIndex());

        bar.findViewById(R.id.ll_search).performClick();
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        // The search click uses whichever word is showing, here the second built-in word, and
        // sends it as a plain displayWord parameter.
        assertEquals(TitleBarInfo.DEFAULT_RECOMMEND_WORDS[1], Uri.parse(search.getDataString()).getQueryParameter("displayWord"));
    }

    @Test
    public void whiteBarBuildsIconsWithTheMoreMenuAndItsBadge() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MTMNavigationBarWhiteStyle bar = new MTMNavigationBarWhiteStyle(activity);
        // getExpandedHeight is available before inflation, so it can size the bar as it is added.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar.getExpandedHeight()));
        // One bar item plus a moreBarItem whose single entry has bubbleNum 3. The menu becomes the
        // second child and its badge shows "3".
        bar.bindTitleBarInfo(new Gson().fromJson("{\"navigationBarItems\":[{\"type\":1,\"linkUrl\":\"shopapp://mall.example/im\"}],"
                + "\"moreBarItem\":{\"name\":\"更多\",\"linkUrl\":\"shopapp://mall.example/more\","
                + "\"data\":[{\"type\":2,\"name\":\"订单\",\"bubbleNum\":3,\"linkUrl\":\"shopapp://mall.example/orders\"}]}}",
                TitleBarInfo.class));
        LinearLayout right = null;
        // The loop waits with the same bounds as above, and the assignment inside the condition
        // keeps the last lookup in right.
        for (int i = 0; i < 200 && (right = bar.findViewById(R.id.ll_right_area)) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(right);
        assertEquals(2, right.getChildCount());
        View menu = right.getChildAt(1);
        assertEquals("3", ((android.widget.TextView) menu.findViewById(R.id.mtm_item_badge)).getText().toString());

        menu.performClick();
        // Clicking the menu opens a PopupWindow, and the shadow application hands back the most
        // recent one.
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // This drains any intent queued so far, so the next read sees only the one started by the
        // row click.
        Shadows.shadowOf(activity).getNextStartedActivity();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        rows.getChildAt(0).performClick();
        // The query is stripped before comparing, so only the row link's scheme, host and path
        // must match, and any parameters added on launch do not matter.
        assertEquals("shopapp://mall.example/orders", Uri.parse(Shadows.shadowOf(activity).getNextStartedActivity().getDataString())
                .buildUpon().clearQuery().build().toString());
        // Once the row has been opened, the menu badge must be GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.mtm_item_badge).getVisibility());
    }
}
