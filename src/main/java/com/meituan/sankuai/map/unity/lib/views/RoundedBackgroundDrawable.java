/*
 * Draws another drawable, optionally limited to the inside of a path, so a background can be given
 * a clipped outline. The wrapped drawable follows this one's bounds, alpha and colour filter, and
 * setClipPath triggers a redraw; with no path it draws exactly as the wrapped one would.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 包一层原背景，设置了裁剪路径后只在路径内绘制
 */
public class RoundedBackgroundDrawable extends Drawable {

    private final Drawable wrapped;
    private Path clipPath;

    public RoundedBackgroundDrawable(Drawable wrapped) {
        this.wrapped = wrapped;
    }

    public void setClipPath(Path path) {
        // The path object is stored by reference and used in canvas coordinates as it is; changes
        // to it show at the next draw.
        clipPath = path;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (wrapped != null) {
            // Keeps the wrapped drawable sized to this one; otherwise it would draw at its own
            // bounds.
            wrapped.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (wrapped == null) {
            return;
        }
        if (clipPath == null) {
            wrapped.draw(canvas);
            return;
        }
        // Saving and restoring to the returned count keeps the clip from affecting anything drawn
        // on the canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        wrapped.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrapped != null) {
            wrapped.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (wrapped != null) {
            wrapped.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whenever something is wrapped, since the clip can leave areas
        // undrawn whatever the wrapped drawable's own opacity.
        return wrapped == null ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }
}
