/*
 * FrameLayout that connects an AnimPlayer to a transparent InnerTextureView. prepareTextureView
 * builds the texture view, and its SurfaceTexture callbacks are forwarded to the player. The
 * layout size and the video size feed ScaleTypeUtil, which supplies the texture view's layout
 * params and the real size. The player reports to internalListener, which records video dimensions
 * and, on complete or destroy, closes the current source and clears child views before passing
 * each event to the optional animListener. Child view changes run on the UI thread through
 * ThreadUtils, and startPlay starts only when the view is VISIBLE and the player is idle.
 */
package com.sankuai.waimai.irmo.vapcore;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.sankuai.waimai.irmo.utils.ThreadUtils;
import com.sankuai.waimai.irmo.vapcore.file.AnimSource;
import com.sankuai.waimai.irmo.vapcore.file.FileSource;
import com.sankuai.waimai.irmo.vapcore.inter.IAnimListener;
import com.sankuai.waimai.irmo.vapcore.inter.IFetchResource;
import com.sankuai.waimai.irmo.vapcore.inter.OnResourceClickListener;
import com.sankuai.waimai.irmo.vapcore.mix.MixAnimPlugin;
import com.sankuai.waimai.irmo.vapcore.textureview.InnerTextureView;
import com.sankuai.waimai.irmo.vapcore.util.IScaleType;
import com.sankuai.waimai.irmo.vapcore.util.ScaleType;
import com.sankuai.waimai.irmo.vapcore.util.ScaleTypeUtil;
import com.sankuai.waimai.irmo.vapcore.util.VapLog;

import java.io.File;
import java.io.IOException;

/**
 * 对外Mach 渲染或者业务使用
 * 提供对外播放接口并串通各个播放控件
 * 处理TextureView的 SurfaceTexture事件
 * 链接播放器与渲染层
 */
public class AnimView extends FrameLayout implements TextureView.SurfaceTextureListener, IAnimView {

