/*
 * Callers store the sizes and scale type through the setters, then call getLayoutParams. That call
 * computes the size for a built-in type and caches it in realWidth and realHeight for getRealSize.
 * The setters only store values, so getRealSize is stale until getLayoutParams runs again after a
 * change.
 */
package com.sankuai.waimai.irmo.vapcore.util;

import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Works out the texture view's layout from the view size, the video size and the scale type (a
 * built-in ScaleType, or a custom IScaleType which then wins). Until both sizes are known the
 * texture view fills the view.
 */
public class ScaleTypeUtil {

    private int layoutWidth;
    private int layoutHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * setScaleType(ScaleType) maps null to FIT_XY, so the switch below never receives null.
     */
    private ScaleType scaleType = ScaleType.FIT_XY;
    private IScaleType customScaleType;
    /**
     * These stay zero until a built-in type is sized, and the early MATCH_PARENT return leaves
     * them unchanged.
     */
    private int realWidth;
    private int realHeight;

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType == null ? ScaleType.FIT_XY : scaleType;
    }

    public void setScaleType(IScaleType scaleType) {
        this.customScaleType = scaleType;
    }

    public FrameLayout.LayoutParams getLayoutParams(View view) {
        ViewGroup.LayoutParams current = view == null ? null : view.getLayoutParams();
        // Reuses and changes the view's own FrameLayout params, so their other fields are kept;
        // any other params type is replaced by new MATCH_PARENT params.
        FrameLayout.LayoutParams params = current instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) current
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (layoutWidth <= 0 || layoutHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return params;
        }
        // A custom type gets the params without gravity set here, and its return value is passed
        // back unchanged.
        if (customScaleType != null) {
            return customScaleType.getLayoutParams(layoutWidth, layoutHeight, videoWidth, videoHeight, params);
        }
        params.gravity = Gravity.CENTER;
        switch (scaleType) {
            case FIT_CENTER: {
                // The smaller ratio makes the whole video fit. For example, a 1080x1920 view and a
                // 720x720 video give min(1.5, 2.667) = 1.5, which yields 1080x1080, centred.
                float ratio = Math.min((float) layoutWidth / videoWidth, (float) layoutHeight / videoHeight);
                realWidth = Math.round(videoWidth * ratio);
                realHeight = Math.round(videoHeight * ratio);
                break;
            }
            case CENTER_CROP: {
                // The larger ratio covers the whole view. The same sizes give 2.667, which yields
                // 1920x1920, wider than the view, so it is cropped.
                float ratio = Math.max((float) layoutWidth / videoWidth, (float) layoutHeight / videoHeight);
                realWidth = Math.round(videoWidth * ratio);
                realHeight = Math.round(videoHeight * ratio);
                break;
            }
            case FIT_XY:
            default:
                realWidth = layoutWidth;
                realHeight = layoutHeight;
                break;
        }
        params.width = realWidth;
        params.height = realHeight;
        return params;
    }

    public Pair<Integer, Integer> getRealSize() {
        // When a custom type is set, its own size is returned and realWidth and realHeight are
        // ignored.
        if (customScaleType != null) {
            return customScaleType.getRealSize();
        }
        return new Pair<>(realWidth, realHeight);
    }
}
