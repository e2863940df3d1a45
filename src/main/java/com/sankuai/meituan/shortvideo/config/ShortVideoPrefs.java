package com.sankuai.meituan.shortvideo.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The short-video page's stored flags, and its status bar setup.
 */
public class ShortVideoPrefs {
    private static final String NAME = "short_video_prefs";
    private static final String KEY_ACCELERATE_UNLOCKED = "accelerate_unlocked";
    /** The top view is hidden; the feedback menu then offers to show it again. */
    private static final String KEY_TOP_VIEW_HIDDEN = "top_view_hidden";
    private static final String KEY_ROCK_GUIDE_CLICKED = "rock_guide_clicked";
    private static final String KEY_ROCK_GUIDE_SHOWN = "rock_guide_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Draws the page under a transparent status bar; light asks for dark status bar icons.
     */
    public static void applyStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static boolean isAccelerateUnlocked(Context context) {
        return prefs(context).getBoolean(KEY_ACCELERATE_UNLOCKED, false);
    }

    public static void setAccelerateUnlocked(Context context, boolean unlocked) {
        prefs(context).edit().putBoolean(KEY_ACCELERATE_UNLOCKED, unlocked).apply();
    }

    public static boolean isTopViewHidden(Context context) {
        return prefs(context).getBoolean(KEY_TOP_VIEW_HIDDEN, false);
    }

    public static void setTopViewHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean(KEY_TOP_VIEW_HIDDEN, hidden).apply();
    }

    /** The top view is concealed (the same flag as isTopViewHidden). */
    public static boolean isConcealShown(Context context) {
        return isTopViewHidden(context);
    }

    public static void setConcealShown(Context context, boolean shown) {
        setTopViewHidden(context, shown);
    }

    /** The hand guide to the speed-up shows once the speed-up is unlocked. */
    public static boolean isGuideEnabled(Context context) {
        return isAccelerateUnlocked(context);
    }

    /** A guide is on screen already: the rocket guide dialog. */
    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_ROCK_GUIDE_SHOWN, false);
    }

    public static void setRockGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_ROCK_GUIDE_SHOWN, shown).apply();
    }

    public static boolean isRockGuideClicked(Context context) {
        return prefs(context).getBoolean(KEY_ROCK_GUIDE_CLICKED, false);
    }

    public static void markRockGuideClicked(Context context) {
        prefs(context).edit().putBoolean(KEY_ROCK_GUIDE_CLICKED, true).apply();
    }
}
