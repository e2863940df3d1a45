/*
 * Builds a WMNFADVideoView with an event listener and a UI plugin, gives it a video material with
 * a 5 s close time, then walks the inner player through play, progress and completion. Along the
 * way it checks the two shoulder texts on the cover, the end card and download-info views the
 * plugin supplied, the recorded player events and the report.
 */
package com.sankuai.waimai.niffler.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.android.mtplayer.video.MTVideoPlayerView;
import com.sankuai.waimai.niffler.R;
import com.sankuai.waimai.niffler.model.WMNFADVideoMaterial;
import com.sankuai.waimai.niffler.player.PlayerListener;
import com.sankuai.waimai.niffler.report.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WMNFADVideoViewTest {

    @Test
    public void showsCoverThenVideoState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMNFADVideoView videoView = new WMNFADVideoView(activity);
        videoView.setActivity(activity);
        // Collects each player event state in order, so the final assertion can check both order
        // and count.
        final List<PlayerListener.PlayerEvent.State> states = new ArrayList<>();
        videoView.addListener(new PlayerListener() {
            @Override
            public void onPlayerEvent(PlayerEvent event) {
                states.add(event.state);
            }
        });
        WMNFADVideoMaterial material = new WMNFADVideoMaterial();
        material.videoUrl = "file:///sdcard/ad.mp4";
        // The right shoulder's countdown starts from this 5.
        material.closeTime = 5;
        final android.view.View downloadInfo = new android.view.View(activity);
        final android.view.View endCard = new android.view.View(activity);
        // The two-argument a() supplies the download-info view and b() the end card; after
        // completion the end card must be the cover's first child and the download info GONE.
        videoView.setUIPlugin(new AlertDialogDelegate() {
            @Override
            public android.view.View a() {
                return null;
            }

            @Override
            public android.view.View a(android.view.ViewGroup container, WMNFADVideoMaterial m) {
                return downloadInfo;
            }

            @Override
            public android.view.View b(android.view.ViewGroup container, WMNFADVideoMaterial m) {
                return endCard;
            }
        });
        videoView.setData(material);

        // The player view is the video view's first child, and the cover with both shoulders is
        // taken from it.
        MTVideoPlayerView player = (MTVideoPlayerView) videoView.getChildAt(0);
        WMNFADCoverView cover = (WMNFADCoverView) player.getCoverView();
        TextView right = ((WMShoulderView) cover.findViewById(R.id.shoulder_right)).getViewText();
        TextView left = ((WMShoulderView) cover.findViewById(R.id.shoulder_left)).getViewText();
        // Before playback the right shoulder shows its resting label.
        assertEquals("关闭", right.getText().toString());
        assertEquals("file:///sdcard/ad.mp4", player.getDataSource().getUrl());

        // Playing: the first frame is reported once and the close countdown starts.
        videoView.resumePlayback();
        player.onPlayStateChanged(3);
        // Idling runs the posted work that starts the close countdown.
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown text begins at the material's closeTime of 5.
        assertEquals("5s后可关闭", right.getText().toString());
        player.onPlayProgress(3500, 10000, 100);
        // 10000 − 3500 leaves 6500 ms, which the left text is expected to show as 6.
        assertEquals("视频将在6s后结束", left.getText().toString());

        player.onPlayStateChanged(7);
        // After completion the right shoulder returns to its resting label.
        assertEquals("关闭", right.getText().toString());
        assertEquals("已获得奖励", left.getText().toString());
        assertSame(endCard, cover.getChildAt(0));
        assertEquals(android.view.View.GONE, downloadInfo.getVisibility());
        // Exactly two events, so the first frame is reported once even though playback went on.
        assertEquals("[STATE_FIRST_FRAME_PLAYED, STATE_COMPLETED]", states.toString());
        assertTrue(ReportManager.getInstance().getReports().contains("waimai_niffler_incentive_video_play:601"));
    }
}
