/*
 * Shows an error or empty-state panel inflated from a layout and fills it from an integer code.
 * The one-argument initView handles list and search codes, and the two-argument one handles route
 * codes plus a view type. Each picks a title, content, icon, button text and button mode, then
 * calls updateBtn. updateBtn hides the button or installs a click handler that reads the listener
 * fields only when clicked, so listeners can be set before or after initView. setOffset
 * independently reveals a spacer block of a given dp height.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

@Keep
public class ExceptionView extends ConstraintLayout {
    /**
     * Button modes handed to updateBtn: MODE_RETRY sends clicks to reTryClicked,
     * MODE_OTHER_NAVIGATION sends them to onOtherNavigationClicked, and MODE_NONE hides the button
     * entirely.
     */
    private static final int MODE_RETRY = 1;
    private static final int MODE_OTHER_NAVIGATION = 2;
    private static final int MODE_NONE = 3;
    private TextView mTitle;
    private TextView mContent;
    private TextView mSingleLineContent;
    private ImageView iconView;
    private ImageView iconView2;
    private TextView btnView;
    /**
     * Called by mode from the button handler, but only when no OnRetryClickListener is set.
     */
    private OnExceptionClickListener mExceptionOnClickListener;
    private View offsetView;
    /**
     * When set, this listener takes every button click whatever the mode, and
     * mOnRetryClickListener is never consulted.
     */
    private OnRetryClickListener mOnRetryClickListener;

    /**
     * Inflates the layout into this view and caches its children, so the layout must contain every
     * id looked up here or later calls will fail on a null view.
     */
    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.route_exception, this);
        mTitle = (TextView) this.findViewById(R.id.title);
        mContent = (TextView) this.findViewById(R.id.content);
        btnView = (TextView) this.findViewById(R.id.btn_view);
        iconView = (ImageView) this.findViewById(R.id.icon);
        iconView2 = (ImageView) this.findViewById(R.id.icon2);
        mSingleLineContent = (TextView) this.findViewById(R.id.no_result);
        offsetView = this.findViewById(R.id.offset_block_view);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Maps a list or search error code to resources; codes not listed (for example 0, 1 or 21)
     * leave all texts blank, no icon and MODE_NONE, so every text view and the button end up
     * hidden.
     */
    public void initView(int exceptionErrorCode) {
        // Defaults used by any code the switch does not set: blank texts, retry button text, no
        // icon, no button.
        int mode = MODE_NONE;
        int title = R.string.blank;
        int content = R.string.blank;
        int singleContent = R.string.blank;
        int btnText = R.string.retry_button_text;
        // Zero means no icon; it is tested below to decide whether the icon is shown.
        int imgRes = 0;
        switch (exceptionErrorCode) {
            case 2:
                title = R.string.network_can_not_connect;
                content = R.string.network_error;
                mode = MODE_RETRY;
                break;
            case 3:
                title = R.string.loading_error;
                content = R.string.poi_detail_load_error;
                mode = MODE_RETRY;
                break;
            case 4:
                title = R.string.loading_error;
                content = R.string.poi_nearby_load_error;
                mode = MODE_RETRY;
                break;
            // No mode is set here, so the button stays hidden even though it still carries the
            // retry text; the same holds for codes 6, 8, 9, 11, 12, 13, 16, 17 and 20.
            case 5:
                title = R.string.loading_error;
                content = R.string.search_result_loading_failed;
                imgRes = R.drawable.ic_none_network;
                break;
            case 6:
                title = R.string.search_none_result_des;
                content = R.string.blank;
                imgRes = R.drawable.ic_none_result;
                break;
            case 7:
                title = R.string.loading_error;
                content = R.string.loading_location_error;
                mode = MODE_RETRY;
                break;
            case 8:
                title = R.string.get_result_failed_title;
                content = R.string.get_result_failed;
                break;
            case 9:
                title = R.string.network_can_not_connect;
                content = R.string.network_error;
                imgRes = R.drawable.ic_none_network;
                break;
            // Codes 10 and 14 share the same texts and retry behaviour.
            case 10:
            case 14:
                title = R.string.loading_error;
                content = R.string.unity_footer_loading_failed;
                mode = MODE_RETRY;
                break;
            case 11:
                title = R.string.get_result_failed_title;
                content = R.string.unity_select_other_area;
                break;
            // Codes 12 and 13 use only the single-line text view; title and content stay blank and
            // are hidden.
            case 12:
                title = R.string.blank;
                content = R.string.blank;
                singleContent = R.string.search_none_result_des;
                imgRes = R.drawable.ic_none_result;
                break;
            case 13:
                title = R.string.blank;
                content = R.string.blank;
                singleContent = R.string.unity_none_nearby_result_des;
                imgRes = R.drawable.ic_none_result;
                break;
            // Code 15 is the only case in this overload that replaces the default button label.
            case 15:
                title = R.string.blank;
                content = R.string.search_collection_no_network;
                btnText = R.string.search_collection_try_again;
                mode = MODE_RETRY;
                imgRes = R.drawable.ic_none_network;
                break;
            case 16:
                title = R.string.search_no_collection;
                content = R.string.search_collection_tips;
                imgRes = R.drawable.ic_none_result;
                break;
            case 17:
                title = R.string.loading_error;
                content = R.string.poi_detail_load_error_short;
                break;
            case 18:
                title = R.string.multi_card_search_list_failed_title;
                content = R.string.multi_card_search_list_failed_des;
                mode = MODE_RETRY;
                break;
            case 19:
                title = R.string.multi_card_search_list_failed_title;
                content = R.string.poi_detail_load_error;
                mode = MODE_RETRY;
                break;
            case 20:
                title = R.string.search_list_no_result_title;
                content = R.string.search_list_no_result_des;
                break;
        }
        // The drawable is cleared as well as hidden when no icon is chosen, so a previous call's
        // image cannot linger.
        if (imgRes != 0) {
            iconView.setImageResource(imgRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        }
        mTitle.setText(title);
        mContent.setText(content);
        mSingleLineContent.setText(singleContent);
        // Visibility is decided by comparing the resource id with R.string.blank, not by reading
        // the resolved text.
        if (title == R.string.blank) {
            mTitle.setVisibility(GONE);
        } else {
            mTitle.setVisibility(VISIBLE);
        }
        if (content == R.string.blank) {
            mContent.setVisibility(GONE);
        } else {
            mContent.setVisibility(VISIBLE);
        }
        if (singleContent == R.string.blank) {
            mSingleLineContent.setVisibility(GONE);
        } else {
            mSingleLineContent.setVisibility(VISIBLE);
        }
        updateBtn(btnText, mode);
    }


    /**
     * Maps a route error code to resources; viewType 2 shows the top background and is the only
     * case where the large icon can appear. Unlisted codes fall to the default branch, for example
     * 500 gives the retry panel, so mode is always assigned.
     */
    public void initView(int exceptionErrorCode, int viewType) {
        int mode;
        int title = R.string.blank;
        int imgRes = 0;
        int icon2Res = 0;
        int content = R.string.blank;
        int btnText = R.string.retry_button_text;
        this.findViewById(R.id.top_bg).setVisibility(viewType == 2 ? VISIBLE : GONE);
        switch (exceptionErrorCode) {
            case -1:
                title = R.string.loading_error;
                content = R.string.route_loading_failed_and_retry;
                mode = MODE_RETRY;
                btnText = R.string.retry_button_text;
                imgRes = R.drawable.unity_exception_load_failed;
                break;
            case -2:
                title = R.string.network_can_not_connect;
                content = R.string.network_error;
                mode = MODE_RETRY;
                imgRes = R.drawable.ic_none_network;
                break;
            // Codes 603 and 605 offer a button that switches to another navigation mode instead of
            // retrying.
            case 603:
            case 605:
                title = R.string.no_arrival_route;
                content = R.string.switch_route;
                mode = MODE_OTHER_NAVIGATION;
                btnText = R.string.other_navigation;
                imgRes = R.drawable.ic_none_route;
                icon2Res = 0;
                break;
            // Warning-style codes: no title, no button (MODE_NONE), and only the small warning
            // icon beside the content text.
            case 628:
            case 629:
            case 630:
                mode = MODE_NONE;
                title = R.string.blank;
                content = R.string.out_of_operation_area;
                btnText = R.string.blank;
                icon2Res = R.drawable.ic_warning;
                break;
            case 631:
                mode = MODE_NONE;
                title = R.string.blank;
                content = R.string.parking_too_far;
                btnText = R.string.blank;
                icon2Res = R.drawable.ic_warning;
                break;
            case 621:
            case 626:
                mode = MODE_NONE;
                title = R.string.blank;
                content = R.string.no_parking_at_start;
                btnText = R.string.blank;
                icon2Res = R.drawable.ic_warning;
                break;
            case 622:
            case 627:
                mode = MODE_NONE;
                title = R.string.blank;
                content = R.string.no_parking_at_end;
                btnText = R.string.blank;
                icon2Res = R.drawable.ic_warning;
                break;
            case 608:
                mode = MODE_NONE;
                title = R.string.blank;
                content = R.string.route_is_too_short;
                btnText = R.string.blank;
                icon2Res = R.drawable.ic_warning;
                break;
            default:
                mode = MODE_RETRY;
                title = R.string.loading_error;
                content = R.string.route_loading_failed_and_retry;
                btnText = R.string.retry_button_text;
                imgRes = R.drawable.unity_exception_load_failed;
                break;
        }
        // The large icon needs both viewType 2 and a non-zero image; for example code -2 with
        // viewType 1 hides it.
        if (viewType == 2 && imgRes != 0) {
            iconView.setImageResource(imgRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        }
        if (icon2Res != 0) {
            iconView2.setImageResource(icon2Res);
            iconView2.setVisibility(VISIBLE);
        } else {
            iconView2.setVisibility(GONE);
        }
        // Unlike the other overload, this checks the resolved string text for emptiness, and the
        // title text is set only when it will be shown.
        if (TextUtils.isEmpty(getResources().getString(title))) {
            mTitle.setVisibility(GONE);
        } else {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        }
        // Only the text is set here; mContent keeps whatever visibility it already had.
        mContent.setText(content);
        updateBtn(btnText, mode);
    }

    /**
     * Sets the label and visibility, then replaces any earlier click handler with one that
     * captures this mode, so the latest initView call decides what a click does.
     */
    private void updateBtn(final int btnText, final int mode) {
        btnView.setText(btnText);
        btnView.setVisibility(mode == MODE_NONE ? GONE : VISIBLE);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry listener wins and returns early, so a panel in MODE_OTHER_NAVIGATION
                // also reports a retry when this listener is set.
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClicked();
                    return;
                }
                if (mExceptionOnClickListener != null) {
                    if (mode == MODE_RETRY) {
                        mExceptionOnClickListener.reTryClicked();
                    } else if (mode == MODE_OTHER_NAVIGATION) {
                        mExceptionOnClickListener.onOtherNavigationClicked();
                    }
                }
            }
        });
    }

    public void setExceptionOnClickListener(OnExceptionClickListener onClickListener) {
        mExceptionOnClickListener = onClickListener;
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    /**
     * Shows the spacer block and sets its height from dp to pixels via DensityUtils; the cast
     * requires the spacer's parent in the layout to be a LinearLayout.
     */
    public void setOffset(float height) {
        offsetView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) offsetView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(getContext(), height);
        offsetView.setLayoutParams(layoutParams);
    }

    /**
     * Receives button clicks routed by mode when no OnRetryClickListener is set.
     */
    public interface OnExceptionClickListener {
        void reTryClicked();

        void onOtherNavigationClicked();
    }

    /**
     * Single-callback alternative that receives every button click regardless of mode.
     */
    public interface OnRetryClickListener {
        void onRetryClicked();
    }
}
