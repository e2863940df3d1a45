package com.sankuai.waimai.irmo.mach.vap;

import android.graphics.Bitmap;
import android.view.TextureView;

/**
 * Takes a picture of what a texture view shows; null when there is no view or nothing to take.
 */
final class SnapshotHelper {

    private SnapshotHelper() {
    }

    static Bitmap capture(TextureView textureView) {
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        try {
            return textureView.getBitmap();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