    /**
     * Null until the posted prepareTextureView task runs, and null again after the texture is
     * destroyed.
     */
    private InnerTextureView textureView;
    private final AnimPlayer player;
    private IAnimListener animListener;
    private IAnimListener internalListener;
    /**
     * The source most recently handed to the player; resetView closes it.
     */
    private AnimSource currentFile;
    private final ScaleTypeUtil mScaleType = new ScaleTypeUtil();
    /**
     * The last texture reported available. getSurfaceTexture falls back to it, and on SDK 19 and
     * below onDetachedFromWindow releases it.
     */
    private SurfaceTexture surfaceTexture;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before player exists; currentFile is still null here, so this only posts a removal
        // of children.
        resetView();
        player = new AnimPlayer(this);
        /**
         * 中间层，将视频配置信息传给mScaleType
         */
        internalListener = new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig configModel) {
                // The video size is stored before the external listener runs, so scale
                // calculations already use it. With no external listener the config is accepted
                // (true); otherwise that listener decides.
                mScaleType.setVideoWidth(configModel.width);
                mScaleType.setVideoHeight(configModel.height);
                return animListener == null || animListener.onVideoConfigReady(configModel);
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig configModel) {
                if (animListener != null) {
                    animListener.onVideoRender(frameIndex, configModel);
                }
            }

            @Override
            public void onVideoStart(int count) {
                if (animListener != null) {
                    animListener.onVideoStart(count);
                }
            }

            @Override
            public void onVideoFinish(int count) {
                if (animListener != null) {
                    animListener.onVideoFinish(count);
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion and destroy both close the source and clear children before the
                // external listener is told.
                resetView();
                if (animListener != null) {
                    animListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoDestroy() {
                resetView();
                if (animListener != null) {
                    animListener.onVideoDestroy();
                }
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                if (animListener != null) {
                    animListener.onFailed(errorType, errorMsg);
                }
            }
        };
        player.setAnimListener(internalListener);
    }

    /**
     * 获取TextureView
     *
     * @return TextureView
     */
    public final TextureView getTextureView() {
        return textureView;
    }

    /**
     * 获取缩放比例帮助类
     *
     * @return ScaleUtil
     */
    public ScaleTypeUtil getScaleTypeUtil() {
        return this.mScaleType;
    }

    /**
     * 准备TextureView
     */

    @Override
    public void prepareTextureView() {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each run discards the existing children, so a repeated call replaces the
                // previous texture view instead of stacking another.
                removeAllViews();
                textureView = new InnerTextureView(getContext());
                textureView.setPlayer(player);
                // 设置透明背景
                textureView.setOpaque(false);
                textureView.setSurfaceTextureListener(AnimView.this);
                // Layout params come from the scale state at the moment the task runs, meaning
                // whatever layout and video sizes are known then.
                textureView.setLayoutParams(mScaleType.getLayoutParams(textureView));
                addView(textureView);
            }
        }, "prepareTextureView");
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Prefers the live texture of the current view, and falls back to the cached one when
        // there is no view or it has no texture yet.
        if (textureView == null) {
            return surfaceTexture;
        }
        SurfaceTexture textureSurfaceTexture = textureView.getSurfaceTexture();
        if (textureSurfaceTexture == null) {
            return surfaceTexture;
        }
        return textureSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        VapLog.i("AnimPlayer_AnimView", "onSurfaceTextureSizeChanged " + width + " x " + height);
        player.onSurfaceTextureSizeChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        VapLog.i("AnimPlayer_AnimView", "onSurfaceTextureDestroyed");
        player.onSurfaceTextureDestroyed();
        // The view itself is dropped later on the UI thread, after the player has been told.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textureView != null) {
                    textureView.setSurfaceTextureListener(null);
                }
                textureView = null;
                removeAllViews();
            }
        }, "onSurfaceTextureDestroyed");
        // Under the TextureView contract, returning true lets the view release the surface, while
        // false leaves that to the app. On SDK 19 and below this returns false, and
        // releaseSurfaceTexture runs on detach instead.
        return !isLegacySdk();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        VapLog.i("AnimPlayer_AnimView", "onSurfaceTextureAvailable");
        // Cached before the player is notified, so getSurfaceTexture can return it from then on.
        this.surfaceTexture = surface;
        player.onSurfaceTextureAvailable(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScaleType.setLayoutWidth(w);
        mScaleType.setLayoutHeight(h);
    }

    @Override
    protected void onDetachedFromWindow() {
        VapLog.i("AnimPlayer_AnimView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Legacy SDKs release the cached texture here because onSurfaceTextureDestroyed returned
        // false for them.
        if (isLegacySdk()) {
            releaseSurfaceTexture();
        }
        // The player is marked detached before being told the surface is gone.
        player.setDetached(true);
        player.onSurfaceTextureDestroyed();
    }

    /**
     * 设置video播放的监听回调
     *
     * @param l 监听
     */
    public void setAnimListener(IAnimListener l) {
        this.animListener = l;
    }

    /**
     * 设置获取资源监听回调
     *
     * @param fetchResource 资源监听
     */
    public void setFetchResource(IFetchResource fetchResource) {
        // Does nothing when the player has no mix plugin; the click-listener setter below behaves
        // the same way.
        MixAnimPlugin mixViewHolder = player.getPluginManager().getMixAnimPlugin();
        if (mixViewHolder != null) {
            mixViewHolder.setFetchResource(fetchResource);
        }
    }

    /**
     * 资源点击事件回调接口
     */
    public void setOnResourceClickListener(OnResourceClickListener l) {
        MixAnimPlugin mixViewHolder = player.getPluginManager().getMixAnimPlugin();
        if (mixViewHolder != null) {
            mixViewHolder.setResourceClickListener(l);
        }
    }
    /**
     * 设置播放循环次数
     *
     * @param count 播放次数，负数按-1处理
     */
    public void setPlayCount(int count) {
        // Any negative count becomes -1, so -5 gives -1; zero and positive counts pass through
        // unchanged.
        if (count < 0) {
            count = -1;
        }
        player.setPlayLoop(count);
    }

    /**
     * 设置动画播放完毕自动清除 View
     *
     * @param dismiss 是否自动清除
     */
    public void setAutoDismiss(boolean dismiss) {
        player.setAutoDismiss(dismiss);
    }

    /**
     * 设置视频模式
     *
     * @param videoMode 视频模式
     */
    @Deprecated
    public final void setVideoMode(int videoMode) {
        player.setVideoMode(videoMode);
    }

    /**
     * 设置视频播放FPS
     *
     * @param fps 播放fps
     */

    public void setFps(int fps) {
        player.setFps(fps);
    }

    /**
     * 设置视频拉伸、填充方式
     *
     * @param t 拉伸方式
     */
    public void setScaleType(ScaleType t) {
        mScaleType.setScaleType(t);
    }

    public void setScaleType(IScaleType scaleType) {
        mScaleType.setScaleType(scaleType);
    }

    /**
     * 播放文件
     *
     * @param file 动画文件
     */
    public void playFile(File file) {
        // A failure while building the FileSource or scheduling play is reported as 10007 and then
        // as completion, which runs resetView.
        try {
            startPlay(new FileSource(file));
        } catch (Throwable e) {
            internalListener.onFailed(10007, "0x7 file can't read");
            internalListener.onVideoComplete();
        }
    }

    /**
     * 播放文件
     *
     * @param source 动画资源
     */
    public void startPlay(final AnimSource source) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // not show
                if (getVisibility() != VISIBLE) {
                    return;
                }
                // 未在播放时才开始
                if (!player.isRunning()) {
                    // currentFile changes only when play actually starts; a request arriving while
                    // the player runs is logged and ignored.
                    currentFile = source;
                    player.startPlay(source);
                } else {
                    VapLog.i("AnimPlayer_AnimView", "is running can not start");
                }
            }
        }, "startPlay");
    }

    /**
     * 获取格式化后的video大小
     *
     * @return 格式化后的Width、Height
     */

    @Override
    public Pair<Integer, Integer> getRealSize() {
        return mScaleType.getRealSize();
    }

    /**
     * 消费文件回收资源，优化内存
     */
    private void resetView() {
        // A close error is only logged; the children are still removed on the UI thread.
        if (currentFile != null) {
            try {
                currentFile.close();
            } catch (IOException e) {
                VapLog.e("AnimPlayer_AnimView", "close file error", e);
            }
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        }, "hide");
    }

    private boolean isLegacySdk() {
        // API level 19 and below.
        return android.os.Build.VERSION.SDK_INT <= 19;
    }

    private void releaseSurfaceTexture() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        } catch (Throwable throwable) {
            VapLog.e("AnimPlayer_AnimView", "failed to release mSurfaceTexture= " + surfaceTexture + ": " + throwable.getMessage(), throwable);
        }
        // Cleared even when release threw, so a later call finds null and skips the release.
        surfaceTexture = null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
