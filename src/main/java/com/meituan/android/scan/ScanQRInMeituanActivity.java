/*
 * Launches the in-app QR scanner for a result, then routes the scanned text by its scheme and
 * host. Links with the iapp or apppayment scheme go to ScanResultHandler, allow-listed web hosts
 * open in the in-app web page, and any other link waits behind a confirmation dialog. A stored
 * timestamp throttles repeated launches, and a static start time feeds an optional elapsed-seconds
 * suffix on result messages. On the internal test channel, handleSpecialUrl first intercepts debug
 * URLs. The activity finishes once the result is handled, unless the warning dialog stays open for
 * the user.
 */
package com.meituan.android.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meituan.android.base.AppInfo;
import com.meituan.android.base.util.EventTracker;
import com.meituan.android.base.util.IntentFactory;
import com.meituan.android.base.util.ScanResultHandler;
import com.meituan.android.cipstorage.StorageAccessor;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.scan.service.ScanApiService;
import com.sankuai.common.utils.IntentCreator;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.util.UriUtil;
import com.sankuai.meituan.android.ui.widget.MessageBar;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ScanQRInMeituanActivity extends AppCompatActivity {

    /**
     * Kept so onActivityResult can tell whether the warning dialog is open and the activity must
     * stay alive for it.
     */
    private AlertDialog warningDialog;
    /**
     * Seconds the scan took as text, or empty when the dev-mode toast is off; appended to every
     * result message.
     */
    private String elapsedTimeText = "";
    // 扫码开始时间
    private static long scanStartTime = -1;
    /**
     * Dev-mode settings; only the "enable_qrcode_time_toast" flag is read here.
     */
    private StorageAccessor devModePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devModePrefs = StorageAccessor.wrap(StorageCenter.getInstance(this, "homepage_devmode"));
        StorageCenter preferences = StorageCenter.getInstance(this, "homepage_scan");
        setContentView(R.layout.scan_qr_layout);
        //避免快速多次启动
        long time = preferences.getLong("time", 0L);
        long current = System.currentTimeMillis();
        preferences.setLong("time", current);
        if (Math.abs(current - time) < 1000) {
            finish();
            return;
        }
        // Only a fresh creation starts the scanner; a recreated activity is still waiting for the
        // earlier scan result.
        if (savedInstanceState == null) {
            startScan();
        }
    }


    private void startScan() {
        // Any query on the launching URI is copied unchanged onto the scanner URI, so scanner
        // options pass through; without a query the bare scanner URI is used.
        Uri.Builder builder = Uri.parse("iapp://www.app.example/scanQRCodeForResult").buildUpon();
        Intent scanIntent = IntentCreator.fromUri(getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQuery()) ?
                builder.encodedQuery(getIntent().getData().getQuery()).build() : builder.build());
        // Pins the intent to this app so no other app can answer the scan request.
        scanIntent.setPackage(getPackageName());
        // 记录扫码开始时间，用于计算扫码耗时
        scanStartTime = System.currentTimeMillis();
        // The request code 10000 must match the check in onActivityResult.
        startActivityForResult(scanIntent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (devModePrefs.getBoolean("enable_qrcode_time_toast", false, "devmode")){
                // Integer division truncates to whole seconds: a scan of 2500 ms gives "2".
                elapsedTimeText = "" + (System.currentTimeMillis() - scanStartTime) / 1000 + "";
            } else {
                elapsedTimeText = "";
            }

            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    String scanCode = data.getExtras().getString("result_type");
                    String strParam = data.getExtras().getString("result_url");

                    // Any result type other than the empty string takes this branch, including a
                    // missing (null) one.
                    if (!TextUtils.equals("", scanCode)) {
                        // Only the internal test channel may intercept special URLs. A true result
                        // returns before the finish at the end of this method, so each
                        // intercepting path in handleSpecialUrl finishes the activity itself or
                        // through ResultCallback.
                        if (TextUtils.equals("appinternaltest", AppInfo.channel)
                                && handleSpecialUrl(this, strParam)) {
                            return;
                        }
                        Uri uri = Uri.parse(strParam);
                        // A link needs a scheme and a host to be routed; anything else is reported
                        // as a decode failure.
                        if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.toString()) && !TextUtils.isEmpty(uri.getHost())) {
                            String strScheme = uri.getScheme();
                            String strUrl = uri.toString();
                            String host = uri.getHost();
                            if (TextUtils.equals("iapp", strScheme.toLowerCase()) || TextUtils.equals("apppayment", strScheme.toLowerCase())
                                    || uri.toString().startsWith("http://www.bike.example/download/app.html?b=")) {
                                ScanResultHandler.handle(data.getExtras(), this,devModePrefs.getBoolean("enable_qrcode_time_toast", false, "devmode"),elapsedTimeText);
                            } else if (Boolean.valueOf(UriUtil.hostEndWith(strUrl, KNBConfig.getStringListConfig("access_white", KNBConfig.DEFAULT_ACCESS_WHITE_LIST)))
                                    || uri.toString().startsWith("http://weixin.qq.com/q")) {
                                // An allow-listed link with the mbc-preview scheme is saved as a
                                // preview URL instead of being opened.
                                if (TextUtils.equals("mbc-preview", strScheme.toLowerCase())) {
                                    saveMbcPreviewUrl(this, getPackageName() + "_preferences", uri);
                                } else {
                                    startActivity(buildWebIntent(strParam));
                                }
                            } else {
                                // 其它链接
                                showWarningDialog(strParam, this, host);
                            }
                        } else {
                            new MessageBar(this, getString(R.string.qrcode_decode_fail) + elapsedTimeText, -1).prepare().show();
                        }

                    } else {
                        //处理扫描成功但结果类型为空的情况
                        if (!TextUtils.isEmpty(strParam)) {
                            // With no result type, the raw text is offered to any app that can
                            // view it; if none can, nothing happens and the activity still
                            // finishes below.
                            Uri uri = Uri.parse(strParam);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignore) {
                            }
                        }
                    }
                } else {
                    //扫码失败
                    new MessageBar(this, getString(R.string.qrcode_decode_fail) + elapsedTimeText, -1).prepare().show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //处理取消
                new MessageBar(this, getString(R.string.qrcode_decode_cancel) + elapsedTimeText, -1).prepare().show();
            }
        }
        // Finishes unless the warning dialog is showing. The dialog's buttons then finish the
        // activity themselves.
        if (warningDialog == null || (!warningDialog.isShowing() && !isFinishing())) {
            //没有显示弹窗就直接finish
            finish();
        }
    }

    /**
     * Builds and shows a non-cancelable dialog, so the user must pick one of its two buttons and
     * each button ends the activity. The positive button opens the link, wrapped in a bicycle map
     * page when the URL contains any stored partner string, and otherwise in the in-app web page.
     */
    private void showWarningDialog(final String url, final Activity activity, String host) {
        StorageAccessor prefs = StorageAccessor.wrap(StorageCenter.getInstance(activity, "homepage_bicycle"));
        // Partner strings come from "homepage_bicycle" storage; with no stored set the empty
        // default means no URL is treated as a partner.
        final Set<String> partners = prefs.getStringSet("partner", new HashSet<String>(), "bicycle");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(getString(R.string.qrcode_decode_warning_title));
        alertDialog.setMessage(getString(R.string.qrcode_decode_warning_message) + "\n" + host);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(
                getString(R.string.qrcode_decode_warning_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.trackClick("", null).withActivity(activity, "").send();
                        // 检查是否为共享单车
                        boolean isPartner = false;
                        for (String partner : partners) {
                            if (url.contains(partner)) {
                                isPartner = true;
                                break;
                            }
                        }
                        if (isPartner) {
                            IntentFactory.Builder bicycleWebBuilder = new IntentFactory.Builder("web");
                            // The scanned URL is percent-encoded so its own query survives as one
                            // value of the map page's url parameter.
                            bicycleWebBuilder.appendParam("url", "https://bicycle-map.example/web/bicycle?url=" + Uri.encode(url));
                            Intent bicycleWebIntent = bicycleWebBuilder.toIntent();
                            bicycleWebIntent.setPackage(activity.getPackageName());
                            activity.startActivity(bicycleWebIntent);
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        } else {
                            // 打开wap页面
                            activity.startActivity(buildWebIntent(url));
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                }
        );

        alertDialog.setNegativeButton(
                getString(R.string.qrcode_decode_warning_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.trackClick("", null).withActivity(activity, "").send();
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
        );
        // Assigned before showing, so the check at the end of onActivityResult sees the dialog.
        warningDialog = alertDialog.create();
        // A dialog must not be shown on a finishing activity; in that case warningDialog exists
        // but is not showing.
        if (!activity.isFinishing()) {
            warningDialog.show();
            EventTracker.trackView("", null).withTag("").send();
        }
    }

    /**
     * 构建跳转wap的intent
     *
     * @param url 跳转的url
     * @return intent
     */
    private Intent buildWebIntent(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = Uri.parse("iapp://www.app.example/web").buildUpon();
        builder.appendQueryParameter("url", url);
        webIntent.setData(builder.build());
        return webIntent;
    }

    /**
     * 内测版中前置拦截对一些特殊url的处理
     *
     * @param activity
     * @param strParam
     */
    private boolean handleSpecialUrl(Activity activity, String strParam) {
        // Each flag is written to default storage under the "<package>_preferences" namespace.
        String prefName = activity.getPackageName() + "_preferences";
        Uri specialUri = Uri.parse(strParam);
        //mock处理
        if (specialUri != null && specialUri.getQuery() != null
                && specialUri.getQuery().startsWith("_=0__0&uid=")) {
            com.meituan.android.scan.retrofit.ScanRequestHelper.enqueue(new CallProvider(activity, strParam), new
                    ResultCallback
                    (activity));
            StorageAccessor debugPrefs = StorageAccessor.wrap(StorageCenter.getDefaultInstance(activity));
            debugPrefs.setBoolean("enable_dianping_mock", true, prefName);
            debugPrefs.setBoolean("dianping_mock_enable", true, prefName);
            return true;
        }

        // Scheme matching is case-insensitive, the same as the main routing.
        if (specialUri != null && specialUri.getScheme() != null && TextUtils.equals("mbc-preview", specialUri.getScheme().toLowerCase())) {
            saveMbcPreviewUrl(activity, prefName, specialUri);
            return true;
        }

        //定制版协议
        boolean isCustomScheme = specialUri != null && specialUri.getScheme() != null
                && "portm".equals(specialUri.getScheme().toLowerCase());
        if (isCustomScheme) {
            StorageAccessor debugPrefs = StorageAccessor.wrap(StorageCenter.getDefaultInstance(activity));
            debugPrefs.setString("meituan_portm_url", specialUri.toString(),
                    prefName);
            debugPrefs.setBoolean("enable_meituan_portm", true, prefName);
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Stores the preview URL with its enable flag, then finishes, because callers return without
     * reaching the finish in onActivityResult.
     */
    private void saveMbcPreviewUrl(Activity activity, String pref, Uri specialUri) {
        StorageAccessor debugPrefs = StorageAccessor.wrap(StorageCenter.getDefaultInstance(activity));
        debugPrefs.setString("meituan_mbc_preview_url", specialUri.toString(), pref);
        debugPrefs.setBoolean("enable_mbc_preview", true, pref);
        activity.finish();
    }

    /**
     * Handles the mock request's result. The weak reference lets the activity be collected while
     * the request is pending. Either outcome finishes the activity, if it still exists.
     */
    static class ResultCallback implements com.sankuai.meituan.retrofit2.Callback {
        private WeakReference<Activity> activityRef;

        public ResultCallback(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call call, Response response) {
            String message = "";
            if (response != null && response.isSuccessful()) {
                message = "";
            }
            Activity activity = activityRef.get();
            if (activity != null) {
                // The message bar is skipped on a finishing activity, but finish is still called
                // so a pending scan screen does not linger.
                if (!activity.isFinishing()) {
                    new MessageBar(activity, message, -1).prepare().show();
                }
                activity.finish();
            }
        }

        @Override
        public void onFailure(Call call, Throwable th) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    new MessageBar(activity, "", -1).prepare().show();
                }
                activity.finish();
            }
        }
    }

    /**
     * Creates the mock request lazily. It uses the application context for the service, and the
     * weak reference so it does not hold the activity.
     */
    static class CallProvider implements com.meituan.android.scan.retrofit.ScanRequestHelper.CallFactory {
        private WeakReference<Activity> activityRef;
        private String url;

        public CallProvider(Activity activity, String url) {
            activityRef = new WeakReference<>(activity);
            this.url = url;
        }

        @Override
        public Call createCall() {
            Activity activity = activityRef.get();
            // Returns null rather than a request when the activity is gone or finishing.
            if (activity != null && !activity.isFinishing()) {
                return ScanApiService.getInstance(activity.getApplicationContext()).requestUrl(url);
            }
            return null;
        }
    }
}
