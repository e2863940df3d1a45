package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views that marker icons are drawn from (BitmapDescriptorFactory.fromView), and the merge of a
 * map screenshot with the window's own drawing.
 */
public final class MarkerViewFactory {
    private MarkerViewFactory() {
    }

    /** An image view showing the drawable at its own size. */
    public static View create(Context context, int drawableRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    public static View createMarkerView(Context context, int drawableRes) {
        return create(context, drawableRes);
    }

    public static View createIconView(Context context, int drawableRes) {
        return create(context, drawableRes);
    }

    /** A number centred on the drawable, for numbered via-point markers. */
    public static View createNumberIconView(Context context, int backgroundRes, int number, int textColor, float textSizeSp) {
        TextView textView = new TextView(context);
        textView.setBackgroundResource(backgroundRes);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(number));
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * The window as the user saw it: the map screenshot drawn where the map view sits, with the
     * window's drawing cache over it. Returns the map screenshot alone when there is no cache.
     * The index (which route's feedback asked for it) does not change the picture.
     */
    public static Bitmap mergeScreenShot(Bitmap windowCache, View window, Bitmap mapShot, View mapView, int index) {
        if (mapShot == null) {
            return windowCache;
        }
        if (windowCache == null || window == null || window.getWidth() <= 0 || window.getHeight() <= 0) {
            return mapShot;
        }
        Bitmap result = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int[] windowLocation = new int[2];
        int[] mapLocation = new int[2];
        window.getLocationInWindow(windowLocation);
        View mapArea = mapView != null ? mapView : window;
        mapArea.getLocationInWindow(mapLocation);
        int left = mapLocation[0] - windowLocation[0];
        int top = mapLocation[1] - windowLocation[1];
        int width = mapArea.getWidth() > 0 ? mapArea.getWidth() : mapShot.getWidth();
        int height = mapArea.getHeight() > 0 ? mapArea.getHeight() : mapShot.getHeight();
        canvas.drawBitmap(mapShot, null, new Rect(left, top, left + width, top + height), null);
        canvas.drawBitmap(windowCache, 0, 0, null);
        return result;
    }
}
