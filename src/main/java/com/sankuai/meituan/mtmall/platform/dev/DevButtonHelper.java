/*
 * Puts a draggable "Debug" label on top of every activity the application creates and opens
 * DevActivity when it is tapped. init registers lifecycle callbacks whose onActivityCreated builds
 * the label and adds it to the activity's decor view at the top right. DragTouchListener consumes
 * every touch: moves reposition the label, and a release near the press point turns into a click
 * that launches DevActivity.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在每个页面上添加可拖动的 Debug 按钮，点击打开 DevActivity。
 */
@Keep
public class DevButtonHelper {

    /**
     * Each call registers a further callback, so calling it twice gives every activity two
     * buttons.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new DebugButtonLifecycleCallbacks());
    }

    static class DebugButtonLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {

        private DebugButtonLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Skips any activity whose canonical name contains "DevActivity", so the developer
            // screen itself gets no button.
            if (activity.getClass().getCanonicalName().contains("DevActivity")) {
                return;
            }
            View devButton = createDebugButton(activity);

            // Adding the button to the decor view makes it float above the activity's content
            // without changing the activity's own layout.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END
            );
            // Margins are raw pixels: 400 from the top and 20 from the right edge.
            layoutParams.setMargins(0, 400, 20, 0);
            decorView.addView(devButton, layoutParams);
        }

        @SuppressLint("SetTextI18n")
        private static View createDebugButton(@NonNull final Activity activity) {
            TextView devButton = new TextView(activity);
            devButton.setTextColor(Color.GREEN);
            devButton.setBackgroundColor(Color.GRAY);
            // Alpha 100 of 255 applies only to the background drawable, so the green text stays
            // fully opaque.
            devButton.getBackground().setAlpha(100);
            devButton.setPadding(20, 10, 20, 10);
            devButton.setText("Debug");
            devButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The drag listener consumes every event, so this listener runs only through the
            // performClick call made on ACTION_UP.
            devButton.setOnClickListener(ignored -> launchDevActivity(activity, ignored));
            devButton.setOnTouchListener(new DragTouchListener());
            return devButton;
        }

        private static void launchDevActivity(Activity activity, View v) {
            activity.startActivity(new Intent(activity, DevActivity.class));
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    static class DragTouchListener implements View.OnTouchListener {

        /**
         * Each button gets its own listener, so these fields hold the state of one gesture on one
         * view.
         */
        private float offsetX, offsetY, startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    // The offset is the finger's position minus the view's position. For example,
                    // a press at rawX 500 on a view at x 450 gives an offset of 50, and moving the
                    // finger to 600 then places the view at 550, keeping the grab point under the
                    // finger.
                    offsetX = event.getRawX() - v.getX();
                    offsetY = event.getRawY() - v.getY();

                    break;
                case MotionEvent.ACTION_UP:
                    // 移动距离很小时视为点击
                    float dx = Math.abs(event.getRawX() - startX);
                    float dy = Math.abs(event.getRawY() - startY);
                    if (dx <= 50 && dy <= 50) {
                        v.performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - offsetX;
                    float y = event.getRawY() - offsetY;

                    v.setX(x);
                    v.setY(y);
                    break;
                default:
                    break;
            }
            // Returning true for every action keeps the view's default click handling from
            // running, so a click happens only through the check above.
            return true;
        }
    }
}
