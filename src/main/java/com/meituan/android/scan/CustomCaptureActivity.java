/*
 * Runs a scan screen that reads codes from the camera or from a picked album picture, and also
 * sends camera frames to a server for AR model matching. onCreate reads launch options from the
 * intent data, wires the tip buttons and album listener, and starts a loader that fetches tip
 * texts and marker images. Each preview frame restarts a loader that encodes, rotates and uploads
 * that frame, and the reply reaches handleArModelResult. Decoded text is filtered in onScanResult2
 * by format and scheme, then returned to the caller, opened as a payment page or answered with an
 * error dialog. Two CountDownTimers bound album decoding and AR matching, and onDestroy cancels
 * both.
 */
package com.meituan.android.scan;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.client.android.j;
import com.google.zxing.client.android.s;
import com.google.zxing.client.android.t;
import com.meituan.android.base.AppInfo;
import com.meituan.android.base.util.AnalyticsUtils;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageHelper;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.android.scan.aralbum.AlbumView;
import com.meituan.android.scan.aralbum.ProgressDialogFragmentCompat;
import com.meituan.android.scan.bean.ArModelResult;
import com.meituan.android.scan.bean.ArTextResult;
import com.meituan.android.scan.service.ArScanService;
import com.meituan.android.scan.utils.GlobalPayMatcher;
import com.meituan.android.singleton.KeyPrefixSingleton;
import com.meituan.android.singleton.PicassoSingleton;
import com.meituan.retrofit2.androidadapter.CallLoaderCallbacks;
import com.sankuai.common.utils.Base64;
import com.sankuai.common.utils.IOUtils;
import com.sankuai.common.utils.NumberUtils;
import com.sankuai.meituan.AppConfig;
import com.sankuai.meituan.android.ui.widget.MessageToast;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.switchtestenv.TestEnvSwitcher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCaptureActivity extends ArSupportCaptureActivity {
    /**
     * Stays true until the first preview frame arrives; onPreviewFrameData uses it to create the
     * AR match timer once, and the try-again dialog restarts that timer only after a frame has
     * been seen.
     */
    private boolean firstFrame = true;
    /**
     * Filled from a successful AR model response; the id goes into the analytics event and the
     * target URL is opened.
     */
    private String arModelId;
    private String arTargetUrl;
    /**
     * True while the try-again dialog is up; handleArModelResult then stores model data but
     * neither opens a URL nor switches mode, so a late response cannot act behind the dialog.
     */
    private boolean dialogShowing = false;
    private ArTextLoaderCallbacks textLoaderCallbacks;
    /**
     * Set from the first top and bottom area entries; until then they are null, and openUrl
     * returns early on empty input, so tip clicks before the load do nothing.
     */
    private String topTargetUrl = null;
    private String bottomTargetUrl = null;
    /**
     * Bounds album picture decoding: started when a picture is picked, cancelled when the decode
     * callback arrives or in onDestroy.
     */
    private CountDownTimer loadTimer;
    /**
     * Taken at the very start of onCreate, so camera scan times measure from activity creation.
     */
    private long startTime;
    /**
     * Taken when an album picture is picked; onScanResult2 measures photo scan times from it.
     */
    private long photoStartTime;
    private AlertDialog dialog;
    private String bottomTitle;
    private String fromSource;
    /**
     * Read from the needResult query parameter with -1 as the parse default; without intent data
     * it keeps the int default 0. Either way only the value 1 makes onScanResult2 return unlisted
     * text.
     */
    private int needResult;
    /**
     * When false, isFormatEnabled accepts every format and scanTypes is ignored.
     */
    private boolean scanTypeEnabled;
    private ArrayList<String> scanTypes;
    /**
     * Makes sure the entry event is reported once, whether it is sent from onCreate or later from
     * onEnterQrMode.
     */
    private boolean enterReported;
    /**
     * Created on the first frame with a 10 second span; started again on entering QR mode and
     * after the try-again dialog, and cancelled on a successful model response, on leaving QR mode
     * and in onDestroy.
     */
    private CountDownTimer arMatchTimer;
    /**
     * Marker data from the AR text response. A mark type of 1 uses the red-dot view, 2 uses the
     * image marker, and any other value shows nothing and records no click.
     */
    private int arMarkId;
    private int arMarkType;
    private String arMarkImageUrl;
    private int qrMarkId;
    private int qrMarkType;
    private String qrMarkImageUrl;
    private String arRankTrace;
    private String qrRankTrace;
    private Picasso picasso;
    /**
     * Per-marker timestamps of when a marker was dismissed; a stored value keeps that marker
     * hidden when its image loads again.
     */
    private StorageHelper markClickPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // The monitor is installed before super.onCreate so that it is already in place when the
        // base class sets up.
        setScanMonitor(new ScanMetricsReporter());
        super.onCreate(savedInstanceState);
        // Automatic page view and duration tracking are turned off for this page key, and one page
        // view is written by hand; the later page-disappear calls build the same key again.
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.resetPageName(pageInfoKey, "");
        Statistics.disableAutoPV(pageInfoKey);
        Statistics.disableAutoPD(pageInfoKey);
        Statistics.getChannel("group").writePageView(pageInfoKey, "", null);
        // Launch options are read only when the intent carries a data URI; otherwise fromSource
        // stays null and no format filtering is enabled.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            fromSource = uri.getQueryParameter("from");
            needResult = NumberUtils.parseInt(uri.getQueryParameter("needResult"), -1);
            scanTypeEnabled = getIntent().getBooleanExtra("scanTypeEnable", false);
            // Example: scanTypeEnable true with no scanType extra accepts qrCode and barCode; an
            // extra of ["pdf417"] replaces the list entirely, so QR codes are then rejected.
            if (scanTypeEnabled) {
                scanTypes = new ArrayList<>();
                scanTypes.add("qrCode");
                scanTypes.add("barCode");
                if (getIntent().hasExtra("scanType")) {
                    // If this extra yields null, isFormatEnabled rejects every format.
                    scanTypes = getIntent().getStringArrayListExtra("scanType");
                }
            }
            // The entry event is sent here only when the base class reports scanning; otherwise
            // onEnterQrMode sends it later.
            if (isScanning()) {
                reportEnter();
            }
        }
        topTipsButton.setOnClickListener(tipsClickListener);
        bottomTipsButton.setOnClickListener(tipsClickListener);
        albumView.setResultListener(albumListener);
        // Starts the tip and marker request; its results fill the tip buttons and the marker
        // images.
        loadArData();
        picasso = PicassoSingleton.getInstance();
        markClickPrefs = StorageHelper.of(StorageCenter.instance(this, "homepage_marker_click_time_pref"));
    }

    @Override
    protected void onEnterQrMode() {
        super.onEnterQrMode();
        // Entering QR mode may happen many times, but the entry event goes out only once per
        // activity.
        if (!enterReported) {
            reportEnter();
        }
        // The timer is null until the first preview frame, so entering QR mode before any frame
        // starts nothing.
        if (arMatchTimer != null) {
            arMatchTimer.start();
        }
        AnalyticsUtils.viewEvent("", null)
                .bindPage(this, "arscan_mtplat_all")
                .send();
    }

    private void reportEnter() {
        // Tags launches whose from parameter is firework apart from all other launches, which are
        // tagged home.
        String enter = TextUtils.equals(fromSource, "firework") ? "" : "home";
        Map<String, Object> val = new HashMap<>();
        val.put("enter", enter);
        StatisticsUtils.mgeViewEvent("", val);
        enterReported = true;
    }

    @Override
    public void onScanResult2(s result) {
        // A null result is dropped before any analytics or dialog.
        if (result == null) {
            return;
        }
        String resultText = result.a().trim();
        Map<String, Object> resultClick = new HashMap<>();
        String event = "";
        resultClick.put("url", resultText);
        // The base class field says where the result came from; album decodes set it to photo.
        // Example: picture picked at 1000 ms and decoded at 1800 ms gives time "800". Any other
        // source sends no time.
        if (TextUtils.equals(this.resultText, "camera")) {
            resultClick.put("time", String.valueOf(System.currentTimeMillis() - startTime));
            event = "";
        } else if (TextUtils.equals(this.resultText, "photo")) {
            resultClick.put("time", String.valueOf(System.currentTimeMillis() - photoStartTime));
            event = "";
        }
        Map<String, Object> launchPayParams = new HashMap<>();
        Map<String, Object> pageParams = new HashMap<>();
        launchPayParams.put("", event);
        launchPayParams.put("url", resultText);
        // The fallback -999 is used when the text is empty, the URI is opaque, or the parameter is
        // missing, since getQueryParameter then returns null.
        launchPayParams.put("", TextUtils.isEmpty(extractUrlParam(resultText)) ? "-999" : extractUrlParam(resultText));
        pageParams.put("", launchPayParams);
        Statistics.getChannel().updateTag("group", pageParams);
        AnalyticsUtils.viewEvent(event, resultClick).bindCid("").send();
        // Analytics are sent before this check, so rejected formats are still counted; a rejected
        // result ends with no dialog and no activity result.
        if (!isFormatEnabled(result.b())) {
            return;
        }
        List<String> schemeWhiteList = new ArrayList<>();
        schemeWhiteList.add("http");
        schemeWhiteList.add("https");
        schemeWhiteList.add("isampleapp");
        schemeWhiteList.add("sampleapppayment");
        // Internal builds are debug builds or one named channel; only they accept the two extra
        // schemes and the test environment switch link.
        boolean internalBuild = AppConfig.DEBUG || TextUtils.equals("sampleappinternaltest", AppInfo.channel);
        if (internalBuild) {
            schemeWhiteList.add("portm");
            schemeWhiteList.add("mbc-preview");
        }
        if (!TextUtils.isEmpty(resultText)) {
            // The environment switch link is consumed here and the screen closes without setting
            // any result.
            if (internalBuild && resultText.startsWith("isampleapp://www.sampleapp.example/oneclick?envId=")) {
                TestEnvSwitcher.switchEnv(getApplicationContext(), resultText);
                Statistics.getChannel("group").writePageDisappear(AppUtil.generatePageInfoKey(this), "", null);
                finish();
                return;
            }
            Uri uri = Uri.parse(resultText);
            boolean isValidUri = uri.getScheme() != null && schemeWhiteList.contains(uri.getScheme().toLowerCase());
            // With needResult 1 any non-empty text is returned, even one with no scheme: "hello"
            // parses with a null scheme, fails the whitelist, yet is still handed back.
            if (isValidUri || needResult == 1) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result_type", "");
                bundle.putString("result_url", resultText);
                // The caller gets the format name, or NONE when the result carries no format.
                if (result.b() != null) {
                    bundle.putString("barcode_format", result.b().name());
                } else {
                    bundle.putString("barcode_format", "NONE");
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                Statistics.getChannel("group").writePageDisappear(AppUtil.generatePageInfoKey(this), "", null);
                finish();
                return;
            }
            // Text outside the whitelist that the global pay matcher recognises becomes the qrcode
            // parameter of a payment page. openUrl decodes the outer Uri.encode and nests the page
            // as the url parameter of the in-app web link.
            if (GlobalPayMatcher.getInstance().match(resultText) != null) {
                openUrl(Uri.encode(
                        Uri.parse("https://pay.example/pay/pay").buildUpon().appendQueryParameter("qrcode", Uri.encode(resultText)).build().toString()));
                finish();
                return;
            }
        }
        // Reached for empty text and for text that is neither whitelisted, requested by
        // needResult, nor a pay code.
        showRecognitionError();
    }

    private boolean isFormatEnabled(com.google.zxing.client.android.b format) {
        // Filtering applies only when the launch enabled it.
        if (!scanTypeEnabled) {
            return true;
        }
        // With filtering on, a missing format or an empty or null list rejects the result.
        if (format == null || scanTypes == null || scanTypes.size() == 0) {
            return false;
        }
        // Only three formats have their own names; every other format counts as barCode.
        switch (format) {
            case QR_CODE:
                return scanTypes.contains("qrCode");
            case DATA_MATRIX:
                return scanTypes.contains("datamatrix");
            case PDF_417:
                return scanTypes.contains("pdf417");
            default:
                return scanTypes.contains("barCode");
        }
    }

    private String extractUrlParam(String url) {
        // Opaque URIs such as mailto:x have no query part, and Uri.getQueryParameter throws on
        // them, so they return early.
        if (TextUtils.isEmpty(url) || Uri.parse(url).isOpaque()) {
            return "";
        }
        return Uri.parse(url).getQueryParameter("");
    }

    @Override
    protected void onPreviewFrameData(byte[] data, int width, int height, int format) {
        // The AR match countdown starts with the first frame rather than in onCreate, so the 10
        // seconds count from when the camera delivers images.
        if (firstFrame) {
            startArMatchTimeout(10000);
            firstFrame = false;
        }
        // Each frame restarts loader id 0 with callbacks that hold this frame's bytes; loadArData
        // uses the same id.
        getSupportLoaderManager().restartLoader(0, null, new ArModelLoaderCallbacks(this, data, width, height, format));
        super.onPreviewFrameData(data, width, height, format);
    }

    /**
     * Decodes a JPEG, rotates it 90 degrees clockwise and re-encodes it at quality 75. Empty input
     * or a failed decode leaves no bitmap, and the method then returns null.
     */
    private byte[] rotateJpegBytes(byte[] source) {
        ByteArrayOutputStream bos = null;
        Bitmap bmp = null;
        if (source.length != 0) {
            try {
                bmp = BitmapFactory.decodeByteArray(source, 0, source.length);
            } catch (Exception ignore) {
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotated = null;
        if (bmp != null) {
            rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        // The source bitmap is freed as soon as the rotated copy exists, so two full frames are
        // not held at once.
        if (rotated != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        byte[] rotatedBytes = null;
        try {
            bos = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            rotatedBytes = bos.toByteArray();
        } catch (Exception ignore) {
        }
        // The rotated bitmap is freed once its bytes are copied out.
        if (rotated != null && !rotated.isRecycled()) {
            rotated.recycle();
        }
        return rotatedBytes;
    }

    public void handleArModelResult(ArModelResult result) {
        // Status 1 marks a successful response; any success stops the match timeout, even when the
        // data is not a type 1 model.
        if (result != null && result.status == 1) {
            if (arMatchTimer != null) {
                arMatchTimer.cancel();
            }
            if (result.data != null && result.data.resource != null && result.data.type == 1) {
                ArModelResult.Resource resource = result.data.resource;
                arModelId = resource.modelId;
                arTargetUrl = resource.targetUrl;
                // With the try-again dialog up, the model is stored but not acted on; the dialog's
                // button resumes AR mode.
                if (dialogShowing) {
                    return;
                }
                // A model without a target URL shows a network failure toast and, in scanMode 1,
                // calls switchToArMode again so matching continues.
                if (!TextUtils.isEmpty(arTargetUrl)) {
                    openUrl(arTargetUrl);
                } else {
                    new MessageToast(this, getText(R.string.ar_net_fail_msg), 0).build().show();
                    if (scanMode == 1) {
                        switchToArMode();
                    }
                }
                Map<String, Object> val = new HashMap<>();
                val.put("topicid", arModelId);
                AnalyticsUtils
                        .viewEvent("", val)
                        .bindPage(this, "arscan_mtplat_all")
                        .send();
            }
        } else if (scanMode == 1 && !dialogShowing) {
            switchToArMode();
        }
    }

    /**
     * The dialog cannot be cancelled by touch or back, so its button is the only way out, and that
     * button clears dialogShowing. In scanMode 1 it switches back to AR mode and restarts the
     * timer if one exists.
     */
    private void showTryAgainDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).
                setMessage(message).
                setPositiveButton(getString(R.string.ar_try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogShowing = false;
                        if (scanMode == 1) {
                            switchToArMode();
                            if (!firstFrame && arMatchTimer != null) {
                                arMatchTimer.start();
                            }
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // dialogShowing is set only when the dialog is really shown, so a finishing activity never
        // blocks later responses.
        if (!isFinishing()) {
            dialog.show();
            dialogShowing = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here: while not scanning the caller gets RESULT_CANCELED, while
        // scanning it gets RESULT_OK with an empty result_url.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isScanning()) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result_type", "");
                bundle.putString("result_url", "");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permission request code 0 is passed on to the album view.
        if (requestCode == 0) {
            if (albumView != null) {
                albumView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the album view, which filters by its own request
        // codes.
        if (albumView != null) {
            albumView.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows a camera permission message whose only button closes the screen; the dialog cannot be
     * cancelled, so back cannot bypass it.
     */
    @Override
    public void onDecodeStopped() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.camera_permission_denied_msg));
        builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.show();
        }
    }

    private void showRecognitionError() {
        if (isFinishing()) {
            return;
        }
        // The dialog field keeps a second recognition error from stacking on one that is still
        // visible.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.recognition_error));
        // Both confirming and cancelling restart the camera preview after 10 ms, so scanning
        // resumes however the dialog is closed.
        builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartPreviewAfterDelay(10L);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restartPreviewAfterDelay(10L);
            }
        });
        if (!isFinishing()) {
            dialog = builder.create();
            dialog.show();
            AnalyticsUtils.viewEvent("", null).bindCid("").send();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isFinishing() {
        // A destroyed activity also counts as finishing on API 17 and up, where isDestroyed
        // exists, so every dialog guard in this class skips destroyed activities too.
        return super.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    /**
     * Ticks every second but acts only on finish: after time ms it calls j.a(), dismisses the
     * progress dialog and shows the load failure message. A decode callback cancels it first.
     */
    private void startLoadTimeout(int time) {
        loadTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                j.a();
                ProgressDialogFragmentCompat.dismiss(getFragmentManager());
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomCaptureActivity.this);
                builder.setMessage(getString(R.string.qrcode_dialog_msg_load_fail));
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        };
        loadTimer.start();
    }

    /**
     * After time ms with no successful model response it shows the match failed dialog. Only the
     * first frame calls this, so one timer is ever created.
     */
    private void startArMatchTimeout(int time) {
        arMatchTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showTryAgainDialog(getString(R.string.ar_match_failed));
            }
        };
        arMatchTimer.start();
    }

    @Override
    protected void onLeaveQrMode() {
        super.onLeaveQrMode();
        // Cancelling on leaving QR mode keeps the match failed dialog from firing while another
        // mode is showing.
        if (arMatchTimer != null) {
            arMatchTimer.cancel();
        }
    }

    private void loadArData() {
        // The callbacks object is created once and reused on later calls.
        if (textLoaderCallbacks == null) {
            textLoaderCallbacks = new ArTextLoaderCallbacks(this);
        }
        getSupportLoaderManager().restartLoader(0, null, textLoaderCallbacks);
    }

    @Override
    protected void onEnterArMode() {
        // Entering AR mode counts as clicking the AR marker. A marker that is already hidden
        // returns early, so repeated mode switches do not record new clicks, and unknown mark
        // types do nothing.
        if (arMarkType == 1) {
            if (arRedDotMarker.getVisibility() == View.INVISIBLE) {
                return;
            }
            arRedDotMarker.setVisibility(View.INVISIBLE);
        } else if (arMarkType == 2) {
            if (arMarker.getVisibility() == View.INVISIBLE) {
                return;
            }
            arMarker.setVisibility(View.INVISIBLE);
        } else {
            return;
        }
        // Example: prefix p and mark id 42 give key p_42_ar_marker_click_suffix; arMarkTarget
        // reads the same key and stays hidden once it is set.
        String key = KeyPrefixSingleton.getInstance().getKeyPrefix() + "_" + arMarkId + "_ar_marker_click_suffix";
        markClickPrefs.setLong(key, System.currentTimeMillis(), "marker_click_time_pref");
        Map<String, Object> val = new HashMap<>();
        Map<String, Object> lab = new HashMap<>();
        lab.put("ranktrace", arRankTrace);
        val.put("marktype", arMarkType);
        val.put("exp", lab);
        AnalyticsUtils
                .clickEvent("", val)
                .bindPage(this, "arscan_mtplat_all")
                .send();
    }

    @Override
    protected void onLeaveArMode() {
        // Mirrors onEnterArMode for the QR marker: leaving AR mode counts as clicking it.
        if (qrMarkType == 1) {
            if (qrRedDotMarker.getVisibility() == View.INVISIBLE) {
                return;
            }
            qrRedDotMarker.setVisibility(View.INVISIBLE);
        } else if (qrMarkType == 2) {
            if (qrMarker.getVisibility() == View.INVISIBLE) {
                return;
            }
            qrMarker.setVisibility(View.INVISIBLE);
        } else {
            return;
        }
        // The stored time is the same per-mark key that qrMarkTarget checks before showing the
        // marker.
        String key = KeyPrefixSingleton.getInstance().getKeyPrefix() + "_" + qrMarkId + "_qr_marker_click_suffix";
        markClickPrefs.setLong(key, System.currentTimeMillis(), "marker_click_time_pref");
        Map<String, Object> val = new HashMap<>();
        Map<String, Object> lab = new HashMap<>();
        lab.put("rankrace", qrRankTrace);
        val.put("marktype", qrMarkType);
        val.put("exp", lab);
        AnalyticsUtils
                .clickEvent("", val)
                .bindPage(this, "arscan_mtplat_all")
                .send();
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = null;
        // Links already in the in-app scheme are used as they are; anything else is decoded and
        // wrapped as the url parameter of the in-app web page.
        if (url.startsWith("isampleapp://")) {
            uri = Uri.parse(url);
        } else {
            try {
                uri = Uri.parse("isampleapp://www.sampleapp.example/web").buildUpon().appendQueryParameter("url", Uri.decode(url)).build();
            } catch (Exception ignore) {
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to this app's package keeps any other app from handling it.
        intent.setPackage(getPackageName());
        // A link that no activity can handle is ignored silently.
        try {
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their onFinish from building dialogs after the activity is
        // gone.
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        if (arMatchTimer != null) {
            arMatchTimer.cancel();
        }
    }

    private View.OnClickListener tipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The top tip only opens its link; the bottom tip also logs its title.
            if (id == R.id.top_tips) {
                openUrl(topTargetUrl);
            } else if (id == R.id.bottom_tips) {
                openUrl(bottomTargetUrl);
                Map<String, Object> val = new HashMap<>();
                val.put("title", bottomTitle);
                AnalyticsUtils.clickEvent("", val).bindPage(CustomCaptureActivity.this, "arscan_mtplat_all").send();
            }
        }
    };

    /**
     * Receives the result of an album picture decode started by albumListener, keeping the
     * activity only through a weak reference.
     */
    class DecodeResultCallback implements j.c {

        WeakReference<CustomCaptureActivity> activityRef;


        public DecodeResultCallback(CustomCaptureActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // called with the code decoded from the picked picture
        @Override
        public void a(s result) {

            // Nothing is done if the activity was collected or is finishing.
            CustomCaptureActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // The progress dialog and the load timeout are cleared first, so the timeout's failure
            // dialog cannot follow a real result.
            ProgressDialogFragmentCompat.dismiss(getFragmentManager());

            if (loadTimer != null) {
                loadTimer.cancel();
            }

            // A non-empty result is marked as photo, the value onScanResult2 compares to measure
            // from photoStartTime; an empty one shows a no-code message.
            if (result != null && !TextUtils.isEmpty(result.a())) {
                setResultText("photo");
                activity.onScanResult(result);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomCaptureActivity.this);
                builder.setMessage(getString(R.string.qrcode_dialog_msg_no_qrcode));
                builder.setPositiveButton(getString(R.string.qrcode_dialog_btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        }
    }

    private AlbumView.ResultListener albumListener = new AlbumView.ResultListener() {
        @Override
        public void onResult(String path) {
            // Shows progress, starts the 10 second decode timeout and stamps the photo start time
            // before decoding begins.
            ProgressDialogFragmentCompat.show(getFragmentManager());
            startLoadTimeout(10000);
            photoStartTime = System.currentTimeMillis();
            j.a(path, new DecodeResultCallback(CustomCaptureActivity.this));
        }

        // Album errors are ignored, so no progress dialog or timer is started for them.
        @Override
        public void onError(String path) {
        }
    };


    /**
     * Carries one preview frame from onPreviewFrameData into the recognition request.
     */
    class ArModelLoaderCallbacks extends CallLoaderCallbacks<ArModelResult> {

        private Context context;
        private byte[] data;
        private int width;
        private int height;
        private int format;

        public ArModelLoaderCallbacks(Context context, byte[] data, int width, int height, int format) {
            super(context);
            this.context = context;
            this.data = data;
            this.width = width;
            this.height = height;
            this.format = format;
        }

        @Override
        public Call<ArModelResult> createCall(int id, Bundle args) {
            // If encoding fails, the request is still sent with this initial body.
            String body = "";
            ByteArrayOutputStream stream = null;
            try {
                // The raw frame is compressed whole to JPEG at quality 75, rotated by
                // rotateJpegBytes and sent Base64 encoded.
                YuvImage image = new YuvImage(data, format, width, height, null);
                stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, width, height), 75, stream);
                body = Base64.encodeBytes(rotateJpegBytes(stream.toByteArray()));
            } catch (Throwable ignore) {
            } finally {
                IOUtils.close(stream);
            }
            return ArScanService.create(context).recognizeArModel(body);
        }

        @Override
        public void onLoadFinished(Loader loader, ArModelResult data) {
            // Every response, including failed ones, goes to handleArModelResult, which decides
            // whether to open, retry or ignore it.
            handleArModelResult(data);
        }

        /**
         * Failed requests are dropped; the match timer's dialog covers a missing answer.
         */
        @Override
        public void onLoadFailed(Loader loader, Throwable error) {
        }
    }

    class ArTextLoaderCallbacks extends CallLoaderCallbacks<ArTextResult> {

        private Context context;

        public ArTextLoaderCallbacks(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Call<ArTextResult> createCall(int id, Bundle args) {
            return ArScanService.create(context).getArText();
        }

        /**
         * Only status 1 responses with a resource are used, and from each area only the first
         * entry is used.
         */
        @Override
        public void onLoadFinished(Loader loader, ArTextResult data) {
            if (data == null || data.status != 1) {
                return;
            }
            if (data.data.resource == null) {
                return;
            }
            if (data.data.resource.topArea != null && data.data.resource.topArea.size() > 0) {
                final ArTextResult.ResultData area = data.data.resource.topArea.get(0);
                topTargetUrl = area.targetUrl;
                // Button text changes are posted to the UI thread, while the URL fields are
                // written on the callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(area.title)) {
                            topTipsButton.setText(area.title);
                        }
                    }
                });
            }
            if (data.data.resource.bottomArea != null && data.data.resource.bottomArea.size() > 0) {
                final ArTextResult.ResultData area = data.data.resource.bottomArea.get(0);
                bottomTargetUrl = area.targetUrl;
                bottomTitle = area.title;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(area.title)) {
                            bottomTipsButton.setText(area.title);
                        }
                    }
                });
            }
            if (data.data.resource.arMarkArea != null && data.data.resource.arMarkArea.size() > 0) {
                final ArTextResult.ResultData markData = data.data.resource.arMarkArea.get(0);
                arMarkImageUrl = markData.imgUrl;
                arMarkId = markData.id;
                arMarkType = markData.markType;
                arRankTrace = markData.rankTrace;
                // An empty image URL skips loading, so the AR marker stays hidden.
                if (!TextUtils.isEmpty(arMarkImageUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            picasso.load(arMarkImageUrl)
                                    .into(arMarkTarget);
                        }
                    });
                }
            }

            if (data.data.resource.qrMarkArea != null && data.data.resource.qrMarkArea.size() > 0) {
                final ArTextResult.ResultData markData = data.data.resource.qrMarkArea.get(0);
                qrMarkImageUrl = markData.imgUrl;
                qrMarkId = markData.id;
                qrMarkType = markData.markType;
                qrRankTrace = markData.rankTrace;
                // Returning here is the last step of the method, so an empty QR image URL only
                // skips the image load.
                if (TextUtils.isEmpty(qrMarkImageUrl)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picasso.load(qrMarkImageUrl)
                                .into(qrMarkTarget);
                    }
                });
            }
        }

        @Override
        public void onLoadFailed(Loader loader, Throwable error) {

        }
    }

    /**
     * Kept in a field because Picasso holds a Target only weakly; a local Target could be
     * collected before the image arrives.
     */
    private Target arMarkTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            String key = KeyPrefixSingleton.getInstance().getKeyPrefix() + "_" + arMarkId + "_ar_marker_click_suffix";
            // show the marker only while not in AR mode and never clicked before
            if (scanMode != 1 && markClickPrefs.getLong(key, -1L, "marker_click_time_pref") == -1L) {
                // The view event is sent each time a marker is actually shown, and not for unknown
                // mark types.
                if (bitmap == null) {
                    return;
                }
                if (arMarkType == 1) {
                    arRedDotMarker.setImageBitmap(bitmap);
                    if (arRedDotMarker.getVisibility() == View.INVISIBLE) {
                        arRedDotMarker.setVisibility(View.VISIBLE);
                    }
                } else if (arMarkType == 2) {
                    arMarker.setImageBitmap(bitmap);
                    if (arMarker.getVisibility() == View.INVISIBLE) {
                        arMarker.setVisibility(View.VISIBLE);
                    }
                } else {
                    return;
                }
                Map<String, Object> val = new HashMap<>();
                Map<String, Object> lab = new HashMap<>();
                lab.put("ranktrace", arRankTrace);
                val.put("marktype", arMarkType);
                val.put("exp", lab);
                AnalyticsUtils
                        .viewEvent("", val)
                        .bindPage(CustomCaptureActivity.this, "arscan_mtplat_all")
                        .send();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Mirrors arMarkTarget for the QR marker, with scanMode 0 in place of 1 and the QR per-mark
     * key.
     */
    private Target qrMarkTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            String key = KeyPrefixSingleton.getInstance().getKeyPrefix() + "_" + qrMarkId + "_qr_marker_click_suffix";
            // show the marker only while not in QR mode and never clicked before
            if (scanMode != 0 && markClickPrefs.getLong(key, -1L, "marker_click_time_pref") == -1L) {
                if (bitmap == null) {
                    return;
                }
                if (qrMarkType == 1) {
                    qrRedDotMarker.setImageBitmap(bitmap);
                    if (qrRedDotMarker.getVisibility() == View.INVISIBLE) {
                        qrRedDotMarker.setVisibility(View.VISIBLE);
                    }
                } else if (qrMarkType == 2) {
                    qrMarker.setImageBitmap(bitmap);
                    if (qrMarker.getVisibility() == View.INVISIBLE) {
                        qrMarker.setVisibility(View.VISIBLE);
                    }
                } else {
                    return;
                }
                Map<String, Object> val = new HashMap<>();
                Map<String, Object> lab = new HashMap<>();
                lab.put("ranktrace", qrRankTrace);
                val.put("marktype", qrMarkType);
                val.put("exp", lab);
                AnalyticsUtils
                        .viewEvent("", val)
                        .bindPage(CustomCaptureActivity.this, "arscan_mtplat_all")
                        .send();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Reports scan counts and durations to Babel; it is installed in onCreate before the base
     * class starts.
     */
    static class ScanMetricsReporter implements t {
        private long decodeStartTime;
        /**
         * enterTime is volatile while decodeStartTime is not.
         */
        private volatile long enterTime;

        private ScanMetricsReporter() {
        }

        // scan page entered
        @Override
        public void a() {
            // Counts the event and stamps enterTime, the base for b() and c().
            reportCount("custom.metric.mobilescanentercount");
            enterTime = System.currentTimeMillis();
        }

        // scan page left
        @Override
        public void b() {
            reportCount("custom.metric.mobilescanexitcount");
            // Reports a count and the time since a() stamped enterTime.
            reportDuration("custom.metric.mobilescanexittime", System.currentTimeMillis() - enterTime);
        }

        // code decoded successfully
        @Override
        public void c() {
            reportCount("custom.metric.mobilescansecccount");
            // Reports the time since d() and since a(); if d() has not run, decodeStartTime is 0
            // and the parse time equals the full epoch milliseconds.
            reportDuration("custom.metric.mobilescanparsetime", System.currentTimeMillis() - decodeStartTime);
            reportDuration("custom.metric.mobilescanentertime", System.currentTimeMillis() - enterTime);
        }

        // decoding started
        @Override
        public void d() {
            // Only stamps the time; c() turns it into the parse duration.
            decodeStartTime = System.currentTimeMillis();
        }

        /**
         * Logs the tag with value 1 twice: once to the fe_perf_report channel and once without a
         * channel.
         */
        private void reportCount(String tag) {
            Map<String, Object> optional = new HashMap<>();
            optional.put(tag, 1);
            Babel.log(new Log.Builder("")
                    .reportChannel("fe_perf_report")
                    .tag(tag)
                    .token("")
                    .optional(optional).build());
            Babel.log(new Log.Builder("")
                    .tag(tag)
                    .token("")
                    .optional(optional).build());
        }

        /**
         * Same double logging as reportCount, carrying the duration both as the value and in the
         * optional map.
         */
        private void reportDuration(String key, long duration) {
            Map<String, Object> optional = new HashMap<>();
            optional.put(key, duration);
            Babel.log(new Log.Builder("")
                    .reportChannel("fe_perf_report")
                    .tag(key)
                    .value(duration)
                    .token("")
                    .optional(optional).build());
            Babel.log(new Log.Builder("")
                    .tag(key)
                    .value(duration)
                    .token("")
                    .optional(optional).build());
        }
    }
}
