/*
 * Builds the message icon as a frame holding the picture and a red count badge on top at its
 * top-end corner; the badge starts hidden, and counts set after release are ignored.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;

/**
 * The title bar's message icon with its unread-count badge (hidden at 0, "99+" above 99).
 */
public class MessageBadgeView extends FrameLayout {

    private final ImageView iconView;

    private final TextView badgeView;

    /**
     * Set only by release and never cleared here.
     */
    private boolean released;

    public MessageBadgeView(Context context, String imageUrl) {
        super(context);
        iconView = new ImageView(context);
        iconView.setContentDescription(context.getString(R.string.mtm_title_message));
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);
        // Added after the icon so it draws above it.
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // With no link the built-in message drawable is used; otherwise the loader shows that
        // drawable while the picture loads.
        if (TextUtils.isEmpty(imageUrl)) {
            iconView.setImageResource(R.drawable.mtm_icon_message);
        } else {
            ImageLoader.getInstance().with(context).load(imageUrl).placeholder(R.drawable.mtm_icon_message).into(iconView);
        }
    }

    public void setUnreadCount(int count) {
        if (released) {
            return;
        }
        // Example: 0 or a negative count hides the badge, 5 shows "5", and 150 shows "99+". The
        // text is set even when the badge is hidden.
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * The badge takes no more counts.
     */
    public void release() {
        released = true;
    }
}
