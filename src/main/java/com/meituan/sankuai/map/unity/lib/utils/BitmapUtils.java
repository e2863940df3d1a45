/*
 * Builds map-marker views and handles bitmap work. createFrontMarkerView assembles a framed photo
 * with an optional corner badge, then measures and lays it out itself so it can be drawn without
 * ever being attached to a window. scaleBitmap first bounds the long side, then uses one JPEG
 * compression from compressToBytes to estimate the output size and shrinks further if needed. The
 * remaining methods are aliases that forward to MarkerViewFactory or build a congestion-icon file
 * name.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sankuai.meituan.mapsdk.maps.MapView;

/**
 * 地图标注用的视图
 */
public final class BitmapUtils {

    /**
     * Side length of the photo itself; the frame padding comes on top of it.
     */
    private static final int FRONT_SIZE_DP = 50;
    private static final int FRONT_FRAME_DP = 3;

    private BitmapUtils() {
    }

    /**
     * 门脸图标注：frameRes 为边框背景，图片居中；有评论时右上角叠一个 tipRes 角标。已测量和布局好，可直接转成图片
     */
    public static View createFrontMarkerView(Context context, Bitmap bitmap, int frameRes, int tipRes, boolean hasComments) {
        FrameLayout root = new FrameLayout(context);
        int size = DensityUtils.dp2px(context, FRONT_SIZE_DP);
        int frame = DensityUtils.dp2px(context, FRONT_FRAME_DP);
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundResource(frameRes);
        // Padding on all four sides lets the frameRes background show around the image, so the box
        // is size + 2 * frame on each side.
        box.setPadding(frame, frame, frame, frame);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        box.addView(image, new FrameLayout.LayoutParams(size, size));
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (hasComments) {
            ImageView tip = new ImageView(context);
            tip.setImageResource(tipRes);
            // Anchored to the top-right (END) corner of root; root wraps the box, so the badge
            // overlaps the frame rather than enlarging the view unless the badge is bigger than
            // the box.
            root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // An UNSPECIFIED spec lets every child take its requested size; for example, if dp2px
        // gives 150 and 9, the box measures 168 px square.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(spec, spec);
        // Layout at the measured size is required before drawing to a canvas; without it the view
        // has zero bounds and renders nothing.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    public static View createFrontView(Context context, Bitmap bitmap, int frameRes, int tipRes, boolean hasComments) {
        return createFrontMarkerView(context, bitmap, frameRes, tipRes, hasComments);
    }

    /**
     * JPEG 压缩成字节（质量 90），空图为 null
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive this encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * 读取本地图片文件，读不出时为 null
     */
    public static Bitmap decodeFile(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /**
     * 长边缩到 maxSide 以内；压缩后仍超过 maxKb 千字节时按面积比例再缩小
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide, long maxKb) {
        if (bitmap == null) {
            return null;
        }
        // The long side is capped at maxSide and the image is never enlarged. Example: 4000x3000
        // with maxSide 1000 gives 0.25.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        byte[] bytes = compressToBytes(bitmap);
        // Estimates the scaled size by assuming JPEG bytes grow with pixel area (scale squared).
        // Example: 2048 KB at full size * 0.0625 = 128 KB, which exceeds a maxKb of 100.
        if (bytes != null && bytes.length / 1024f * scale * scale > maxKb) {
            // Shrinks by the square root of the overshoot so the estimated area fits: 0.25 *
            // sqrt(100/128) ≈ 0.221, giving 884x663 in the example.
            scale = scale * (float) Math.sqrt(maxKb / (bytes.length / 1024f * scale * scale));
        }
        // Clamped to at least 1 because createScaledBitmap rejects zero width or height, which a
        // tiny scale such as maxKb 0 would otherwise produce.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    // ---- marker views (MarkerViewFactory under the map pages' names) ----

    public static View createMarkerView(Context context, int drawableRes) {
        // Six methods here (createMarkerView, createIconView, createBitmapView, createView,
        // getIconView, getView) forward the same arguments to MarkerViewFactory.create.
        return MarkerViewFactory.create(context, drawableRes);
    }

    public static View createIconView(Context context, int drawableRes) {
        return MarkerViewFactory.create(context, drawableRes);
    }

    public static View createBitmapView(Context context, int drawableRes) {
        return MarkerViewFactory.create(context, drawableRes);
    }

    public static View createView(Context context, int drawableRes) {
        return MarkerViewFactory.create(context, drawableRes);
    }

    public static View getIconView(Context context, int drawableRes) {
        return MarkerViewFactory.create(context, drawableRes);
    }

    public static Bitmap mergeMapScreenShot(Bitmap windowCache, View window, Bitmap mapShot, MapView mapView, int index) {
        // Same target as composeScreenshot; both hand all five arguments to
        // MarkerViewFactory.mergeScreenShot unchanged.
        return MarkerViewFactory.mergeScreenShot(windowCache, window, mapShot, mapView, index);
    }

    public static Bitmap composeScreenshot(Bitmap windowCache, View window, Bitmap mapShot, MapView mapView, int index) {
        return MarkerViewFactory.mergeScreenShot(windowCache, window, mapShot, mapView, index);
    }

    /**
     * 公交拥挤度图标的地址：按数据类型与拥挤等级(或颜色值)取图，等级不大于 0 时为空串(不显示)
     */
    public static String getCongestionIconUrl(int congestion, int dataType) {
        if (congestion <= 0) {
            return "";
        }
        // Example: congestion 2 with dataType 1 appends "bus_congestion_1_2.png" to
        // CONGESTION_ICON_BASE.
        return CONGESTION_ICON_BASE + "bus_congestion_" + dataType + "_" + congestion + ".png";
    }

    public static String getCongestionIcon(int congestion, int dataType) {
        return getCongestionIconUrl(congestion, dataType);
    }

    /**
     * Prefix ending in a slash so the file name can be appended directly.
     */
    static final String CONGESTION_ICON_BASE = "https://cdn.example/v1/BUCKET_ID/mapchannelres/";

    public static View getView(Context context, int drawableRes) {
        return MarkerViewFactory.create(context, drawableRes);
    }
}
