/*
 * Launches the short-video feed activity under Robolectric against a MockWebServer, then checks
 * the signed-out, signed-in, new-user, pull-to-refresh and failed-load flows, plus one status-view
 * case. The server's address goes into a system property before any launch. Each feed request
 * takes the next queued entry of feedAnswers: a null queued entry answers 500, and an empty queue
 * answers FEED_PAGE. Login and sync calls get COIN_USER with the newPerson flag spliced in. Every
 * request is recorded so count can assert how many calls hit a path. Choreographer frames are
 * paused, so animations and timers advance only when await or run steps the main looper's clock.
 */
package com.sankuai.meituan.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.sankuai.meituan.shortvideo.activity.ShortVideoPoisonMidActivity;
import com.sankuai.meituan.shortvideo.fragment.dialog.ShortVideoNewUserGuide;
import com.sankuai.meituan.shortvideo.fragment.dialog.ShortVideoRewardDialog;
import com.sankuai.meituan.shortvideo.network.ShortVideoNetwork;
import com.sankuai.meituan.shortvideo.widget.ShortVideoPoisonStatusView;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoSwipeRefreshLayout;
import com.sankuai.meituan.shortvideocore.MTVideoListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {
    /**
     * Four entries, three of itemStyle 1 and one of itemStyle 2 with no _id; the tests wait for a
     * list of 4 and expect index 2 to be an ArticleItem, so the style-2 entry stays in the list.
     */
    private static final String FEED_PAGE = "{\"sessionId\":\"s1\",\"globalId\":\"g1\",\"data\":["
            + "{\"_id\":\"v1\",\"itemStyle\":\"1\",\"title\":\"first\",\"likeCount\":5},"
            + "{\"_id\":\"v2\",\"itemStyle\":\"1\",\"title\":\"second\"},"
            + "{\"itemStyle\":\"2\",\"title\":\"shop\",\"mainMessage\":\"open daily\"},"
            + "{\"_id\":\"v3\",\"itemStyle\":\"1\",\"title\":\"third\"}]}";
    /**
     * A single item, so a list size of 1 after refresh shows the four earlier items were replaced,
     * not added to.
     */
    private static final String FEED_PAGE_2 = "{\"sessionId\":\"s2\",\"globalId\":\"g2\",\"data\":["
            + "{\"_id\":\"r1\",\"itemStyle\":\"1\",\"title\":\"fresh\"}]}";
    // countdown ring of 1 s per turn; quotas all waiting
    private static final String COIN_USER = "{\"code\":0,\"data\":{\"newPerson\":false,\"mgcId\":7,"
            + "\"coinInfo\":{\"coinNum\":1000,\"coinChangeNum\":0},"
            + "\"constantConfigs\":[{\"id\":1,\"value\":1}],"
            + "\"coinSpeedConfigs\":[{\"id\":1,\"coin\":0,\"baseSpeed\":\"1\"}],"
            + "\"exchangeQuotas\":[{\"id\":1,\"maxVideoNums\":3,\"status\":0},{\"id\":2,\"maxVideoNums\":5,\"status\":0},"
            + "{\"id\":3,\"maxVideoNums\":7,\"status\":0},{\"id\":4,\"maxVideoNums\":9,\"status\":0}]}}";

    private MockWebServer server;
    /**
     * Synchronized because tests add answers on the test thread while the dispatcher removes them
     * on the server's threads.
     */
    private final List<String> feedAnswers = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by the dispatcher on server threads; count takes the list's lock while iterating,
     * which a synchronized list needs for traversal.
     */
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private ActivityController<ShortVideoPoisonMidActivity> controller;
    /**
     * Volatile because the dispatcher thread reads what a test writes before launch.
     */
    private volatile boolean newPerson;

    @Before
    public void setUp() throws Exception {
        // frames run only as the test's clock moves (the dialogs' pulse animations repeat forever)
        ShadowChoreographer.setPaused(true);
        // Signing out first makes every test start signed out unless it logs in itself; the
        // signed-out test depends on this.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                if (path.startsWith("/shortvideo/feed/list")) {
                    // Once the queue is empty every feed call gets FEED_PAGE; in failedLoad the
                    // null is used up by the first call, so the retry gets FEED_PAGE.
                    String body = feedAnswers.isEmpty() ? FEED_PAGE : feedAnswers.remove(0);
                    // A queued null becomes an HTTP 500, the failure that failedLoad needs.
                    return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
                }
                if (path.startsWith("/mgc/gamecenter/video/login") || path.startsWith("/mgc/gamecenter/video/sync")) {
                    // Splicing the flag in lets the new-user test flip newPerson without another
                    // JSON copy.
                    return new MockResponse().setBody(COIN_USER.replace("\"newPerson\":false", "\"newPerson\":" + newPerson));
                }
                // Any other path gets a bare success body.
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        // Set before any test launches the activity, and cleared in tearDown so no other test
        // class inherits the mock address.
        System.setProperty(ShortVideoNetwork.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Tests that never launch, such as the status-view one, leave controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty(ShortVideoNetwork.BASE_URL_PROPERTY);
        // Frames are resumed so test classes that run later in the same JVM get normal
        // choreography.
        ShadowChoreographer.setPaused(false);
        server.shutdown();
    }

    private ShortVideoPoisonMidActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoPoisonMidActivity.class)
                .setData(Uri.parse("imeituan://www.meituan.com/shortvideo?inner_source=test"));
        // setup() takes the activity through create, start, resume and visible, so the first feed
        // request starts here.
        controller = Robolectric.buildActivity(ShortVideoPoisonMidActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the mock server answers on its own threads. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 20 ms looper time plus 20 ms of real sleep, about 4 s of each,
        // before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // Idling the looper does not wait for the server's threads, so a real sleep gives a
            // pending response time to arrive.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets the clock run for the given time, frame by frame. */
    private static void run(long millis) {
        // Steps of 50 ms each, so 15000 is 300 steps; a value that is not a multiple of 50 rounds
        // up, e.g. 120 runs three steps, 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private int count(String pathPrefix) {
        int n = 0;
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getPath().startsWith(pathPrefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static MTVideoListView list(ShortVideoPoisonMidActivity activity) {
        return activity.findViewById(R.id.shortvideo_video_list_view);
    }

    @Test
    public void signedOut_showsFeed_countsNoCoins_andTakesLoginPath() throws Exception {
        final ShortVideoPoisonMidActivity activity = launch();
        await(() -> list(activity).getData().size() == 4);
        assertEquals("first", ((com.sankuai.meituan.shortvideocore.adapter.item.FeedItem) list(activity).getData().get(0)).title);
        assertTrue(list(activity).getData().get(2) instanceof com.sankuai.meituan.shortvideo.model.ArticleItem);

        // Fifteen seconds signed out must leave the coin count at 0, send no /mgc/ request and not
        // start playback.
        run(15000);
        TextView coins = activity.findViewById(R.id.short_video_coin_count);
        assertEquals("0", coins.getText().toString());
        assertEquals(0, count("/mgc/"));
        assertFalse(list(activity).isPlaying());

        // Signed out, the new-user guide is what shows; its open button must raise the login
        // request count by exactly one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShortVideoNewUserGuide);
        int loginRequests = UserCenter.getInstance(activity).getLoginRequestCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.short_video_guide_open).performClick();
        assertEquals(loginRequests + 1, UserCenter.getInstance(activity).getLoginRequestCount());
    }

    @Test
    public void signedIn_watchingEarnsCoins_syncsThem_andShowsReward() throws Exception {
        // Logging in before launch makes the activity start on the signed-in path.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).login(42, "token");
        final ShortVideoPoisonMidActivity activity = launch();
        await(() -> list(activity).getData().size() == 4);
        assertTrue(list(activity).isPlaying());

        final TextView coins = activity.findViewById(R.id.short_video_coin_count);
        run(5000);
        // Starting from coinNum 1000 in COIN_USER, five seconds of playback must raise the shown
        // count above it.
        assertTrue(coins.getText().toString(), Double.parseDouble(coins.getText().toString()) > 1000);

        run(6000);
        // After 11 s in all, at least one sync request must have reached the server.
        await(() -> count("/mgc/gamecenter/video/sync") > 0);
        RecordedRequest sync = null;
        // The loop keeps the last matching request, so the assertion checks the latest sync.
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith("/mgc/gamecenter/video/sync")) {
                sync = request;
            }
        }
        // The latest sync must carry a coinNum of 10.
        assertTrue(sync.getBody().readUtf8().contains("\"coinNum\":10"));

        // The countdown ring turns as it is drawn; the test draws it every frame, as Android draws a view
        // that asked to be redrawn.
        View ring = activity.findViewById(R.id.countdown_view);
        // The bitmap only gives draw() a target the size of the ring.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        View claim = activity.findViewById(R.id.short_video_coin_package_login);
        // At most 400 rounds of 100 ms, i.e. 40 s of clock, ending as soon as the claim button
        // turns enabled.
        for (int i = 0; i < 400 && !claim.isEnabled(); i++) {
            run(100);
            ring.draw(canvas);
        }
        assertTrue(claim.isEnabled());
        // Clicking the enabled claim button must open the reward dialog.
        claim.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShortVideoRewardDialog);
    }

    @Test
    public void newUser_guideShowsTheRewardInMoneyWithCents() throws Exception {
        // Makes the dispatcher answer login and sync with newPerson true.
        newPerson = true;
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).login(42, "token");
        launch();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShortVideoNewUserGuide);
        ShadowDialog.getLatestDialog().findViewById(R.id.short_video_guide_open).performClick();
        // One second lets the guide's next state appear; the expected "1.00" shows the amount
        // printed with two decimals.
        run(1000);
        TextView money = ShadowDialog.getLatestDialog().findViewById(R.id.short_video_guide_money);
        assertEquals("1.00", money.getText().toString());
    }

    @Test
    public void statusView_showsAnErrorAgainAfterItWasDone() {
        ShortVideoPoisonStatusView status = new ShortVideoPoisonStatusView(RuntimeEnvironment.getApplication());
        // Going to DONE and then ERROR must make the view visible again.
        status.setStatus(ShortVideoPoisonStatusView.ViewStatus.DONE);
        status.setStatus(ShortVideoPoisonStatusView.ViewStatus.ERROR);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void pullingDown_asksForTheFeedAgain() throws Exception {
        // Launch consumes FEED_PAGE and the refresh gets FEED_PAGE_2.
        feedAnswers.add(FEED_PAGE);
        feedAnswers.add(FEED_PAGE_2);
        final ShortVideoPoisonMidActivity activity = launch();
        await(() -> list(activity).getData().size() == 4);
        // Dismissing the guide dialog lets the following touches reach the page.
        ShadowDialog.getLatestDialog().dismiss();
        run(200);

        View root = activity.findViewById(R.id.shortvideo_poison_swiperesh);
        // Touches go to the refresh layout's parent so they pass through the page's own touch
        // handling first.
        View page = (View) root.getParent();
        long down = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        // a first touch while the feed is not at its end turns pull-to-refresh on
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, 100, 0));
        run(200);
        down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        // Eight moves from y 150 to 500 in steps of 50, a drag of 400 px from the press at y 100.
        for (int y = 150; y <= 500; y += 50) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, 500, 0));
        // The header travels to its refresh place; Robolectric runs the view animation without drawing, so the
        // test tells the header it is over, as Android's draw pass does.
        final ShortVideoSwipeRefreshLayout refresh = (ShortVideoSwipeRefreshLayout) root;
        run(1000);
        assertTrue(refresh.isRefreshing());
        refresh.getHeaderViewContainer().onAnimationEnd();

        await(() -> list(activity).getData().size() == 1);
        // One request at launch and one from the refresh.
        assertEquals(2, count("/shortvideo/feed/list"));
        assertEquals("fresh", ((com.sankuai.meituan.shortvideocore.adapter.item.FeedItem) list(activity).getData().get(0)).title);
    }

    @Test
    public void failedLoad_showsRetry_andRetryLoads() throws Exception {
        // The first feed request fails with 500.
        feedAnswers.add(null);
        final ShortVideoPoisonMidActivity activity = launch();
        final View retry = activity.findViewById(R.id.short_video_play_btn);
        // After the failure the retry button shows and the list stays empty.
        await(() -> retry.isShown());
        assertEquals(0, list(activity).getData().size());

        ((View) retry.getParent()).performClick();
        await(() -> list(activity).getData().size() == 4);
        assertFalse(retry.isShown());
        // The failed request and the retry's request.
        assertEquals(2, count("/shortvideo/feed/list"));
    }
}
