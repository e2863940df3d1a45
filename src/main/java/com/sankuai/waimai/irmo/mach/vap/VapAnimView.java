/*
 * Mach-facing layer over AnimView. bind copies play count, content mode and auto-dismiss from a
 * VapAnimConfig and registers this view as its own animation listener. Start, finish and failure
 * events go to the bound Mach's JS callback with a count, and render success or failure is
 * reported through MachReporter. A finish with count 0 captures a snapshot of the texture view,
 * which showSnapshot can place beneath this view when auto-dismiss is off.
 */
package com.sankuai.waimai.irmo.mach.vap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.sankuai.waimai.foundation.utils.log.LogUtils;
import com.sankuai.waimai.irmo.mach.MachReporter;
import com.sankuai.waimai.irmo.vapcore.AnimConfig;
import com.sankuai.waimai.irmo.vapcore.AnimView;
import com.sankuai.waimai.irmo.vapcore.inter.IAnimListener;
import com.sankuai.waimai.irmo.vapcore.util.ScaleType;
import com.sankuai.waimai.mach.Mach;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VapAnimView extends AnimView implements VapAnimLoadManager.LoadCallback, IAnimListener {
    //渲染快照
    private Bitmap snapshot;
    private VapAnimConfig config;
    private WeakReference<Mach> machRef; //使用弱引用防止内存泄漏

    public VapAnimView(Context context) {
        super(context);
    }

    public VapAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier animation listener with this view. Until bind runs, config is null, so
     * startFile always plays and no events reach JS.
     */
    public void bind(Mach mach, @NonNull VapAnimConfig vapAnimConfig) {
        machRef = new WeakReference<>(mach);
        config = vapAnimConfig;

        setTemplateId(mach);
        setPlayCount(vapAnimConfig.playCount);
        setContentMode(vapAnimConfig.contentMode);
        setAutoDismiss(vapAnimConfig.autoDismiss);
        setAnimListener(this);
    }

    private void setContentMode(int contentMode) {
        // 1 maps to FIT_CENTER and 2 to CENTER_CROP; 0 and any other value, such as 7, map to
        // FIT_XY.
        switch (contentMode) {
            case 1:
                setScaleType(ScaleType.FIT_CENTER);
                break;
            case 2:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case 0:
            default:
                setScaleType(ScaleType.FIT_XY);
        }
    }

    private void setTemplateId(Mach mach) {
        if (mach == null) {
            return;
        }
        if (mach.getMachBundle() == null) {
            return;
        }
    }

    public void playVapFile(File file) {
        playFile(file);
    }

    public void loadFile(@NonNull File file) {
        playVapFile(file);
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    /**
     * Sends nothing unless config, its jsCallback and a live Mach with a V8 engine all exist. For
     * a start with count 1, the JS method gets ["start", {count: 1}], called asynchronously.
     */
    private void dispatchEvent(String eventName, int count) {
        if (config != null && config.jsCallback != null && machRef != null) {
            Mach mach = machRef.get();
            if (mach != null && mach.getV8JSEngine() != null) {
                List<Object> args = new LinkedList<>();
                args.add(eventName);
                Map<String, Integer> event_param_map = new HashMap<>();
                event_param_map.put("count", count);
                args.add(event_param_map);
                mach.asyncCallJSMethod(config.jsCallback.getMethodName(), args);
            }

        }
    }

    @Override
    public void onVideoStart(int i) {
        dispatchEvent("start", i);
        // Success is reported only for count 1, so starts with other counts don't report again.
        if (i == 1) {
            MachReporter.report("EffectRenderSuccess", Integer.valueOf(1));
        }
    }

    @Override
    public void onVideoFinish(int i) {
        //完成时如果需要展示快照就保存
        if (i == 0) {
            // Any other count leaves the earlier snapshot in place, which may still be null.
            snapshot = SnapshotHelper.capture(getTextureView());
        }
        dispatchEvent("finish", i);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoDestroy() {
    }

    /**
     * 是否需要展示快照
     */
    public boolean shouldShowSnapshot() {
        // True only when config exists, auto-dismiss is off and a snapshot has been captured.
        return config != null && !config.autoDismiss && snapshot != null;
    }

    /**
     * 在当前View下层添加快照图片
     */
    public void showSnapshot() {
        if (snapshot == null) {
            return;
        }
        // Adding the image at this view's own index puts it before this view in the parent, so it
        // is drawn underneath. Each call adds another ImageView, and a parent that is not a
        // ViewGroup gets nothing.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(snapshot);
        imageView.setLayoutParams(getScaleTypeUtil().getLayoutParams(this));
        ViewParent imageParent = getParent();
        if (imageParent instanceof ViewGroup) {
            ViewGroup imageParentGroup = (ViewGroup) imageParent;
            imageParentGroup.addView(imageView, imageParentGroup.indexOfChild(this));
        }
    }

    @Override
    public void onFailed(int errorType, String msg) {
        LogUtils.e("VapAnimView", errorType + ", " + msg);
        // JS always receives count 0 for a failure.
        dispatchEvent("failed", 0);
        MachReporter.reportError("EffectRenderSuccess", Integer.valueOf(0), errorType);
    }

    @Override
    public void startFile(@NonNull File file) {
        //播放次数为0时不再播放
        if (config != null && config.playCount == 0) {
            // A null config, or any non-zero count including negatives, still plays.
            return;
        }
        loadFile(file);
    }

    @Override
    public boolean onVideoConfigReady(AnimConfig animConfig) {
        // Always accepts the video config; AnimView passes this answer back to the player after
        // recording the video size.
        return true;
    }

    @Override
    public void onVideoRender(int i, AnimConfig configModel) {

    }

    @Override
    public void onLoadFailed() {
        // A failed load is routed through onFailed with error type 10009.
        onFailed(10009, "0x9 download fail");
    }
}
