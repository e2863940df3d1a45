/*
 * Shows a bottom sheet of navigation apps over a dimmed backdrop, with one row per offered map
 * package plus a cancel row, and opens the chosen app or a download page. A caller uses the public
 * showMapList, which stores the source, cid and POI fields, builds the rows through the private
 * overload and addTextView, slides the sheet in, and reports a statistics event. Each row's click
 * listener reads the stored cid and POI fields and rewrites the shared bid before it navigates,
 * opens the browser or just closes. Any row click or backdrop click ends in exitAnimation, which
 * hides the whole view once the slide-out finishes.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;

import java.util.List;

@Keep
public class OtherMapListView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Opened in a browser when the user taps the row for the third domestic package while that
     * package is not installed. The field is public, static and not final, so other code can
     * replace the address.
     */
    public static String TENCENT_APK_URL = "https://channel.map.qq.com/api/v1/downloadFile?cid=YOUR_CHANNEL_ID&referer=examplepartner";
    private String mapSource;
    /**
     * Packages offered when isOversea is false, checked in this order. The third entry is the only
     * package in either list that gets a row whether or not it is installed.
     */
    public static final String[] churchyardList = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
    /**
     * Packages offered when isOversea is true; neither entry matches the always-listed package, so
     * only installed ones get rows.
     */
    public static final String[] overSeaList = {"com.baidu.BaiduMap", "com.google.android.apps.maps"};
    /**
     * Event id passed to the statistics calls. It is set from cid in showMapList and again on each
     * row click, and keeps its previous value (initially empty) when cid matches neither known
     * value.
     */
    private String bid="";
    private String cid;
    private String poi_id="";
    private String poi_name="";
    /**
     * Holds the rows and is the only child that is animated; the dim background belongs to this
     * view itself.
     */
    LinearLayout container;


    public OtherMapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated straight into this ConstraintLayout, and the semi-transparent
        // colour covers the whole view as a backdrop.
        inflate(context, R.layout.widget_other_maplist, this);
        setBackgroundColor(getResources().getColor(R.color.color_33000000));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taps on the backdrop outside the rows reach this listener and close the sheet, because
        // each row has its own listener.
        setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.map_container);
    }

    private void showMapList(Activity activity, boolean isOversea, String destName, String destLat, String destLng, String destStyle, int naviType) {
        // Old rows are cleared before the activity check, so repeated calls never stack rows, and
        // a finishing activity leaves an empty sheet that is never shown.
        container.removeAllViews();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The installed count comes from the same list that is iterated below, and it reaches
        // getMapName through each row.
        int installedMapCnt = CoordinateUtils.getInstalledCount(getContext(), isOversea ? overSeaList : churchyardList);
        // Only the overseas case gives up when nothing is installed. With no domestic app
        // installed the sheet still opens, showing cancel and the install row for the third
        // package.
        if (installedMapCnt == 0 && isOversea) {
            String string = getContext().getResources().getString(R.string.no_other_navigation);
            ToastUtils.showToast(activity, string, false);
            return;
        }
        // Cancel is added first, and addTextView inserts at index 0, so it always ends up as the
        // bottom row.
        addTextView("cancel", false, installedMapCnt, null, null, null, null, 1, this.mapSource);
        String[] mapList = isOversea ? overSeaList : churchyardList;
        for(String map:mapList){
            boolean installed = CoordinateUtils.isAppInstalled(getContext(), map);
            // This package's row is added even when it is missing, and its install flag decides
            // between the install label and the browser action on click. Every other package is
            // added only when installed, always with install false.
            if("com.tencent.map".equals(map)){
                addTextView(map, installed, installedMapCnt, destName, destLat, destLng, destStyle, naviType, this.mapSource);
            }else if(installed){
                addTextView(map, false, installedMapCnt, destName, destLat, destLng, destStyle, naviType, this.mapSource);
            }
        }
        showAnimation();
    }

    /**
     * The fields are stored before the rows are built because every row listener reads cid, poi_id
     * and poi_name when clicked.
     */
    public void showMapList(String source,String cid,Activity activity, boolean isOversea, String destName, String destLat, String destLng, String destStyle, int naviType,String poi_id,String poi_name) {
        this.mapSource = source;
        this.cid=cid;
        this.poi_id=poi_id;
        this.poi_name=poi_name;
        showMapList(activity, isOversea, destName, destLat, destLng, destStyle, naviType);
        // bid is chosen after the rows exist, and the report below runs even when the private
        // overload returned early without showing anything.
        if("c_ditu_vjhh2opz".equals(cid)){
            bid="b_ditu_oy4gsnl5_mc";
        }else if("c_ditu_n68zrjha".equals(cid)){
            bid="b_ditu_jiettre9_mc";
        }
        MapStatistics.reportMapList(activity,source,naviType,bid,cid,poi_id,poi_name);
    }

    /**
     * Builds one centred 16sp bold row and tags it with pkg; the "cancel" tag is how the click
     * handler tells the cancel row apart.
     */
    private void addTextView(final String pkg, final boolean install, int installMapCount, final String destName, final String destLat, final String destLng, final String destStyle, final int naviType, final String source) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.map_item_height));
        textView.setText(getMapName(pkg, install, installMapCount));
        textView.setTag(pkg);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(getResources().getColor(R.color.color_292929));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the shared bid with the click-event id, so later showMapList reports
                // and clicks see whichever value was written last.
                if("c_ditu_vjhh2opz".equals(cid)){
                    bid="b_ditu_mk07opn0_mc";
                }else if("c_ditu_n68zrjha".equals(cid)){
                    bid="b_ditu_4iaqra84_mc";
                }
                // Only the always-listed package can reach this branch with install false. It
                // opens the download page, reports only for one cid, and closes without
                // navigating.
                if (TextUtils.equals(pkg, "com.tencent.map") && !install) {
                    openBrowser(getContext(), TENCENT_APK_URL);
                    if("c_ditu_vjhh2opz".equals(cid)){
                        MapStatistics.reportTencentInstall(getContext(),getResources().getString(R.string.map_channel_tencent_install), source, naviType, bid, cid, poi_id, poi_name);
                    }
                    exitAnimation();
                    return;
                }

                // The cancel row skips navigation but still closes the sheet below.
                if (!TextUtils.equals((String) view.getTag(), "cancel")) {
                    CoordinateUtils.launchNavigation(getContext(), destName, destLat, destLng, destStyle, naviType, pkg, source, bid, cid, poi_id, poi_name);
                }
                exitAnimation();
            }
        });
        // Inserting at index 0 reverses the add order. For example, with all three domestic apps
        // installed, the rows read third, second, first and cancel from top to bottom.
        container.addView(textView, 0, layoutParams);
    }

    /**
     * Maps a package to its label resource. Any other string, including "cancel", falls through to
     * the cancel label. The third argument receives installMapCount from addTextView.
     */
    private int getMapName(String pkg, boolean install, int naviType) {
        switch (pkg) {
            case "com.autonavi.minimap":
                return R.string.gaode_map;
            case "com.tencent.map":
                if(!install){
                    return R.string.map_channel_tencent_install;
                }
                // With the package installed, a value of 1 gives the plain label; any other count
                // gives the alternative label.
                if(naviType == 1){
                    return R.string.tencent_map;
                }
                return R.string.map_channel_tencent_recommend;
            case "com.baidu.BaiduMap":
                return R.string.baidu_map;
            case "com.google.android.apps.maps":
                return R.string.google_map;
            default:
                return R.string.cancel;
        }
    }

    @Override
    public void onClick(View view) {
        exitAnimation();
    }

    /**
     * Shows the view at once, then slides the container up from one full height below to its own
     * position over 200 ms.
     */
    public void showAnimation() {
        setVisibility(VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        container.startAnimation(translateAnimation);
    }

    private void exitAnimation() {
        // Slides the container down by its own height over 200 ms; the view is set to GONE only
        // when the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(translateAnimation);
    }

    /**
     * Opens url in any activity that handles ACTION_VIEW, or shows a toast when none can.
     */
    public void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Checking for a handler first means a device with no browser shows the toast rather
            // than reaching startActivity with nothing to resolve.
            List<ResolveInfo> lists = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!lists.isEmpty()) {
                context.startActivity(intent);
            } else {
                String string = getContext().getResources().getString(R.string.no_other_browser);
                // context is cast to Activity for the toast. Any exception thrown in this block is
                // caught below and only printed.
                ToastUtils.showToast((Activity) context, string, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
