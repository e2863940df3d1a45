/*
 * Holds static helpers the short-video views share. They convert dp to pixels, read screen and
 * status bar sizes, load images, format large counts and resize views. The create methods build
 * one-shot view animations that wait for their start offset and keep their last frame; the caller
 * must still start each one on a view.
 */
package com.sankuai.meituan.shortvideo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

/**
 * Sizes, counts, images and the small animations of the short-video views.
 */
public class DisplayUtils {

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same result as dp2px; dipToPx below is a second alias.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name. getIdentifier answers 0
        // when it is not found, and the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Picasso.k(context).d(url).a(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * A count as shown under the like button: below 10000 as is, above in units of 10000 with one
     * decimal, for example 12345 gives "1.2w".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Integer division truncates, so the decimal is cut, not rounded: 19999 gives tenths 19
        // and "1.9w". For 20000, tenths is 20, and the zero tenth is dropped to give "2w".
        long tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "w" : (tenths / 10) + "." + (tenths % 10) + "w";
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent can have no layout params, so plain
        // ViewGroup.LayoutParams are made for it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static Animation createRotateAnimation(long duration, long startOffset, float degrees) {
        // The pivot is the horizontal center and the bottom edge (1f of the height), so the view
        // swings about its bottom middle.
        RotateAnimation animation = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // Keeps the last frame drawn after the animation ends instead of snapping back; the view's
        // real layout position is unchanged.
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createScaleAnimation(long duration, float from, float to, long startOffset) {
        // Scales both axes by the same factor about the bottom-center pivot, so the view grows
        // upward from its base.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createAlphaAnimation(float from, float to, long duration, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createTranslateAnimation(long duration, float fromX, float toX, float fromY, float toY,
                                                     long startOffset) {
        // These constructor values are absolute pixel offsets from the view's own position, not
        // fractions of its size.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        return animation;
    }
}
