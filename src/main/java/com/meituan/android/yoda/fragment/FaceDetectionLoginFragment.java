/*
 * Runs a timed face-liveness login check. It opens the shared camera, asks the server for
 * detection parameters, lets the camera manager capture face frames, uploads those frames to
 * object storage and sends the encrypted file names and face geometry for verification. Lifecycle
 * calls drive it: onResume opens the camera and calls restartDetection, which arms a 30 second
 * timeout and requests the prompt; the camera manager then calls back onSuccess and onBitmapReady.
 * The dialogShowing flag, the pending timeoutTask and the shared analytics maps tie the timeout
 * dialog, the error dialogs and the retry paths together, and every retry goes back through
 * restartDetection.
 */
package com.meituan.android.yoda.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.util.FaceDetUtils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.view.CommonDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that hosts the detection screen, receives activity results from its host and implements
 * CameraManager.IDetection so the camera manager can report a finished capture through onSuccess
 * and the captured frames through onBitmapReady.
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public class FaceDetectionLoginFragment extends BaseFragment implements com.meituan.android.yoda.interfaces.ActivityResultHandler, CameraManager.IDetection {

    // Shared singleton set in initCamera; openCamera, startPreview, stopPreview and closeCamera
    // all go through it, and its paraList collects per-attempt data that the timeout and success
    // analytics copy and then clear.
    CameraManager cameraManager;
    private ViewGroup container;
    // Display width in pixels; previewHeight is derived from it at a 16:9 portrait ratio, so a
    // 1080 pixel wide screen gives 1080 * 16 / 9 = 1920.
    private int screenWidth;
    private int previewHeight;

    // Timeout dialog, created by TimeoutTask the first time it fires and dismissed in onDestroy.
    private CommonDialog dialog;
    // Dialog builder used for every server error dialog; TimeoutTask checks whether it is showing,
    // so a timeout that fires while an error dialog is up only clears itself.
    CommonDialog.Builder dialogBuilder;

    private com.meituan.android.yoda.callbacks.ResultHandlerHost yodaCallback;

    private RetryClickListener retryListener;
    private CancelClickListener cancelListener;

    // Camera selector read from the prompt's specified value; the preview is started only when it
    // is greater than zero, and the value is kept across restarts if a later prompt omits it.
    int specified;
    // Upload target decrypted from the prompt; while it is null, onBitmapReady neither uploads
    // frames nor requests verification.
    S3Parameter s3Parameter;
    // Integer form of the prompt's returnImage number.
    int returnImage;

    // Set when the preview actually starts, so timeout and success durations exclude the info
    // request and the 200 ms start delay.
    long startTime;
    // Base analytics map; onCreate stores customParams in it under "custom". Events that add
    // duration or paraList copy both maps and replace "custom" with the copy, so the shared maps
    // keep only the fixed fields.
    Map<String, Object> analyticsParams = new HashMap<>();
    Map<String, Object> customParams = new HashMap<>();

    // Upload successes for the current batch; atomic because upload tasks increment it from
    // executor threads, and onBitmapReady resets it to zero after reporting.
    AtomicInteger successCount = new AtomicInteger(0);

    // Blank view that showLoadingMask adds on top of the content root and hideLoadingMask removes.
    View maskView = null;

    com.sankuai.meituan.android.ui.widget.a loadingDialog = null;

    // True between a successful openCamera and the next stopCamera, which makes stopCamera a no-op
    // when nothing is open and lets onResume close a camera before reopening it.
    private boolean cameraOpened = false;

    // Main-looper handler created in onViewCreated; it runs the timeout, the delayed preview
    // start, the delayed success notification and the retry after a failed verify.
    Handler handler;
    // Window brightness saved by the last setWindowBrightness call, passed back in onPause to
    // restore it.
    private float originalBrightness = 0;

    // Executor from onCreate that runs ImageUploadTask instances; onDestroy shuts it down.
    private ExecutorService uploadExecutor;

    // Fires 30 seconds after restartDetection unless onSuccess, a hide or stopCamera removed it;
    // it stops the preview, shows a retry/cancel dialog and logs how long the attempt ran.
    class TimeoutTask implements Runnable {

        private TimeoutTask() {
        }

        @Override
        public void run() {

            // An error dialog already owns the screen, so the timeout only clears itself instead
            // of showing a second dialog.
            if (dialogBuilder != null && dialogBuilder.getDialog() != null && dialogBuilder.isShowing()) {
                FaceDetectionLoginFragment.this.cancelTimeout();
                return;
            }

            if (null != cameraManager) {
                cameraManager.stopPreview();
            }

            // The preview is stopped before this check, so the camera stops even when the fragment
            // has already left its activity.
            if (getActivity() == null) {
                //推出之后的回调
                return;
            }
            View view = View.inflate(getActivity(), R.layout.yoda_common_dialog_layout, null);

            // An existing dialog instance is dismissed and reused; only the first timeout
            // constructs one around the inflated layout.
            if (null != dialog) {
                dialog.dismiss();
            } else {
                dialog = new CommonDialog(getActivity(), 200, 200, view, R.style.dialog);
            }
            dialog.setCanceledOnTouchOutside(false);

            ((TextView) view.findViewById(R.id.title)).setText(R.string.yoda_face_verify_over_time_title);
            ((TextView) view.findViewById(R.id.message)).setText(R.string.yoda_face_verify_over_time_message);

            // New listeners wrap the current dialog each time; stopCamera nulls these fields when
            // the camera closes.
            retryListener = new RetryClickListener(dialog);
            cancelListener = new CancelClickListener(dialog);

            TextView confirm = (TextView) view.findViewById(R.id.confirm);
            confirm.setText(R.string.yoda_face_verify_retry);
            confirm.setTextSize(17);
            confirm.setOnClickListener(retryListener);

            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setText(cancelTitle);
            cancel.setTextSize(17);
            cancel.setOnClickListener(cancelListener);

            dialog.show();
            // Marks the dialog as waiting so onResume does not restart detection underneath it;
            // the retry and cancel listeners clear the flag.
            dialogShowing = true;

            // Elapsed time since the preview started, e.g. startTime 1000 and now 31200 gives
            // 30200 ms.
            long cost = System.currentTimeMillis() - startTime;

            // Copies keep the per-event duration and paraList out of the shared maps.
            Map<String, Object> newParam = new HashMap<>(customParams);
            Map<String, Object> analytics = new HashMap<>(analyticsParams);
            analytics.put("custom", newParam);
            // paraList is copied before clearing, so the event keeps this attempt's entries and
            // the next attempt starts empty; any failure here drops only the list from the event.
            try {
                newParam.put("paraList", new ArrayList<>(cameraManager.paraList));
                cameraManager.paraList.clear();
            } catch (Exception ignored) {

            }
            newParam.put("duration", cost);
            Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this),
                    "b_k9lvxzrc", analytics, "c_qbkemhd7");
        }
    }

    // Pending timeout; null when none is scheduled, which makes restartDetection create a fresh
    // one.
    private TimeoutTask timeoutTask = null;

    //UI配置的json对象
    private JSONObject uiConfig = null;

    // Label for cancel buttons, replaced in onViewCreated by the UI config's cancelActionTitle
    // when present.
    String cancelTitle = "返回";

    // Label for the button on non-retryable error dialogs, replaced by errorActionTitle when
    // configured.
    String errorTitle = "退出";

    // True while a timeout or error dialog waits for the user; onResume skips restartDetection
    // while it is set.
    boolean dialogShowing = false;

    // Counts finished upload tasks for the current onBitmapReady call; created there with a count
    // of 3.
    private CountDownLatch uploadLatch;

    // Uploads one frame, appends one status entry to the shared details array and counts the latch
    // down once on its normal, failed and rethrow paths, so onBitmapReady's wait ends as soon as
    // three tasks finish.
    class ImageUploadTask implements Runnable {

        String fileName;

        Bitmap bitmap;

        CountDownLatch latch;

        ByteArrayOutputStream buffer = null;

        S3Parameter s3Param;

        /**
         * Shared by all tasks of a batch and appended to under a lock on itself, because tasks run
         * on different executor threads.
         */
        final JsonArray details;

        /**
         * Position of the frame in the batch, copied into the status entry.
         */
        int index = 0;

        public ImageUploadTask(String fileName, int index, Bitmap bitmap, S3Parameter s3Parameter, CountDownLatch latch, JsonArray details) {
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.latch = latch;
            this.buffer = new ByteArrayOutputStream();
            this.s3Param = s3Parameter;
            this.details = details;
            this.index = index;
        }

        @Override
        public void run() {
            boolean success = false;
            // Without upload parameters the frame is recorded with status 0 and zero duration, and
            // the latch still counts down so the waiting thread is not held.
            if (s3Param == null) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("index", index);
                jsonObject1.addProperty("status", 0);
                jsonObject1.addProperty("duration", 0);
                synchronized (details) {
                    details.add(jsonObject1);
                }
                latch.countDown();
                return;
            }
            boolean failed = false;
            long start = 0;
            long end = 0;
            try {
                try {
                    // Form fields for an S3-style POST, each added only when non-empty; the object
                    // key is the configured directory plus the file name, e.g. dir "face/" and
                    // "v0-123456-0.jpeg" gives "face/v0-123456-0.jpeg".
                    Map<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(s3Param.dir)) {
                        params.put("key", s3Param.dir + fileName);
                    }
                    if (!TextUtils.isEmpty(s3Param.accessid)) {
                        params.put("AWSAccessKeyId", s3Param.accessid);
                    }
                    if (!TextUtils.isEmpty(s3Param.policy)) {
                        params.put("policy", s3Param.policy);
                    }
                    if (!TextUtils.isEmpty(s3Param.signature)) {
                        params.put("signature", s3Param.signature);
                    }
                    // The timer covers both attempts; a false result from the first post triggers
                    // exactly one more post.
                    start = System.currentTimeMillis();
                    if (!FaceDetUtils.post(s3Param.url, null, params, fileName, bitmap)) {
                        success = FaceDetUtils.post(s3Param.url, null, params, fileName, bitmap);
                    } else {
                        success = true;
                    }
                    if (success) {
                        successCount.incrementAndGet();
                    }
                    // end is only set on a normal return, which is why the failed and rethrow
                    // paths report a duration of 0.
                    end = System.currentTimeMillis();
                } catch (Exception e) {
                    // An exception from either post marks the frame failed and logs an event with
                    // the shared analytics map.
                    failed = true;
                    Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this),
                            "b_techportal_sftain21_mv", analyticsParams, "c_qbkemhd7");
                }
            } catch (Throwable throwable) {
                // Reached for throwables that are not Exceptions, or for an exception from the
                // logging call above; the entry is recorded and the latch released before
                // rethrowing, so the batch wait does not stall.
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("index", index);
                if (success) {
                    jsonObject1.addProperty("status", 1);
                } else {
                    jsonObject1.addProperty("status", 0);
                }
                jsonObject1.addProperty("duration", 0);
                synchronized (details) {
                    details.add(jsonObject1);
                }
                latch.countDown();
                throw throwable;
            }
            if (failed) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("index", index);
                if (success) {
                    jsonObject1.addProperty("status", 1);
                } else {
                    jsonObject1.addProperty("status", 0);
                }
                jsonObject1.addProperty("duration", 0);
                synchronized (details) {
                    details.add(jsonObject1);
                }
                latch.countDown();
                return;
            }
            // Upload time for a normal finish, e.g. start 5000 and end 5750 gives 750 ms, with
            // status 1 if either post succeeded.
            int duration = (int) (end - start);
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("index", index);
            if (success) {
                jsonObject1.addProperty("status", 1);
            } else {
                jsonObject1.addProperty("status", 0);
            }
            jsonObject1.addProperty("duration", duration);
            synchronized (details) {
                details.add(jsonObject1);
            }
            latch.countDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests camera access with code 100, which onRequestPermissionsResult matches; onResume
        // returns early until it is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        }

        // These fixed fields travel in every analytics event through the "custom" entry.
        customParams.put("requestCode", verifyRequestCode);
        customParams.put("action", verifyAction);
        customParams.put("yodaVersion", AppUtil.getVersionName(getContext()));
        customParams.put("method", getBizType());
        analyticsParams.put("custom", customParams);

        // The returned ExecutorService is where onBitmapReady submits its upload tasks.
        uploadExecutor = com.sankuai.android.jarvis.b.a("det_upload_thread", 4);
        dialogBuilder = new CommonDialog.Builder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_detection_sub_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the main looper so the timeout and other delayed work touch views on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        container = (ViewGroup) view.findViewById(R.id.container);

        //若用户在ui配置中配置了背景颜色，则优先使用用户配置
        uiConfig = com.meituan.android.yoda.config.ui.UIConfigManager.getInstance().getUIConfig();
        // A color from the UI config wins over the layout's; an unparsable value or a JSON read
        // failure falls back to white.
        if (null != uiConfig && uiConfig.has("backgroundColor")) {
            try {
                String bgColor = uiConfig.getString("backgroundColor");
                //给后端的颜色加上"#"
                if (!bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }
                // For example "FF6600" becomes "#FF6600" before parsing.
                int backgroundColor = Color.parseColor(bgColor);
                container.setBackgroundColor(backgroundColor);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
                container.setBackgroundColor(Color.WHITE);
            }
        }

        // A missing or unreadable title falls back to the default, so a previously set label never
        // survives a config without the key.
        if (null != uiConfig && uiConfig.has("cancelActionTitle")) {
            try {
                cancelTitle = uiConfig.getString("cancelActionTitle");
            } catch (Exception e) {
                cancelTitle = "返回";
            }
        } else {
            cancelTitle = "返回";
        }

        if (null != uiConfig && uiConfig.has("errorActionTitle")) {
            try {
                errorTitle = uiConfig.getString("errorActionTitle");
            } catch (Exception e) {
                errorTitle = "退出";
            }
        } else {
            errorTitle = "退出";
        }
        // Runs last because it needs the attached activity for the display width and the context
        // to initialize the detector.
        initCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on a denial for request code 100; a grant needs nothing here, since onResume
        // opens the camera.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            // Both branches build the same permission dialog from resource strings; if building it
            // throws, a toast with the permission message is shown instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                try {
                    String title = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_title);
                    String content = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_message);
                    String positiveText = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                    String negativeText = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                    com.meituan.android.yoda.util.PermissionDialogUtils.showPermissionDialog(getActivity(), title, content, positiveText, negativeText);
                } catch (Exception e) {
                    String message = getActivity().getString(R.string.yoda_face_verify_permission_request_message);
                    com.meituan.android.yoda.util.ResourceUtils.showToast(getActivity(), message);
                }
            } else {
                try {
                    String title = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_title);
                    String content = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_message);
                    String positiveText = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                    String negativeText = com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                    com.meituan.android.yoda.util.PermissionDialogUtils.showPermissionDialog(getActivity(), title, content, positiveText, negativeText);
                } catch (Exception e) {
                    String message = getActivity().getString(R.string.yoda_face_verify_permission_request_message);
                    com.meituan.android.yoda.util.ResourceUtils.showToast(getActivity(), message);
                }
            }
        }
    }

    private void initCamera() {
        cameraManager = CameraManager.getInstance();
        // Pixel width of the default display; the 16:9 height derived from it is what openCamera
        // receives as the preview size.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        previewHeight = (int) (screenWidth * 16f / 9f);
        // The detector comes from a shared holder; it is initialized only when present, and the
        // possibly null value is still handed to the camera manager.
        FaceLivenessDet faceLivenessDet = com.meituan.android.yoda.fragment.face.FaceDetectorHolder.getInstance().getFaceLivenessDet();
        if (null != faceLivenessDet) {
            faceLivenessDet.initDetector(getContext());
        }
        cameraManager.setFaceLivenessDet(faceLivenessDet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //activity离开的时候关闭资源
        FaceLivenessDet faceLivenessDet = com.meituan.android.yoda.fragment.face.FaceDetectorHolder.getInstance().getFaceLivenessDet();
        // Releases the shared detector's model that initCamera initialized.
        if (null != faceLivenessDet) {
            faceLivenessDet.wrapFaceLivenessDetModelUnInit();
        }
        // Stops the executor from accepting further upload tasks.
        uploadExecutor.shutdown();
        if (null != dialog)
            dialog.dismiss();
        // Removes any pending timeout so it cannot show a dialog after destruction.
        handler.removeCallbacks(timeoutTask);

        if (null != loadingDialog) {
            loadingDialog.b();
        }
    }

    @Override
    public boolean isBackAllowed() {
        // Back navigation is refused on this screen.
        return false;
    }

    @Override
    String getPageTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // Reads isVisible() rather than the passed flag, and cancels the pending timeout whenever
        // the fragment is not visible.
        if (!isVisible()) {
            cancelTimeout();
        }
    }

    @Override
    protected void showLoadingMask() {
        try {
            // Clears the content root's background and appends the mask as its last child so it is
            // drawn above the existing content; any failure while building the mask or indicator
            // is swallowed.
            ViewGroup root = (ViewGroup) container.getRootView()
                    .findViewById(android.R.id.content);
            root.setBackground(null);
            maskView = new View(getActivity());
            ViewGroup.LayoutParams maskLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int index = root.getChildCount();
            root.addView(maskView, index, maskLayoutParams);

            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(com.meituan.android.yoda.util.ResourceUtils
                    .getDrawable(R.drawable.yoda_dialog_ios_anim_rotation));
            // The 40 dp square rotation image is the icon handed to the indicator.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    (int) com.meituan.android.yoda.util.ResourceUtils.dp2px(40f),
                    (int) com.meituan.android.yoda.util.ResourceUtils.dp2px(40f));
            imageView.setLayoutParams(layoutParams);
            // -2: shown until dismissed
            loadingDialog = new com.sankuai.meituan.android.ui.widget.a(
                    this.container, "数据加载中", -2);
            loadingDialog.b(20f)
                    .a(imageView).a(Color.parseColor("#CD111111")).a();
        } catch (Exception e) {
        }
    }

    @Override
    protected void hideLoadingMask() {
        // Removes the mask only while the view hierarchy and its content root are still reachable.
        if (null != container && null != container.getRootView()) {
            ViewGroup root = (ViewGroup) container.getRootView()
                    .findViewById(android.R.id.content);
            if (root != null) {
                root.removeView(maskView);
            }
        }
        // Exceptions from the indicator call, including when loadingDialog is still null, are
        // swallowed.
        if (null != dialogBuilder) {
            try {
                loadingDialog.b();
            } catch (Exception e) {
            }
        }
    }

    // Shows msg with a 40 dp success icon, only while the fragment is attached to an activity.
    final void showSuccessToast(String msg) {
        if (getActivity() != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(com.meituan.android.yoda.util.ResourceUtils
                    .getDrawable(R.drawable.yoda_face_login_verify_success));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    (int) com.meituan.android.yoda.util.ResourceUtils.dp2px(40f),
                    (int) com.meituan.android.yoda.util.ResourceUtils.dp2px(40f));
            imageView.setLayoutParams(layoutParams);
            new com.sankuai.meituan.android.ui.widget.a(
                    this.container, msg, -2).b(20f)
                    .a(imageView).a(Color.parseColor("#CD111111")).a();
        }
    }

    /**
     * 重启识别，在验证的init接口中去基础人脸数据
     */
    final void restartDetection() {
        // Cancelling first leaves at most one timeout pending after a restart; a fresh task is
        // then posted for 30 * 1000 = 30000 ms.
        cancelTimeout();
        if (null == timeoutTask) {
            timeoutTask = new TimeoutTask();
        }
        handler.postDelayed(timeoutTask, 30 * 1000);
        //一开始进页面的时候显示Loading
        showLoadingMask();
        // With the server's prompt, the callback sets the upload target and camera selector, then
        // starts the preview; failures go through the retry or error dialogs.
        requestInfo(null, new com.meituan.android.yoda.interfaces.ResultCallback<YodaResult>() {
            @Override
            public void onResult(String requestCode, @NonNull YodaResult data) {
                hideLoadingMask();
                if (data.data != null) {
                    // The prompt map is wrapped in a JSONObject so each key can be read with a
                    // type check; a JSONException stops parsing at the failing key but keeps the
                    // values read before it.
                    Map<String, Object> promptMap = (Map<String, Object>) data.data
                            .get("prompt");

                    JSONObject promptJsonObject = new JSONObject(promptMap);

                    try {
                        if (promptJsonObject.has("specified")) {
                            specified = promptJsonObject.getInt("specified");
                        }
                        if (promptJsonObject.has("faceAction")) {
                            promptJsonObject.getInt("faceAction");
                        }
                        if (promptJsonObject.has("s3")) {
                            String encryptS3 = promptJsonObject.getString("s3");
                            if (null != encryptS3) {
                                // The s3 value is decrypted with the request code as key and
                                // parsed by Gson into the upload parameters.
                                String s3 = com.meituan.android.yoda.xxtea.Decryptor.decrypt(encryptS3, requestCode);
                                Gson gson = new Gson();
                                s3Parameter = gson.fromJson(s3, S3Parameter.class);
                            }
                        }
                        if (promptJsonObject.has("returnImage")) {
                            // The number is read as a double and truncated, so 1.0 becomes 1 and
                            // 1.9 also becomes 1.
                            Double returnImages = promptJsonObject.getDouble("returnImage");
                            returnImage = returnImages.intValue();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Without a positive selector no preview is started here, so the pending 30 second
                // timeout is what ends the attempt.
                if (specified > 0) {
                    cameraManager.setWhich(specified);
                    // The preview starts 200 ms later on the main handler, and startTime is taken
                    // only then.
                    handler.postDelayed(() -> startPreviewDelayed(), 200);
                }
            }

            // A startPreview failure is printed and startTime is still set, so the timeout event
            // still reports a duration.
            final void startPreviewDelayed() {
                try {
                    cameraManager.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onError(String requestCode, @NonNull com.meituan.android.yoda.retrofit.Error error) {
                hideLoadingMask();
                // Retryable codes get a dialog with cancel and retry; other errors go to
                // handleError with pageChange false, and only when it returns false does an exit
                // dialog report the error on dismissal.
                if (isRetryableError(requestCode, error)) {
                    dialogShowing = true;
                    dialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(cancelTitle, 17, view -> onCancelClicked(requestCode, view)).setPositiveButton(com.meituan.android.yoda.util.ResourceUtils.getString(R.string.yoda_face_verify_retry), 17, view -> onRetryClicked(view)).create().show();
                } else if (!handleError(requestCode, error, false)) {
                    // The interaction key is set to 1 before the error is handed to verifyCallback
                    // when the dialog is dismissed.
                    error.YODErrorUserInteractionKey = 1;
                    dialogShowing = true;
                    if (null != dialogBuilder) {
                        if (dialogBuilder.isShowing()) {
                            dialogBuilder.dismiss();
                        }
                        dialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(errorTitle, 17, view -> dismissAndNotifyError(requestCode, error, view)).create().show();
                    }
                }
            }

            // Dismisses the dialog, leaves dialogShowing false and reports the cancel with this
            // request's code when a callback is set.
            private void onCancelClicked(String requestCode, View view) {
                dialogShowing = true;
                dialogBuilder.dismiss();
                dialogShowing = false;
                if (verifyCallback != null) {
                    verifyCallback.onCancel(requestCode);
                }
            }

            // Dismisses the retry dialog, clears the flag and runs a full restart with a new
            // timeout and info request.
            final void onRetryClicked(View view) {
                dialogBuilder.dismiss();
                dialogShowing = false;
                restartDetection();
            }

            final void dismissAndNotifyError(String requestCode, com.meituan.android.yoda.retrofit.Error error, View view) {
                dialogBuilder.dismiss();
                dialogShowing = false;
                if (verifyCallback != null) {
                    verifyCallback.onError(requestCode, error);
                }
            }
        });
    }

    @Override
    public void onResume() {
        String pageUniqueNameMv = AppUtil.generatePageInfoKey(this);
        // The page view is logged before super.onResume.
        Statistics.getChannel("techportal").writePageView(pageUniqueNameMv, "c_qbkemhd7", analyticsParams);
        super.onResume();
        // Full brightness while the camera is in use; setWindowBrightness first saves the current
        // value so onPause can restore it.
        setWindowBrightness(1f);
        // Re-registers this fragment, because stopCamera clears the detection callback.
        cameraManager.setIDetection(this);
        // Without the permission the camera stays closed and detection is not started;
        // onRequestPermissionsResult handles the denial.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Closes a camera still marked open before reopening, so two opens do not overlap.
            if (cameraOpened) {
                stopCamera();
            }
            cameraManager.openCamera(getContext(), container, screenWidth, previewHeight);
            cameraOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A waiting dialog keeps control; its retry button restarts detection instead.
        if (dialogShowing) {
            return;
        }

        restartDetection();
    }

    // Saves the current value before applying the new one. Trace: a window at -1 (system default)
    // saves -1 and goes to 1 in onResume; onPause passes -1 back, which first saves 1 and then
    // restores -1, so the next onResume again saves -1.
    private void setWindowBrightness(float brightness) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams layoutParams = activity.getWindow()
                    .getAttributes();
            originalBrightness = layoutParams.screenBrightness;
            layoutParams.screenBrightness = brightness;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onPause() {
        String pageUniqueNameMv = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writePageDisappear(pageUniqueNameMv, "c_qbkemhd7", analyticsParams);
        // Closing the camera also cancels the timeout and clears the detection callback;
        // brightness is restored after super.onPause.
        stopCamera();
        super.onPause();
        setWindowBrightness(originalBrightness);
    }

    private void stopCamera() {
        // The guard keeps repeated pause or resume calls from closing the camera twice.
        if (!cameraOpened) {
            return;
        }
        cameraOpened = false;
        try {

            // Removes the references this fragment handed out, the timeout and the detection
            // callback, before the camera is closed.
            handler.removeCallbacks(timeoutTask);
            retryListener = null;
            cancelListener = null;

            cameraManager.setIDetection(null);

            //消除引用
            timeoutTask = null;
            cameraManager.closeCamera(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing ResultHandlerHost receives this fragment as its result handler.
        if (context instanceof com.meituan.android.yoda.callbacks.ResultHandlerHost) {
            yodaCallback = (com.meituan.android.yoda.callbacks.ResultHandlerHost) context;
            yodaCallback.registerResultHandler(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.releaseResources();
    }

    @Override
    void releaseResources() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onFailed(com.meituan.android.yoda.retrofit.Error error) {

    }

    @Override
    int getBizType() {
        // 108 is reported as "method" in analytics and as "type" in the upload report.
        return 108;
    }

    @Override
    protected int getMaxRetryCount() {
        return 0;
    }

    // Retry button of the timeout dialog: dismisses it, clears dialogShowing and restarts
    // detection, which arms a new timeout and refetches the prompt.
    class RetryClickListener implements View.OnClickListener {

        private Dialog dialog;

        public RetryClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {

            dialog.dismiss();
            dialogShowing = false;

            restartDetection();
        }
    }

    // Cancel button of the timeout dialog: dismisses it, clears dialogShowing and reports
    // cancellation for verifyRequestCode.
    class CancelClickListener implements View.OnClickListener {

        private Dialog dialog;

        public CancelClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            dialogShowing = false;
            verifyCallback.onCancel(verifyRequestCode);
        }
    }

    //关闭定时器
    private void cancelTimeout() {
        // Nulling the field after removal makes the next restartDetection build a new task.
        handler.removeCallbacks(timeoutTask);
        timeoutTask = null;
    }

    // Called when capture completes: stops the timeout so it cannot fire during upload, logs the
    // success event with duration and paraList, shows the loading mask that the verify callbacks
    // later hide, and clears paraList.
    @Override
    public void onSuccess() {
        //关闭超时任务
        cancelTimeout();
        //提交数据
        long cost = System.currentTimeMillis() - startTime;

        Map<String, Object> newParam = new HashMap<>(customParams);
        try {
            // A failure copying paraList drops only that field from the event.
            newParam.put("paralist", new ArrayList<>(cameraManager.paraList));
        } catch (Exception ignored) {

        }
        Map<String, Object> analytics = new HashMap<String, Object>(analyticsParams);

        newParam.put("duration", cost);

        analytics.put("custom", newParam);

        String pageUniqueNameMv = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writeModelView(pageUniqueNameMv, "b_ok3mff22", analytics, "c_qbkemhd7");

        showLoadingMask();

        //消除引用
        if (null != cameraManager && null != cameraManager.paraList) {
            cameraManager.paraList.clear();
        }
    }

    @Override
    public void onBitmapReady(Bitmap[] bitmap, com.meituan.android.yoda.model.FaceInfo[] rects) {
        Log.d("jdoe_yoda", "onBitmapReady: processing end, start upload s3,time = " + System.currentTimeMillis() + ",thread=" + Thread.currentThread().getName());
        // The count of 3 matches the three face entries built below; the wait ends when three
        // upload tasks have counted down or the time limit passes.
        uploadLatch = new CountDownLatch(3);
        final String pageUnique = AppUtil.generatePageInfoKey(this);

        // A name is generated for every bitmap and sent for verification whether or not its upload
        // succeeded.
        String[] names = new String[bitmap.length];

        // Without upload parameters nothing is uploaded or verified.
        if (null != s3Parameter) {
            try {
                Statistics.getChannel("techportal").writeModelClick(pageUnique, "b_36l7haza", analyticsParams, "c_qbkemhd7");

                JsonArray details = new JsonArray();

                long start = System.currentTimeMillis();

                for (int i = 0; i < names.length; i++) {
                    // Names follow v0-<current millis>-<index>.jpeg, e.g. v0-123456-2.jpeg for the
                    // third frame.
                    String filename = "v0-" + System.currentTimeMillis() + "-" + i + ".jpeg";
                    names[i] = filename;
                    ImageUploadTask imageUploadTask = new ImageUploadTask(filename, i, bitmap[i],
                            s3Parameter, uploadLatch, details);
                    uploadExecutor.submit(imageUploadTask);
                }


                Gson gson = new Gson();

                Map<String, String> params = new HashMap<>();
                // The JSON array of names is encrypted with the request code and sent as "face".
                String imageNamesString = gson.toJson(names);
                params.put("face", com.meituan.android.yoda.xxtea.Encryptor.encrypt(imageNamesString, getRequestCode()));

                JsonArray jsonArray = new JsonArray();
                // Reads the first three names and face infos, so both arrays need at least three
                // entries; each entry holds the face rectangle and the key points from
                // getKeyPoints(0.6f).
                for (int i = 0; i < 3; i++) {
                    JsonObject jsonObject = new JsonObject();
                    JsonArray keyPoints = new JsonArray();
                    JsonObject rect = new JsonObject();
                    jsonObject.addProperty("name", names[i]);

                    Rect faceRect = rects[i].rect;

                    // For a Rect with left 100, top 200, right 400 and bottom 600 this writes x
                    // 100, y 200, w 300 and h 400.
                    rect.addProperty("x", faceRect.left);
                    rect.addProperty("y", faceRect.top);
                    rect.addProperty("w", faceRect.width());
                    rect.addProperty("h", faceRect.height());

                    jsonObject.add("rect", rect);
                    Point[] points = rects[i].getKeyPoints(0.6f);
                    for (int j = 0; j < points.length; j++) {
                        JsonObject keyPoint = new JsonObject();
                        keyPoint.addProperty("x", points[j].x);
                        keyPoint.addProperty("y", points[j].y);
                        keyPoints.add(keyPoint);
                    }
                    jsonObject.add("key_points", keyPoints);

                    jsonArray.add(jsonObject);
                }
                String info = gson.toJson(jsonArray);
                Log.d("extraInfo", info);
                // The face geometry is encrypted the same way and sent as "extraInfo".
                params.put("extraInfo", com.meituan.android.yoda.xxtea.Encryptor.encrypt(info, getRequestCode()));

                // Blocks the calling thread for at most 20 * 5 * 1000 + 1 * 1000 = 101000 ms; if
                // the limit passes first, processing continues with whatever entries details
                // holds.
                uploadLatch.await(20 * 5 * 1000 + 1 * 1000, TimeUnit.MILLISECONDS);

                long end = System.currentTimeMillis();

                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("duration", end - start);
                // The success count goes under the key "statues"; an empty details array is
                // reported as the string "none success".
                jsonObject.addProperty("statues", successCount.get());
                if (details.size() == 0) {
                    jsonObject.addProperty("details", "none success");
                } else {
                    jsonObject.add("details", details);
                }

                Log.d("jdoe_yoda", "uploadCost = " + details.toString());

                jsonObject.addProperty("action", verifyAction);
                jsonObject.addProperty("type", getBizType());
                com.meituan.android.yoda.util.ReportUtils.report("yoda_image_upload", jsonObject);

                // Reset so the next batch counts from zero.
                successCount.set(0);

                final long startVerify = System.currentTimeMillis();
                // Verification runs even if no upload succeeded; each callback hides the loading
                // mask before acting.
                requestVerify(params, new com.meituan.android.yoda.interfaces.LoginResponseListener() {
                    @Override
                    public void onLoginSuccess(String requestCode, int loginType, @Nullable Bundle bundle) {
                        hideLoadingMask();
                        if (null != verifyCallback) {
                            verifyCallback.onLoginSuccess(requestCode, loginType, bundle);
                        }
                    }

                    @Override
                    public void onLoginFailed(String requestCode, int loginType, @Nullable Bundle bundle) {
                        hideLoadingMask();
                        if (null != verifyCallback) {
                            verifyCallback.onLoginFailed(requestCode, loginType, bundle);
                        }
                    }

                    @Override
                    public void onYodaResponse(String requestCode, String data) {
                        // The success toast shows first and verifyCallback hears of the response
                        // 2000 ms later, on the main handler.
                        long verifyEnd = System.currentTimeMillis();
                        Log.d("jdoe_yoda", "onYodaResponse: verify success, cost = " + (verifyEnd - startVerify));
                        Statistics.getChannel("techportal").writeModelView(pageUnique, "b_usqw4ety", analyticsParams, "c_qbkemhd7");
                        //人脸识别审核流程结束

                        //埋点
                        long detCurrentCost = com.meituan.android.yoda.util.CostTimer.getCost();
                        // Fresh copies add the detection cost and identifying fields without
                        // touching the shared maps.
                        Map<String, Object> verifySuccess = new HashMap<>(analyticsParams);
                        Map<String, Object> newParam = new HashMap<>(customParams);
                        newParam.put("duration", detCurrentCost);
                        newParam.put("requestCode", verifyRequestCode);
                        newParam.put("action", verifyAction);
                        newParam.put("yodaVersion", AppUtil.getVersionName(getContext()));
                        newParam.put("method", getBizType());
                        verifySuccess.put("custom", newParam);

                        Statistics.getChannel("techportal").writeSystemCheck(pageUnique, "b_ht1sxyz4", verifySuccess, "c_qbkemhd7");

                        hideLoadingMask();
                        showSuccessToast("核验成功");
                        handler.postDelayed(() -> notifyYodaResponse(requestCode, data), 2000);
                    }

                    private void notifyYodaResponse(String requestCode, String data) {
                        if (null != verifyCallback) {
                            verifyCallback.onYodaResponse(requestCode, data);
                        }
                    }

                    @Override
                    public void onCancel(String requestCode) {
                        hideLoadingMask();
                        verifyCallback.onCancel(requestCode);
                    }

                    @Override
                    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                        // The same check event as on success is written with the detection cost
                        // before the error is routed.
                        long detCurrentCost = com.meituan.android.yoda.util.CostTimer.getCost();
                        Map<String, Object> verifyFail = new HashMap<>(analyticsParams);
                        Map<String, Object> newParam = new HashMap<>(customParams);
                        newParam.put("duration", detCurrentCost);
                        newParam.put("requestCode", verifyRequestCode);
                        newParam.put("action", verifyAction);
                        newParam.put("yodaVersion", AppUtil.getVersionName(getContext()));
                        newParam.put("method", getBizType());
                        verifyFail.put("custom", newParam);

                        Statistics.getChannel("techportal").writeSystemCheck(pageUnique, "b_ht1sxyz4", verifyFail, "c_qbkemhd7");

                        hideLoadingMask();
                        // Retryable codes offer a retry that restarts detection; otherwise
                        // handleError runs with pageChange true, so it only handles special codes,
                        // and anything left gets an exit dialog that reports the error on
                        // dismissal.
                        if (isRetryableError(requestCode, error)) {
                            dialogShowing = true;
                            if (null != dialogBuilder) {
                                if (dialogBuilder.isShowing()) {
                                    dialogBuilder.dismiss();
                                }
                                dialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(8).setPositiveButton("再试一次", 17, view -> onRetryClicked(view)).setNegativeButton(cancelTitle, 17, view -> onCancelClicked(requestCode, view)).show();
                            }

                        } else {
                            if (!handleError(requestCode, error, true)) {
                                dialogShowing = true;
                                if (null != dialogBuilder) {
                                    if (dialogBuilder.isShowing()) {
                                        dialogBuilder.dismiss();
                                    }
                                    error.YODErrorUserInteractionKey = 1;
                                    dialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(errorTitle, 17, view -> dismissAndNotifyError(requestCode, error, view)).create().show();
                                }
                            }
                        }

                    }

                    final void onRetryClicked(View view) {
                        // Posted to the main handler so the dismissal, preview stop and restart
                        // run on the UI thread.
                        handler.post(() -> retryDetection());

                    }

                    final void retryDetection() {
                        dialogBuilder.dismiss();
                        dialogShowing = false;
                        // Stops the current preview before restartDetection, which starts a new
                        // one once the next prompt arrives.
                        cameraManager.stopPreview();
                        restartDetection();
                    }

                    private void onCancelClicked(String requestCode, View view) {
                        dialogBuilder.dismiss();
                        dialogShowing = false;
                        verifyCallback.onCancel(requestCode);
                    }

                    private void dismissAndNotifyError(String requestCode, com.meituan.android.yoda.retrofit.Error error, View view) {
                        dialogBuilder.dismiss();
                        dialogShowing = false;
                        if (null != verifyCallback) {
                            verifyCallback.onError(requestCode, error);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // Returns true when the error was dealt with: special codes show an exit dialog that hands the
    // error to verifyCallback on dismissal, and other codes go to handleUnexpectedError only when
    // pageChange is false. A null error, no verifyCallback, or a non-special code with pageChange
    // true returns false and the caller shows its own dialog.
    @Override
    protected boolean handleError(final String requestCode, com.meituan.android.yoda.retrofit.Error error, final boolean pageChange) {

        if (null != error && null != verifyCallback) {
            boolean errorStatusCodeHandled = com.meituan.android.yoda.config.ErrorCodeConfig.isSpecialError(error.code, verifyRequestCode);
            if (errorStatusCodeHandled) {
                //特别处理的异常，退出验证流程，将异常返回给用户层处理
                error.YODErrorUserInteractionKey = 1;
                dialogShowing = true;
                if (null != dialogBuilder) {
                    if (dialogBuilder.isShowing()) {
                        dialogBuilder.dismiss();
                    }
                    dialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(errorTitle, 17, view -> dismissAndNotifyError(requestCode, error, view)).create().show();
                }
                return true;
            } else {
                if (!pageChange) {
                    handleUnexpectedError();
                    return true;
                }
            }
        }
        return false;
    }

    // Button action of the handleError exit dialog: dismisses it, clears the flag and forwards the
    // error to verifyCallback when one is set.
    private void dismissAndNotifyError(String requestCode, com.meituan.android.yoda.retrofit.Error error, View view) {
        dialogBuilder.dismiss();
        dialogShowing = false;
        if (null != verifyCallback) {
            verifyCallback.onError(requestCode, error);
        }
    }

    // Retryable means a non-null error whose code ErrorCodeConfig lists as retryable; the error
    // handlers of both the info request and the verify request ask this first.
    @Override
    protected boolean isRetryableError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        return error != null && com.meituan.android.yoda.config.ErrorCodeConfig.isRetryableCode(error.code);
    }
}
