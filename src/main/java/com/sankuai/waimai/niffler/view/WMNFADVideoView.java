/*
 * Hosts the player view and hands it a cover overlay, loads the material's video URL through a
 * cache, and turns player state changes into reports and PlayerListener events. setData stores the
 * material, forwards it to the cover and starts loading, while setUIPlugin, setViewReport and
 * setActivity pass straight through to the cover. resumePlayback and savePositionAndPause check
 * the playing flag so they reach the player only when the flag would change. hasError, set by the
 * download listener, picks the error report code.
 */
package com.sankuai.waimai.niffler.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.MTVideoPlayerView;
import com.meituan.android.mtplayer.video.VideoPlayerParam;
import com.meituan.android.mtplayer.video.callback.IPlayerStateCallback;
import com.meituan.android.mtplayer.video.proxy.c;
import com.meituan.android.mtplayer.video.proxy.l;
import com.sankuai.waimai.niffler.model.WMNFADVideoMaterial;
import com.sankuai.waimai.niffler.player.PlayerListener;
import com.sankuai.waimai.niffler.report.ErrorReporter;
import com.sankuai.waimai.niffler.report.ReportManager;
import com.sankuai.waimai.niffler.NifflerConfig;
import com.sankuai.waimai.niffler.NifflerCore;
import com.sankuai.waimai.niffler.NifflerHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WMNFADVideoView extends FrameLayout {

    private static final String TAG = "WMNFADVideoView";
    private Context context;

    private MTVideoPlayerView player;
    private WMNFADCoverView coverView;
    private VideoPlayerParam playerParam;
    private WMNFADVideoMaterial material;
    /**
     * Makes the first-frame event fire once even if state 3 is reported again.
     */
    private boolean firstFrameShown = false;
    /**
     * Set by the download error callback; after that, error states report 603 instead of 602.
     */
    private boolean hasError;
    private boolean playing = false;

    private List<PlayerListener> listeners;

    public WMNFADVideoView(@NonNull Context context) {
        this(context, null);
    }

    public WMNFADVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WMNFADVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlayer();
    }

    /**
     * The cover is created here but not added as a child; startPlayback gives it to the player
     * through setCoverView.
     */
    private void initPlayer() {
        if (this.context == null) {
            return;
        }
        player = new MTVideoPlayerView(this.context);
        coverView = new WMNFADCoverView(this.context);
        addView(player);
    }

    public void setData(WMNFADVideoMaterial material) {
        if (material == null) {
            return;
        }
        if (this.context == null) {
            return;
        }
        this.material = material;
        coverView.setData(material);
        startPlayback();
    }

    public void setUIPlugin(AlertDialogDelegate uiPlugin) {
        if (coverView == null || uiPlugin == null) {
            return;
        }
        coverView.setUIPlugin(uiPlugin);
    }

    public void setViewReport(WMNFADCoverView.ViewReportListener viewReport) {
        if (coverView == null) {
            return;
        }
        coverView.setViewReport(viewReport);
    }

    private void startPlayback() {
        // An empty video URL leaves the player with no data source and the cover unattached.
        if (TextUtils.isEmpty(material.videoUrl) || coverView == null) {
            return;
        }
        playerParam = new VideoPlayerParam(material.videoUrl);
        NifflerCore core = NifflerHolder.getNiffler();
        c cache = null;
        // Uses the cache held by the shared config when it supplies one, and otherwise builds a
        // local one from this context.
        if (core instanceof NifflerConfig) {
            cache = ((NifflerConfig)core).getCache();
        }
        Log.d(TAG, "config use cache, " + (cache != null));
        if (cache == null) {
          cache = new c.a(context)
              .a(10)
              .a();
        }
        playerParam.a("ad-video", cache);
        playerParam.a(new l.b() {
            @Override
            public void a(String url, int progress) {
            }

            // Only this callback has an effect: it sets hasError, so the next error state reports
            // 603.
            @Override
            public void a(String url, Exception e) {
                Log.d(TAG, "download error");
                hasError = true;
            }

            @Override
            public void a(String url) {
                Log.d(TAG, "download interrupted");
            }
        });
        // pausePlayback clears playing before the new source is set.
        pausePlayback();
        player.setDataSource(playerParam);
        player.a(0, 0);
        player.setKeepScreenOn(true);
        player.setDisplayMode(0);
        player.setDisplayView(MTVideoPlayerView.a.TYPE_TEXTURE);
        player.setCoverView(coverView);
        player.setPlayStateCallback(new IPlayerStateCallback() {
            @Override
            public void a(int playState) {
                Log.d(TAG, "play state changed：" + playState);
                // Refreshed from player.m() on every state change, overriding what pause and
                // resume last set.
                playing = player.m();
                PlayerListener.PlayerEvent.State state = null;
                switch (playState) {
                    case -1:
                        // For the -1 state, reports 603 if a download error was seen and 602
                        // otherwise, then sends the same code with the video URL to the error
                        // reporter.
                        ReportManager.getInstance().report(hasError ? 603 : 602,
                                "waimai_niffler_incentive_video_play");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", hasError ? 603 : 602)
                                .put("message", "unknown")
                                .put("videoUrl", material.videoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ErrorReporter.reportError("video_player_error", object.toString());
                        state = PlayerListener.PlayerEvent.State.STATE_ERROR;
                        break;
                    case 3:
                        if (!firstFrameShown) {
                            firstFrameShown = true;
                            state = PlayerListener.PlayerEvent.State.STATE_FIRST_FRAME_PLAYED;
                        }
                        break;
                    case 7:
                        // The 7 state reports 601, clears keep-screen-on and emits the completion
                        // event.
                        ReportManager.getInstance().report(601,
                                "waimai_niffler_incentive_video_play");
                        player.setKeepScreenOn(false);
                        state = PlayerListener.PlayerEvent.State.STATE_COMPLETED;
                        break;
                    default:
                        break;
                }
                // States that produce no event, including repeats of 3, notify nobody.
                if (state != null) {
                    notifyListeners(state);
                }
            }

            @Override
            public void a(int currentPlayTime, int videoDuration, int bufferingPercent) {
                Log.d(TAG, "onPlayProgressChange=== "
                        + "\ncurrentPlayTime：" + currentPlayTime + "\tvideoDuration: " + videoDuration
                        + "\nbufferingPercent: " + bufferingPercent);
            }
        });
    }

    /**
     * Clears playing and calls e() whether or not playback was running.
     */
    public void pausePlayback() {
        if (player != null) {
            playing = false;
            player.e();
        }
    }

    /**
     * Calls j() only while playing is false, so repeated resumes reach the player once.
     */
    public void resumePlayback() {
        if (player != null && !playing) {
            playing = true;
            player.j();
        }
    }

    public void resumeCoverCountDown() {
        if (coverView != null) {
            coverView.resumeCountDown();
        }
    }

    /**
     * Stores the player position in the cover, which freezes its countdown, and calls l() only
     * while playing; resumePlayback and resumeCoverCountDown continue from there.
     */
    public void savePositionAndPause() {
        if (coverView != null && player != null) {
            coverView.setPausedPosition(player.getCurrentPosition());
        }
        if (player != null && playing) {
            playing = false;
            player.l();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.o();
        }
    }

    public int getCurrentPosition() {
        if (player != null) {
            // Rounds to the nearest thousand: 2499 gives 2 and 2500 gives 3; without a player the
            // result is 0.
            return (player.getCurrentPosition() + 500) / 1000;
        }
        return 0;
    }

    public void setActivity(Activity activity) {
        if (coverView != null) {
            coverView.setActivity(activity);
        }
    }

    public void addListener(PlayerListener listener) {
        // Created on first use; adding the same listener twice means it is notified twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    private void notifyListeners(PlayerListener.PlayerEvent.State state) {
        if (state == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        // One event with a null second argument is built per notification and delivered in the
        // order the listeners were added.
        PlayerListener.PlayerEvent event = new PlayerListener.PlayerEvent(state, null);
        for (PlayerListener listener : listeners) {
            listener.onPlayerEvent(event);
        }
    }
}
